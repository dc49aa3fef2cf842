/*
 * A fixed-size badge that paints a white background, three teal rings offset sideways, the
 * ImageView's own drawable scaled and tinted on the front ring, and a centred label of a heart
 * icon plus a count. White squares drawn just after the back and middle rings hide most of them,
 * leaving only their left arcs between the rings. Setting count rebuilds the cached text layout
 * and redraws; onDraw only reads that layout and draws nothing for the label until count is first
 * assigned.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withSave

import com.facebook.fbui.textlayoutbuilder.ResourceTextLayoutHelper
import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder
import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.utils.CenteredImageSpan
import com.lanlarel.android.utils.FontSpan
import com.lanlarel.android.utils.Screen

class CrslLikedMeImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

  companion object {
    private val WIDTH = Screen.dp(76)
    private val HEIGHT = Screen.dp(66)
    private val strokeWidth = Screen.dp(2).toFloat()
    /**
     * The outer edge of the stroke just touches the top and bottom: with a 66dp height and a 2dp
     * stroke, 33 - 1 = 32dp.
     */
    private val strokeRadius = HEIGHT / 2 - strokeWidth / 2f
    /**
     * 15dp / 3 = 5dp, so the back, middle and front rings sit 5dp left of centre, at centre and
     * 5dp right of centre.
     */
    private val translateStep = Screen.dp(15) / 3f
  }

  private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = 0xff00e4d7.toInt()
    style = Paint.Style.STROKE
    strokeWidth = CrslLikedMeImageView.strokeWidth
  }
  private var textLayout: Layout? = null
  /**
   * A HEIGHT-sided square, drawn at a shifted origin to hide the right part of a back ring.
   */
  private val whiteRect = Rect(0, 0, HEIGHT, HEIGHT)
  private val whiteRectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.WHITE
  }

  private var imageScale = 0.85f
    set(value) {
      field = value
      invalidate()
    }

  var count = 0
    set(value) {
      field = value
      // The layout is built here rather than in onDraw, so each change of count costs one build
      // and drawing reuses it.
      textLayout = TextLayoutBuilder().apply {
        setShouldCacheLayout(true)
        val sb = SpannableStringBuilder().apply {
          val margin = Screen.dp(2)
          val span = CenteredImageSpan(App.Consts.applicationContext, R.drawable.ic_heart_small, Color.WHITE, margin)
          val iconStart = length
          // The first non-breaking space is replaced by the heart image span; the second is a gap
          // before the digits.
          append("\u00a0")
          setSpan(span, iconStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          append("\u00a0")
          val fontSpan = FontSpan(ResourcesCompat.getFont(App.Consts.applicationContext, R.font.font_semibold))
          val colorSpan = ForegroundColorSpan(Color.WHITE)
          val countStart = length
          // Counts above 9 collapse to "9+" (12 shows "9+", 7 shows "7"); the colour and font
          // spans cover only these digits.
          append(if (value > 9) "9+" else value.toString())
          setSpan(colorSpan, countStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          setSpan(fontSpan, countStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(SpannedString(sb))
        ResourceTextLayoutHelper.setTextAppearance(this, context, R.style.BillingItemTitle)
      }.build()
      invalidate()
    }

  override fun onDraw(canvas: Canvas) {
    canvas.drawColor(Color.WHITE)
    val x = (measuredWidth / 2).toFloat()
    val y = (measuredHeight / 2).toFloat()

    // The two translations add up to +5dp, so this square covers 5dp to 71dp and only the back
    // ring's leftmost arc stays visible.
    canvas.withSave {
      translate(-translateStep, 0f)
      drawCircle(x, y, strokeRadius, strokePaint)
      translate(2 * translateStep, 0f)
      drawRect(whiteRect, whiteRectPaint)
    }

    // The square at +15dp leaves only the middle ring's left arc between the back ring and the
    // front ring.
    canvas.withSave {
      drawCircle(x, y, strokeRadius, strokePaint)
      translate(3 * translateStep, 0f)
      drawRect(whiteRect, whiteRectPaint)
    }

    canvas.withSave {
      translate(translateStep, 0f)
      drawCircle(x, y, strokeRadius, strokePaint)
    }

    canvas.withSave {
      translate(translateStep, 0f)
      // Scaling about the view centre shrinks the image toward its middle, so at 0.85 it sits
      // inside the front ring.
      scale(imageScale, imageScale, x, y)
      super.onDraw(canvas)
      // SRC_ATOP paints the translucent teal only over the drawable's non-transparent pixels.
      drawable?.setColorFilter(0xb800e4d7.toInt(), PorterDuff.Mode.SRC_ATOP)
    }

    textLayout?.also {
      canvas.withSave {
        // Centres the label on the front ring, which is 5dp right of the view centre.
        translate(x - it.width / 2 + translateStep, y - it.height / 2)
        it.draw(this)
      }
    }
  }

  /**
   * Both specs are EXACTLY, so the parent's constraints are ignored and the badge is always WIDTH
   * by HEIGHT.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(
    MeasureSpec.makeMeasureSpec(WIDTH, MeasureSpec.EXACTLY),
    MeasureSpec.makeMeasureSpec(HEIGHT, MeasureSpec.EXACTLY)
  )
}
