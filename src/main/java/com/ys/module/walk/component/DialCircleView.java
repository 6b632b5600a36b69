package com.ys.module.walk.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.ys.module.walk.R;

public class DialCircleView extends View {
 public int mValue;
 public int mMin;
 public int mMax;
 public int mTotalDialNumber = 21;
 public int mLargeCalibrationNumber;
 public int [] mCalibrationNumberText;

 public int mArcColor;
 public int mProgressColor;
 public int mRadius;
 public float mPadding;
 public float mLargeCalibrationBetweenAngle;
 public float mSmallCalibrationBetweenAngle;
 public float mArcStartAngle;
 public float mArcSweepAngle;
 public float mArcWidth;
 public float mArcheight;
 public float mProgressSweepAngle;
 public long mProgressAnimTime = 800;
 public static final int DEFAULT_SIZE = 250;
 public Paint mPaintArc;
 public Paint mPaintProgress;


 public float centerX;
 public float centerY;
 public Path mArcCalibrationPath;


 public int getValue() {
  return mValue;
 }
 public void setValue(int value) {
  setValue(value, true,true);
 }
 public void setValue(int value, boolean withAnim,boolean fromZero) {
  value = value < mMin ? mMin : Math.min(value, mMax);
  final float sweepAngle = computeProgressSweepAngle(value);
  mValue = value;
  if (withAnim) {
   startProgressAnim(sweepAngle,fromZero);
  } else {
   mProgressSweepAngle = sweepAngle;
   postInvalidate();
  }
 }

 public void setProgressAnimTime(long progressAnimTime) {
  mProgressAnimTime = progressAnimTime;
 }

