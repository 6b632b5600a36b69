/*
 * Adds a TextView extension that sets the text and paints it with a vertical two-color gradient
 * shader.
 */
package com.zm.common.util

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

/**
 * textStr 要设置的文本
 * startColor 开始色
 * endColor 结束色
 * type 平铺模式（0为CLAMP，其他为REPEAT；默认0）
 */
fun TextView.setTextColorShade(textStr: String, startColor: String, endColor: String, type: Int? = 0) {
    setText(textStr)
    val paint = getPaint()
    val height = paint.textSize

    // The gradient spans y=0 to the text size, not the view height; a null type selects REPEAT.
    val gradient = LinearGradient(0f, 0f, 0f, height, Color.parseColor(startColor), Color.parseColor(endColor), if (type == 0) Shader.TileMode.CLAMP else Shader.TileMode.REPEAT)
    paint.shader = gradient
    // Needed because changing the paint's shader does not redraw the view.
    invalidate()
}
