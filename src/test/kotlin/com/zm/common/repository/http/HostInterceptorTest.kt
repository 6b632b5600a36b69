package com.zm.common.repository.http

import apiserver.TestApi
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostInterceptorTest {

    @Test
    fun aMappedHostIsSentToTheMappedAddress() {
        // Both maps are needed: the request host maps to a key, and the key maps to the test
        // server's address.
        Hosts.dynamicOriginalHostMap["other.example"] = HostInfo().apply { dynamicHostKey = "other" }
        Hosts.dynamicHostMap["other"] = HttpUrl.parse(TestApi.server.url)!!
        val client = OkHttpClient.Builder().addInterceptor(HostInterceptor()).build()

        val body = client.newCall(Request.Builder().url("https://other.example/huawei/switchStatus").build())
            .execute().body()!!.string()

        // A code of 0 means the request reached the test server under the rewritten host.
        assertEquals(0, JSONObject(body).getInt("code"))
    }
}
