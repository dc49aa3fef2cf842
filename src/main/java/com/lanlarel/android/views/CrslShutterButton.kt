/*
 * Draws a camera shutter control (a translucent circle, a white rounded button and a progress arc)
 * and turns touches into photo or video actions. A release within 200 ms of the press is a photo.
 * A longer hold fires onStartRecordVideo from a delayed runnable. Once the caller confirms with
 * recordingStarted, animationStarter runs the grow animation and the 15-second progress together
 * and clears isEnded. The next release reverses the animation and reports the finish. A release
 * before that confirmation is remembered in releasedEarly and handled by animationStarter, and the
 * end of the progress reuses the release path through a synthetic cancel event.
 */
package com.lanlarel.android.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.lanlarel.android.utils.Screen

class CrslShutterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The view always measures to BIG_SIZE; while recording, bgRadius grows from SMALL_RADIUS
         * (40dp) to BIG_RADIUS (44dp).
         */
        private val BIG_SIZE = Screen.dp(88)
        private val BIG_RADIUS = (BIG_SIZE/2).toFloat()

        private val SMALL_SIZE = Screen.dp(80)
        private val SMALL_RADIUS = (SMALL_SIZE/2).toFloat()

        private val BUTTON_SIZE_START = Screen.dp(56)
        private val BUTTON_RADIUS_START = (BUTTON_SIZE_START/2).toFloat()
        /**
         * The start corner equals the whole side, which Android clamps to half the rect, so the
         * button first draws as a 56dp circle and ends as a 28dp square with 8dp corners.
         */
        private val BUTTON_CORNER_START = BUTTON_SIZE_START.toFloat()

        private val BUTTON_SIZE_END = BUTTON_SIZE_START/2
        private val BUTTON_RADIUS_END = (BUTTON_SIZE_END/2).toFloat()
        private val BUTTON_CORNER_END = Screen.dp(8).toFloat()

        private val PROGRESS_STROKE_WIDTH = Screen.dp(4).toFloat()
        /**
         * Half the stroke width, used to inset bgRect so the arc's stroke stays inside the circle.
         */
        internal val PROGRESS_STROKE_PADDING = PROGRESS_STROKE_WIDTH/2
    }

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x3dffffff
    }
    internal val bgRect = RectF()
    internal var bgRadius = SMALL_RADIUS

    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xffffffff.toInt()
    }
    internal val buttonRect = RectF()
    internal var buttonRadius = BUTTON_RADIUS_START
    internal var buttonCorner = BUTTON_CORNER_START

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xffffffff.toInt()
        style = Paint.Style.STROKE
        strokeWidth = PROGRESS_STROKE_WIDTH
        strokeCap = Paint.Cap.ROUND
    }

    private val progressRect = RectF()

    internal val center = PointF()

    private var startTouch = 0L // время нажатия

    var actionListener: ActionListener? = null

    /**
     * The start values are read from the fields at construction, so every run goes between these
     * fixed ends. The names serve only as keys for getAnimatedValue, because the update listener
     * copies the values into the fields itself.
     */
    private val pvhBgRadius = PropertyValuesHolder.ofFloat("bgRadius", bgRadius, BIG_RADIUS)
    private val pvhButtonRadius = PropertyValuesHolder.ofFloat("buttonRadius", buttonRadius, BUTTON_RADIUS_END)
    private val pvhButtonCorner = PropertyValuesHolder.ofFloat("buttonCorner", buttonCorner, BUTTON_CORNER_END)
    internal var bgAndButtonAnimator = ValueAnimator.ofPropertyValuesHolder(pvhBgRadius, pvhButtonRadius, pvhButtonCorner).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 120
        addUpdateListener{
            bgRadius = it.getAnimatedValue("bgRadius") as Float
            // bgRect bounds the progress arc and is rebuilt only here. At BIG_RADIUS (44dp) the
            // oval radius is 42dp, so the outer edge of the 4dp stroke meets the circle's edge.
            bgRect.set(center.x - bgRadius + PROGRESS_STROKE_PADDING, center.y - bgRadius + PROGRESS_STROKE_PADDING, center.x + bgRadius - PROGRESS_STROKE_PADDING, center.y + bgRadius - PROGRESS_STROKE_PADDING)
            buttonRadius = it.getAnimatedValue("buttonRadius") as Float
            buttonRect.set(center.x - buttonRadius, center.y - buttonRadius, center.x + buttonRadius, center.y + buttonRadius)
            buttonCorner = it.getAnimatedValue("buttonCorner") as Float
            invalidate()
        }
    }

    internal var sweepAngle = 0f
    /**
     * A linear sweep from 0 to 360 over 15000 ms gives 24 degrees per second, so 5 s of recording
     * shows a 120-degree arc.
     */
    internal val progressAnimator = ValueAnimator.ofFloat(sweepAngle, 360f).apply {
        interpolator = LinearInterpolator()
        duration = 15000
        addUpdateListener {
            sweepAngle = it.animatedValue as Float
            invalidate()
        }
        addListener(object : AnimatorListenerAdapter() {
            // When the progress ends, finish recording through a synthetic cancel event
            override fun onAnimationEnd(animation: Animator?) {
                val now = SystemClock.uptimeMillis()
                // Routing the end through onTouchEvent runs the same stop steps as a finger
                // release.
                val motionEvent = MotionEvent.obtain(now, now+100, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                onTouchEvent(motionEvent)
            }
        })
    }

    interface ActionListener {
        fun onFinishRecordVideo()
        fun onStartRecordVideo()
        fun onTakePicture()
    }

    /**
     * Handler() binds to the looper of the thread that builds the view.
     */
    private val animationHandler = Handler()
    private val animationStarter = object : Runnable {
        override fun run() {
            // Set when the finger lifted after 200 ms but before recording was confirmed, so
            // confirmation only reports the finish and never starts the animations.
            if (releasedEarly) {
                releasedEarly = false
                actionListener?.onFinishRecordVideo()
                return
            }
            val set = AnimatorSet()
            set.playTogether(bgAndButtonAnimator, progressAnimator)
            set.start()
            // Only from here on does a release take the stop branch in onTouchEvent.
            isEnded = false
        }
    }

    private val recorderStarter = object : Runnable {
        override fun run() {
            actionListener?.onStartRecordVideo()
        }
    }

    internal var isEnded = true

    private var releasedEarly = false

    fun recordingStarted() {
        // The grow and progress animations start only once the caller confirms recording has
        // begun. Until then isEnded stays true, so a long release is held and finishes here.
        handler.post(animationStarter)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startTouch = System.currentTimeMillis()
                releasedEarly = false

                animationHandler.postDelayed(recorderStarter, 200)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Released at 150 ms: the pending recorderStarter is dropped, so video never
                // starts and a photo is reported. Released at 300 ms before confirmation: isEnded
                // is still true, so the last branch runs.
                if (System.currentTimeMillis() - startTouch <= 200) {
                    animationHandler.removeCallbacksAndMessages(null)
                    actionListener?.onTakePicture()
                } else if (!isEnded) {
                    // Конец записи видео
                    isEnded = true
                    progressAnimator.cancel()
                    sweepAngle = 0f
                    // Playing the grow animation backward returns the view to the small circle and
                    // the round button.
                    bgAndButtonAnimator.reverse()
                    actionListener?.onFinishRecordVideo()
                } else {
                    releasedEarly = true
                }
            }

            else -> {

            }
        }

        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(center.x, center.y, bgRadius, bgPaint)

        canvas.drawRoundRect(buttonRect, buttonCorner, buttonCorner, buttonPaint)

        val saveCount = canvas.save()
        // The -90-degree rotation moves the arc's start to the top, so it sweeps clockwise from 12
        // o'clock.
        canvas.rotate(-90f, center.x, center.y)
        canvas.drawArc(bgRect, 0f, sweepAngle, false, progressPaint)
        canvas.restoreToCount(saveCount)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are ignored, so the view is always BIG_SIZE square.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(BIG_SIZE, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(BIG_SIZE, MeasureSpec.EXACTLY)
        )
        progressRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        center.set(measuredWidth/2f, measuredHeight/2f)
        // Setting buttonRect here makes the button visible before any animation has run.
        buttonRect.set(center.x - buttonRadius, center.y - buttonRadius, center.x + buttonRadius, center.y + buttonRadius)
    }

}
