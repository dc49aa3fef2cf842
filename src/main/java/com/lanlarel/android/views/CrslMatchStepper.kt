/*
 * A horizontal row of three steps (like, chat, call) inflated from a layout, with one step
 * highlighted according to activePosition. Each assignment first dims every step and shows its
 * counter, then for 1, 2 or 3 hides that step's counter, shows its done mark and makes it fully
 * opaque. Any other value, including the default -1, leaves all three dimmed.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanlarel.android.R
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.llLp
import com.lanlarel.android.utils.show

class CrslMatchStepper @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  companion object

  /**
   * init never calls refreshViews, so until the first assignment the steps show whatever state the
   * inflated layout has.
   */
  var activePosition: Int = -1
    set(value) {
      field = value
      refreshViews()
    }

  init {
    layoutParams = llLp(WRAP_CONTENT, WRAP_CONTENT)
    orientation = HORIZONTAL
    gravity = Gravity.BOTTOM
    // inflate attaches view_match_stepper to this layout, which is why the later findViewById
    // calls find its children.
    inflate(context, R.layout.view_match_stepper, this)
  }

  private fun refreshViews() {
    // The reset runs first so a step that was active before does not stay highlighted.
    disableAll()
    when (activePosition) {
      1 -> {
        //like
        findViewById<TextView>(R.id.tvCounter1).gone()
        findViewById<ImageView>(R.id.ivDone1).show()
        findViewById<LinearLayout>(R.id.llLike).alpha = 1f
      }
      2 -> {
        //chat
        findViewById<TextView>(R.id.tvCounter2).gone()
        findViewById<ImageView>(R.id.ivDone2).show()
        findViewById<LinearLayout>(R.id.llChat).alpha = 1f
      }
      3 -> {
        //call
        findViewById<TextView>(R.id.tvCounter3).gone()
        findViewById<ImageView>(R.id.ivDone3).show()
        findViewById<LinearLayout>(R.id.llCall).alpha = 1f
      }

    }
  }

  private fun disableAll() {
    findViewById<LinearLayout>(R.id.llLike).alpha = 0.48f
    findViewById<ImageView>(R.id.ivDone1).gone()
    findViewById<TextView>(R.id.tvCounter1).show()

    findViewById<LinearLayout>(R.id.llChat).alpha = 0.48f
    findViewById<ImageView>(R.id.ivDone2).gone()
    findViewById<TextView>(R.id.tvCounter2).show()

    findViewById<LinearLayout>(R.id.llCall).alpha = 0.48f
    findViewById<ImageView>(R.id.ivDone3).gone()
    findViewById<TextView>(R.id.tvCounter3).show()
  }

}
