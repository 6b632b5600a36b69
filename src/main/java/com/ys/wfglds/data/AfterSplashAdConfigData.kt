package com.ys.wfglds.data

/**
 * Defaults give an interstitial or full-screen video ad that is hidden until the server sends
 * is_show.
 */
data class AfterSplashAdConfigData(
    var ad_type: Int = 2, //1:应用强更    2：插屏全屏视频
    var is_show: Int = 0 //0：不显示  1;显示
)