 private void startProgressAnim(float sweepAngle,boolean fromZero) {
  final ValueAnimator anim = ValueAnimator.ofFloat(fromZero?0:mProgressSweepAngle, sweepAngle);
  anim.setInterpolator(new AccelerateDecelerateInterpolator());
  anim.setDuration(mProgressAnimTime);
  anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
    mProgressSweepAngle = (float) animation.getAnimatedValue();
    postInvalidate();
   }
  });
  anim.start();
 }

 private float computeProgressSweepAngle(int value) {
  if (value <= mMin) {
   return 0;
  }
  if (value >= mMax) {
   return mArcSweepAngle;
  }
  // findValueInterval returns the first tick greater than value; subtracting one gives the tick at
  // or below it. The range checks above guarantee an index between 0 and length-2.
  int startValueInterval = findValueInterval(value) - 1;
  float sweepAngleInterval = mLargeCalibrationBetweenAngle;
  float startValue = mCalibrationNumberText[startValueInterval];
  // Linear interpolation inside one large interval: with ticks 0 and 10000 over 280 degrees, value
  // 2500 gives 0 + 2500/10000 * 280 = 70 degrees.
  float sweepAngle = startValueInterval * sweepAngleInterval
          + (value - startValue) / (mCalibrationNumberText[startValueInterval + 1] - startValue) * sweepAngleInterval;
  return sweepAngle;
 }

 private int findValueInterval(int value) {
  if (null != mCalibrationNumberText && mCalibrationNumberText.length > 0) {
   for (int i = 0; i < mCalibrationNumberText.length; i++) {
    if (mCalibrationNumberText[i] > value) {
     return i;
    }
   }
  }
  return -1;
 }

 /**
  * 重建刻度路径，矩形参数未使用
  */
 public void initArcRect(float left, float top, float right, float bottom) {
  initPath();
 }
 class VerticalLine {
  public PointF top = new PointF();
  public PointF middle = new PointF();
  public PointF bottom = new PointF();

  public VerticalLine(float x, float y) {
   middle.x = x;
   middle.y = y;

   top.x = x;
   top.y = y - mArcWidth;

   bottom.x = x;
   bottom.y = y + mArcheight;
  }

  public void setX(float x) {
   this.top.x = x;
   this.middle.x = x;
   this.bottom.x = x;
  }
 }
 private void initPath() {
  // Both edges sit around x = mRadius, the top of the dial, so the path is one tick at twelve
  // o'clock; drawing code rotates the canvas about (mRadius, mRadius) to place each copy.
  VerticalLine v1 = new VerticalLine(mRadius-mArcWidth, mPadding + mArcheight);
  VerticalLine v2 = new VerticalLine(mRadius+mArcWidth, mPadding + mArcheight);

  mArcCalibrationPath = new Path();

  mArcCalibrationPath.moveTo(v1.top.x, v1.top.y);
  mArcCalibrationPath.lineTo(v2.top.x,v2.top.y);
  mArcCalibrationPath.lineTo(v2.bottom.x,v2.bottom.y);
  mArcCalibrationPath.lineTo(v1.bottom.x,v1.bottom.y);

 }
 private void init() {
  // Centres the gap at the bottom: a 280 degree sweep starts at 90 + 40 = 130 degrees and ends at
  // 50.
  mArcStartAngle = 90 + (360 - mArcSweepAngle) / 2;
  // Only two large ticks exist, min and max, so progress is a single linear interval from min to
  // max.
  mCalibrationNumberText = new int[2];
  mCalibrationNumberText[0] = mMin;
  mCalibrationNumberText[1] = mMax;
  mLargeCalibrationNumber = mCalibrationNumberText.length;
  resetCalibrationData();
  initView();
 }
 
 
 private void initConfig(Context context, AttributeSet attrs) {
  TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialCircle);
  mArcSweepAngle         = a.getFloat(R.styleable.DialCircle_sweepAngle, 280);
  mArcColor              = a.getColor(R.styleable.DialCircle_arcColor, Color.WHITE);
  mProgressColor         = a.getColor(R.styleable.DialCircle_progressColor, Color.YELLOW);
  mTotalDialNumber       = a.getInt(R.styleable.DialCircle_dialNumber, 21);
  mMax                   = (int)a.getFloat(R.styleable.DialCircle_maxValue, 10000);
  mMin                   = (int)a.getFloat(R.styleable.DialCircle_minValue, 0);
  mArcWidth              = a.getDimensionPixelOffset(R.styleable.DialCircle_arcWidth, dp2px(2));
  mArcheight             = a.getDimensionPixelOffset(R.styleable.DialCircle_arcHeight, dp2px(8));
  a.recycle();
 }

 public void initView() {
  mPaintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
  mPaintArc.setColor(mArcColor);
  mPaintArc.setStyle(Paint.Style.FILL);
  mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
  mPaintProgress.setColor(mProgressColor);
  mPaintProgress.setStyle(Paint.Style.FILL);
 }

 private void resetCalibrationData() {
  // Division by (count - 1) because N ticks span N - 1 gaps; with 21 small ticks over 280 degrees
  // each gap is 14 degrees. A dial number of 1 divides by zero.
  mLargeCalibrationBetweenAngle = mArcSweepAngle / (mLargeCalibrationNumber - 1);
  mSmallCalibrationBetweenAngle = mArcSweepAngle / (mTotalDialNumber - 1);
 }
 public DialCircleView(Context context) {
  this(context, null);
 }
 public DialCircleView(Context context, @Nullable AttributeSet attrs) {
  this(context, attrs, 0);
 }
 public DialCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
  initConfig(context,attrs);
  init();
 }

 public int sp2px(float spValue) {
  final float fontScale = getResources().getDisplayMetrics().scaledDensity;
  return (int) (spValue * fontScale + 0.5f);
 }
 public int dp2px(float dpValue) {
  final float scale = getResources().getDisplayMetrics().density;
  return (int) (dpValue * scale + 0.5f);
 }

 @Override
 public void onDraw(Canvas canvas) {
  super.onDraw(canvas);
  drawArc(canvas, mArcStartAngle, mArcSweepAngle);
  drawProgressArc(canvas, mArcStartAngle, mProgressSweepAngle);
 }

 public void drawArc(Canvas canvas, float startAngle, float sweepAngle) {
  if (mTotalDialNumber == 0) {
   return;
  }
  canvas.save();
  // Subtracting 270 turns the tick drawn at the top into one at mArcStartAngle, since the path is
  // built pointing up.
  canvas.rotate(startAngle - 270, mRadius, mRadius);
  for (int i = 0; i < mTotalDialNumber; i++) {
   canvas.drawPath(mArcCalibrationPath, mPaintArc);
   canvas.rotate(mSmallCalibrationBetweenAngle, mRadius, mRadius);
  }
  canvas.restore();
 }
 public void drawProgressArc(Canvas canvas, float startAngle, float sweepAngle) {
  if (sweepAngle <= 0) return;
  canvas.save();
  canvas.rotate(startAngle - 270, mRadius, mRadius);
  // Plus one so the tick at the start angle is drawn as soon as any progress exists; 70 degrees
  // with 14 degree gaps lights 6 ticks.
  int progressNumber = (int) (sweepAngle / mSmallCalibrationBetweenAngle) + 1;
  for (int i = 0; i < progressNumber; i++) {
   canvas.drawPath(mArcCalibrationPath, mPaintProgress);
   canvas.rotate(mSmallCalibrationBetweenAngle, mRadius, mRadius);
  }
  canvas.restore();
 }
 private int measureSize(int measureSpec, int defaultSize) {
  int result = defaultSize;
  int specMode = View.MeasureSpec.getMode(measureSpec);
  int specSize = View.MeasureSpec.getSize(measureSpec);
  // AT_MOST ignores the offered size and returns the default, so the view can exceed its parent's
  // limit; UNSPECIFIED also falls back to the default.
  if (specMode == View.MeasureSpec.AT_MOST) {
   result = defaultSize;
  } else if (specMode == View.MeasureSpec.EXACTLY) {
   result = specSize;
  }
  return result;
 }

 @Override
 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  int defaultSize = dp2px(DEFAULT_SIZE);
  // The largest single padding becomes a uniform inset so the round dial stays centred on all
  // sides.
  mPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()),
          Math.max(getPaddingRight(), getPaddingBottom()));

  setMeasuredDimension(measureSize(widthMeasureSpec, defaultSize),
          measureSize(heightMeasureSpec, defaultSize));
 }


 @Override
 public void onSizeChanged(int w, int h, int oldw, int oldh) {
  super.onSizeChanged(w, h, oldw, oldh);
  // Radius comes from the smaller side, so tick rotation about (mRadius, mRadius) matches the
  // centre only when the view is square.
  mRadius = (int) (Math.min(w, h) * 0.5f);
  centerX = w >> 1;
  centerY = h >> 1;
  // The path depends on mRadius and mPadding, so it must be rebuilt after both are known; onDraw
  // before the first size change would find no path.
  initArcRect(mPadding, mPadding, w - mPadding, h - mPadding);
 }

 public int getMax() {
  return mMax;
 }

 public int getMin() {
  return mMin;
 }

 public void setMaxValue(int max) {
  mMax = max;
  // 同步刻度上限，避免计算进度时越界
  mCalibrationNumberText[mCalibrationNumberText.length - 1] = max;
 }

 public void setMinValue(int min) {
  mMin = min;
  // 同步刻度下限，计算进度时从新的下限起算
  mCalibrationNumberText[0] = min;
 }

 public void setArcAngle(float arcAngle) {
  mArcStartAngle = 90 + (360 - arcAngle) / 2;
  mArcSweepAngle = arcAngle;
  resetCalibrationData();
  postInvalidate();
 }

 public void setArcColor(@ColorInt int arcColor) {
  mPaintArc.setColor(arcColor);
  postInvalidate();

 }

 public void setProgressColor(@ColorInt int color) {
  mPaintProgress.setColor(color);
  postInvalidate();
 }

 public void setArcCalibrationSize(int arcCalibrationSize,int arcCalibrationheight) {
  // Width is converted from dp but height is taken as pixels.
  mArcWidth = dp2px(arcCalibrationSize);
  mArcheight = arcCalibrationheight;
  initPath();
  postInvalidate();
 }
}
