package com.zm.common.repository.http

import java.util.HashMap

import okhttp3.HttpUrl

/**
 * 搞个map进行域名映射
 */
object Hosts {
    //映射：key为服务器返回的dynamicDomain，value为httpUrl
    val dynamicHostMap = HashMap<String, HttpUrl>()
    //映射：key为默认主机名，value为HostInfo（关联的dynamicDomain、原始host）
    val dynamicOriginalHostMap = HashMap<String, HostInfo>()

}
