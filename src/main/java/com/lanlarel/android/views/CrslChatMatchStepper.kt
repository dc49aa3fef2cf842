/*
 * Shows a three-step match indicator inflated from a layout, with the steps driven by
 * activePosition and the description text by descTextId. Each position change first resets every
 * step through disableAll and then marks the steps up to the chosen one, so nothing from an
 * earlier position survives. Only 1, 2 and 3 mark anything; any other value leaves all steps in
 * the reset look.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.lanlarel.android.R
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.llLp
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.show
import kotlinx.android.synthetic.main.inc_chat_match_stepper.view.*

class CrslChatMatchStepper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs) {

    private companion object {

        private const val ACT_POS_MY_MATCH = 1

        private const val ACT_POS_PARTNER_MATCH = 2

        private const val ACT_POS_MATCH = 3
    }

    // Starts at -1 without calling refreshViews, so the inflated layout is shown as is until a
    // value is assigned.
    var activePosition: Int = -1
        set(value) {
            field = value
            refreshViews()
        }

    @StringRes
    var descTextId: Int = R.string.chat_match_desc
        set(value) {
            field = value
            refreshText()
        }

    // refreshText is called here because the property initializer does not run the setter, so the
    // default description would otherwise never be shown.
    init {
        layoutParams = llLp(WRAP_CONTENT, WRAP_CONTENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.inc_chat_match_stepper, this)
        refreshText()
    }

    private fun refreshViews() {
        disableAll()
        when (activePosition) {
            ACT_POS_MY_MATCH -> {
                tvCounter1.gone()
                ivDone1.show()
            }
            ACT_POS_PARTNER_MATCH -> {
                tvCounter1.setBackgroundId(R.drawable.shp_oval)
                tvTitle1.setTextColor(0xFF00E4D7.toInt())
                tvCounter2.gone()
                ivDone2.show()
            }
            // Example: position 3 highlights the counters and titles of steps 1 and 2 and swaps
            // step 3's counter for its done icon.
            ACT_POS_MATCH -> {
                tvCounter1.setBackgroundId(R.drawable.shp_oval)
                tvTitle1.setTextColor(0xFF00E4D7.toInt())
                tvCounter2.setBackgroundId(R.drawable.shp_oval)
                tvTitle2.setTextColor(0xFF00E4D7.toInt())
                tvCounter3.gone()
                ivDone3.show()
            }
        }
    }

    private fun refreshText() {
        tvDescription.setText(descTextId)
    }

    // Returns every step to a visible counter on the grey oval, a hidden done icon and the base
    // title colour.
    private fun disableAll() {
        ivDone1.setTint(0xFF205AF1.toInt())
        ivDone1.gone()
        tvCounter1.show()
        tvCounter1.setBackgroundId(R.drawable.shp_oval_grey)
        tvTitle1.setTextColor(0xFF205AF1.toInt())
        ivDone2.setTint(0xFF205AF1.toInt())
        ivDone2.gone()
        tvCounter2.show()
        tvCounter2.setBackgroundId(R.drawable.shp_oval_grey)
        tvTitle2.setTextColor(0xFF205AF1.toInt())
        ivDone3.setTint(0xFF205AF1.toInt())
        ivDone3.gone()
        tvCounter3.show()
        tvCounter3.setBackgroundId(R.drawable.shp_oval_grey)
        tvTitle3.setTextColor(0xFF205AF1.toInt())
    }

}
