/*
 * Wraps the game reward and share endpoints as HTTP calls on Kue.kue.http, each built with synch
 * set to true, so that every method can return its result straight to the caller. Most methods
 * post the level and parse the reply into GameCoinEntity through get. The fankuai pair hands back
 * the raw data string, setWidgetToHome reduces the reply to an error-code check, and
 * getShareQrcode sends a GET. A null response becomes null, or false for setWidgetToHome, rather
 * than reaching the parser.
 */
package com.ys.module.task.repository

import com.ys.module.task.data.GameCoinEntity
import com.ys.module.task.data.ShareQrcodeEntity
import com.zm.common.Kue
import configs.get
import configs.getErrorCode
import configs.http

object GameRepository {
    /**
     * Same request shape as winCoin but on the ad_view path. A null response yields null, so
     * callers must read null as a failed request.
     */
    fun winDoubleCoin(level: Int): GameCoinEntity? {
        val response =
            Kue.kue.http.post {
                url = "/plane/ad_view"
                data = mapOf(Pair("level", level))
                synch = true
            }
        return response?.let { it.get(GameCoinEntity::class.java) }
    }

    fun winCoin(level: Int): GameCoinEntity? {
        val response =
            Kue.kue.http.post {
                url = "/plane/win"
                data = mapOf(Pair("level", level))
                synch = true
            }
        return response?.let { it.get(GameCoinEntity::class.java) }
    }

    fun setWidgetToHome(): Boolean {
        val response =
            Kue.kue.http.post {
                url = "/bddTask/finishTask"
                // The id is fixed, so no argument changes which task is reported.
                data = mapOf(Pair("id", 43))
                synch = true
            }
        // Success means the parsed error code is exactly 0. A null response leaves errorCode null,
        // so the comparison gives false.
        val errorCode = response?.let { getErrorCode(it) }
        return errorCode == 0
    }

    fun jumpCoin(level: Int): GameCoinEntity? {
        val response =
            Kue.kue.http.post {
                url = "/jump/win"
                data = mapOf(Pair("level", level))
                synch = true
            }
        return response?.let { it.get(GameCoinEntity::class.java) }
    }

    fun jumpDoubleCoin(level: Int): GameCoinEntity? {
        val response =
            Kue.kue.http.post {
                url = "/jump/ad_view"
                data = mapOf(Pair("level", level))
                synch = true
            }
        return response?.let { it.get(GameCoinEntity::class.java) }
    }

    fun fankuaiAdView(level: Int): String? {
        val response =
            Kue.kue.http.post {
                url = "/fankuai/ad_view"
                data = mapOf(Pair("level", level))
                synch = true
            }
        // Returns the response's data field unparsed, unlike the coin methods, which map it to
        // GameCoinEntity.
        return response?.data
    }

    fun fankuaiWin(level: Int): String? {
        val response =
            Kue.kue.http.post {
                url = "/fankuai/win"
                data = mapOf(Pair("level", level))
                synch = true
            }
        return response?.data
    }

    fun getShareQrcode(): ShareQrcodeEntity? {
        val response =
            Kue.kue.http.get {
                url = "/shareQrcode/getData"
                synch = true
            }
        return response?.let { it.get(ShareQrcodeEntity::class.java) }
    }
}
