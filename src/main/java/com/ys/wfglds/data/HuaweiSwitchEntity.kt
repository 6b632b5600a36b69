package com.ys.wfglds.data

//华为官店开关  1关闭
class HuaweiSwitchEntity (
    val state: String
)
