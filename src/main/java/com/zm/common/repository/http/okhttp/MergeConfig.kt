/*
 * Merges two request configurations field by field, treating empty strings and zero as unset.
 * mergeConfig writes the results into config2 and returns that same object, so the second argument
 * is mutated.
 */
package com.zm.common.repository.http.okhttp

fun String.default(target:String)= if(this == "") target else this

fun mergeConfig(config1 : KueOkHttpConfig, config2 : KueOkHttpConfig): KueOkHttpConfig {

    //合并baseUrl，最好不要设置值，应该设置为""
    config2.baseURL = mergeConfig(config1.baseURL,config2.baseURL)

    //合并url，合并key，取config2同名前配置值
    config2.url = mergeConfig(config1.url,config2.url)

    //合并method, 默认是GET
    config2.method = mergeConfig(config1.method,config2.method).default("GET")

    //合并body
    config2.body = mergeConfig(config1.body,config2.body)

    //合并timeout, 默认是30000
    config2.timeout = mergeConfig(config1.timeout,config2.timeout).default(30000)

    //合并map类型,config1同key取优
    config2.headers = mergeMap(config1.headers,config2.headers)


    return config2
}

fun mergeMap(config1:Map<String,String>,config2:Map<String,String>):Map<String,String>{
    val map = config2.toMutableMap()
    // On a conflicting key config1's value wins, e.g. config1 {A:1} and config2 {A:2,B:3} give
    // {A:1,B:3}.
    config1.forEach { (key,value) ->
        if(!config2.containsKey(key) || (config2.containsKey(key) && config2[key] != value)){
            map[key] = value
        }
    }

    return map
}

fun mergeConfig(config1:String,config2:String):String{
    if(config2 == ""){
        return config1
    }
    return config2
}

/**
 * Treats 0L as unset, so when both timeouts are 0 the merged timeout becomes 30000.
 */
fun Long.default(target:Long) = if(this == 0L) target else this
fun mergeConfig(config1:Long,config2:Long):Long{
    if(config2 == 0L){
        return config1
    }
    return config2
}
