/*
 * Sends feedback and uploads a picture through the shared HTTP client, and reports both results on
 * the one LiveData as a FeedBackEditEntity. The third argument tells the results apart: 1 after an
 * upload and 2 after feedback is sent.
 */
package com.ys.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.ys.module.mine.model.FeedBackEditEntity
import com.zm.common.Kue
import configs.getHttp
import java.io.File
import org.json.JSONObject

class FeedBackEditRepository(val liveData: MutableLiveData<FeedBackEditEntity>) {
    fun sendFeedBack(content: String, way: String, imgUrl: String) {
        getHttp(Kue.kue).post {
            url = "/user/feedback/add"
            data = mapOf("content" to content, "contact_way" to way, "url" to imgUrl)
            then {
                // The response body is not read, so every reply that reaches this block posts the
                // same entity with empty strings and flag 2.
                liveData.postValue(FeedBackEditEntity("", "", 2))
            }
        }
    }

    fun uploadPic(path: String) {
        try {
            val file = File(path)
            getHttp(Kue.kue).post {
                url = "/upload"
                headers = mutableMapOf("Content-Type" to "multipart/form-data")
                data = mapOf("file" to file)
                then {
                    try {
                        val json = JSONObject(it.data)
                        // The server's reference to the uploaded file comes from the response's
                        // data field as a string and is paired with the local path. If the field
                        // is missing, this throws, and the error is printed instead of posted.
                        val data = json.getString("data")
                        val entity = FeedBackEditEntity(data, path, 1)
                        liveData.postValue(entity)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // upload failures are ignored
                catch {

                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
