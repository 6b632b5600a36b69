/*
 * Stand-in for the ad layer's slot configuration and event reporting (ad.repository.AdConfigManager),
 * which is not in the sources. No slot is blacklisted, every slot has a usable strategy, and the
 * report calls write the event to the log.
 */
package ad.repository

import android.util.Log

object AdConfigManager {
    private const val TAG = "AdConfigManager"

    fun hasBlackConfig(): Boolean = false

    fun hasValidScripts(slot: String): Boolean = true

    fun reportEntrance(name: String, strategyId: Int, extra: String) =
        log("entrance", name, strategyId, extra)

    fun reportTimeout(name: String, strategyId: Int, extra: String, position: Int) =
        log("timeout", name, strategyId, extra, position)

    fun reportFail(
        name: String, strategyId: Int, code: Int? = null, message: String? = null,
        extra: String, position: Int
    ) = log("fail", name, strategyId, code, message, extra, position)

    fun reportApplySuccess(name: String, strategyId: Int, extra: String, position: Int) =
        log("apply_success", name, strategyId, extra, position)

    fun reportApply(name: String, strategyId: Int, extra: String, position: Int) =
        log("apply", name, strategyId, extra, position)

    fun reportLoading(
        name: String, strategyId: Int, sdk: String? = null, sdkSlot: String? = null,
        adType: String? = null, extra: String, position: Int
    ) = log("loading", name, strategyId, sdk, sdkSlot, adType, extra, position)

    fun reportClick(
        name: String, strategyId: Int, sdk: String? = null, sdkSlot: String? = null,
        adType: String? = null, extra: String, position: Int
    ) = log("click", name, strategyId, sdk, sdkSlot, adType, extra, position)

    private fun log(act: String, vararg fields: Any?) {
        Log.i(TAG, act + " " + fields.joinToString())
    }
}
