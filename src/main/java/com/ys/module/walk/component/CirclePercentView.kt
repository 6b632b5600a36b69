/*
 * Draws a square circular progress ring: a full background circle, then an arc that starts at the
 * top and sweeps clockwise by the percentage times 3.6 degrees. Colours come from XML attributes.
 * Their defaults come from the current skin resources, or from the app's own resources when there
 * is no skin, and apply() replaces them when the skin changes. onSizeChanged builds the gradient
 * and clears the cached arc rectangle, which onDraw then rebuilds. Only setPercentage redraws at
 * once; the other setters just store values for a later draw.
 */
package com.ys.module.walk.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep

import com.ys.module.walk.R
import com.zm.lib.skinmanager.ZMSkinManager
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.lib.skinmanager.skinresources.SkinResources

class CirclePercentView : View, Skinnable {

    companion object {
        /**
         * 最大值
         */
        var MAX = 100
            private set

        /**
         * 圆的宽度与半径的比例
         */
        var WIDTH_RADIUS_RATIO = 12
            private set
    }

    private var mPaint: Paint? = null
    private var rectF: RectF? = null//画进度条的时候用到的矩形

    private var gradient: LinearGradient? = null //行走时渐变色

    private var bgColor = 0 //背景颜色
    private var progressColor = 0 //进度条颜色
    /**
     * Used as a divisor of half the width to get the stroke width, so a larger value gives a
     * thinner ring.
     */
    private var radius = WIDTH_RADIUS_RATIO //跟布局(自定义控件)的宽度的比例,大于2即可
    private var progressPercent = 0f //进度条百分比

    private var isGradient = false //行走时是否需要渐变

    private var startColor = 0 //渐变开始色
    private var endColor = 0 //渐变结束色


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleBarView)
        // Each colour default falls back to the app's own colour resource when the skin manager
        // returns no skin resources.
        bgColor = typeArray.getColor(
            R.styleable.CircleBarView_circle_bg_color,
            ZMSkinManager.getInstance().getSkinResources()?.getColor(context, R.color.skin_code_10000_circle_bg) ?: getResources().getColor(R.color.skin_code_10000_circle_bg)
        )
        progressColor = typeArray.getColor(
            R.styleable.CircleBarView_circle_progress_color,
            ZMSkinManager.getInstance().getSkinResources()?.getColor(context, R.color.skin_code_10000_progress_color) ?: getResources().getColor(R.color.skin_code_10000_progress_color)
        )
        radius = typeArray.getInt(R.styleable.CircleBarView_circle_radius, WIDTH_RADIUS_RATIO)
        isGradient = typeArray.getBoolean(R.styleable.CircleBarView_circle_is_gradient, false)
        startColor = typeArray.getColor(
            R.styleable.CircleBarView_circle_start_color,
            ZMSkinManager.getInstance().getSkinResources()?.getColor(context, R.color.skin_code_10000_start_color) ?: getResources().getColor(R.color.skin_code_10000_start_color)
        )
        endColor = typeArray.getColor(
            R.styleable.CircleBarView_circle_end_color,
            ZMSkinManager.getInstance().getSkinResources()?.getColor(context, R.color.skin_code_10000_end_color) ?: getResources().getColor(R.color.skin_code_10000_end_color)
        )
        typeArray.recycle()
        init()
    }

    /**
     * This constructor reads no attributes, so every colour stays 0 until a setter or apply()
     * supplies one.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        mPaint = Paint()
        mPaint!!.setStyle(Paint.Style.STROKE)
        mPaint!!.setStrokeCap(Paint.Cap.ROUND) //画笔笔帽
        mPaint!!.setAntiAlias(true)
    }

    /**
     * Called when the skin changes; the gradient is rebuilt with the new colours.
     */
    override fun apply(skinResources: SkinResources) {
        setStartColor(skinResources.getColor(context, R.color.skin_code_10000_start_color))
        setEndColor(skinResources.getColor(context, R.color.skin_code_10000_end_color))
        setProgressColor(skinResources.getColor(context, R.color.skin_code_10000_progress_color))
        setBgColor(skinResources.getColor(context, R.color.skin_code_10000_circle_bg))
        // The gradient holds the start and end colours it was built with, so it has to be rebuilt
        // for new skin colours to show. Calling onSizeChanged with the current size does that.
        onSizeChanged(width, height, width, height)
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val center: Int = width / 2 //获取圆心的x坐标
        // Integer division. For example, width 240 gives center 120, and radius 12 gives a stroke
        // of 10.
        val strokeWidth = center / radius //圆弧的宽度
        //背景圆
        mPaint!!.setShader(null)
        mPaint!!.setStrokeWidth(strokeWidth.toFloat())
        mPaint!!.setColor(bgColor)
        // Insetting by half the stroke keeps the ring inside the view. With the numbers above, the
        // circle radius is 115 and the stroke spans 110 to 120.
        canvas.drawCircle(
            center.toFloat(),
            center.toFloat(),
            (center - strokeWidth / 2).toFloat(),
            mPaint!!
        )
        //跑道进度

        if (rectF == null) {
            // This rectangle uses the same inset as the background circle, so the arc lies exactly
            // over it. It is cached until the next size change.
            rectF = RectF(
                (strokeWidth / 2).toFloat(),
                (strokeWidth / 2).toFloat(),
                (center * 2 - strokeWidth / 2).toFloat(),
                (center * 2 - strokeWidth / 2).toFloat()
            )
        }
        // The shader overrides the paint colour. It was reset to null above, so the background
        // circle never gets the gradient.
        if (isGradient) {
            mPaint!!.setShader(gradient)
        } else {
            mPaint!!.setColor(progressColor)
        }
        // A percentage of 0 to 100 maps to 0 to 360 degrees. For example, 25 gives 90, a quarter
        // turn from the top.
        val angle = progressPercent * 3.6f
        canvas.drawArc(rectF!!, -90f, angle, false, mPaint!!) //根据进度画圆弧
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces the height to equal the measured width, whatever height the layout asked for.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF = null
        // Both x values are the same, so the gradient runs vertically: startColor at the top,
        // endColor at the bottom.
        gradient = LinearGradient(
            width.toFloat(), 0f, width.toFloat(),
            height.toFloat(), startColor, endColor, Shader.TileMode.MIRROR
        )
    }

    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }

    /**
     * Takes effect only after onSizeChanged or apply() rebuilds the gradient.
     */
    fun setEndColor(endColor: Int) {
        this.endColor = endColor
    }

    fun setGradient(gradient: Boolean) {
        isGradient = gradient
    }

    @Keep
    fun setPercentage(percentage: Float) {
        progressPercent = percentage
        invalidate()
    }

    fun setProgressColor(progressColor: Int) {
        this.progressColor = progressColor
    }

    /**
     * The cached arc rectangle keeps its old inset until the next size change.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
    }

    fun setStartColor(startColor: Int) {
        this.startColor = startColor
    }
}
