/*
 * A plain View whose background is a loader drawable. The animation starts when the view is
 * attached to a window and stops when it is detached, so it runs only while the view is in a
 * window.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.lanlarel.android.utils.ViewsHelper

class CrslProgressBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val loaderDrawable = ViewsHelper.LoaderDrawable()

  init {
    background = loaderDrawable
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    loaderDrawable.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    loaderDrawable.stop()
  }
}
