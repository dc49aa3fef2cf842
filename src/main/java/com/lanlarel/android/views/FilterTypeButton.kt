/*
 * Shows a selectable filter option built from an inflated layout: an icon, a label, and either a
 * secondary text for BOTH or a boost icon for the other types. Setting type swaps the icon, the
 * label and which of the two extra children is visible, while toggle switches the background and
 * recolours the children. changeBackground reads the stored type, so toggle should be called after
 * type is set for the visible extra child to get its tint.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.lanlarel.android.R
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.show

class FilterTypeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var isChecked: Boolean = false

    /**
     * The setter does not run for the initial BOTH value, so the extra children keep their
     * inflated visibility until a type is assigned; changeType works from its argument, so it may
     * run before field is stored.
     */
    var type: Type = Type.BOTH
        set(value) {
            changeType(value); field = value }

    init {
        inflate(context, R.layout.filter_type_button, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    fun toggle(isChecked: Boolean) {
        this.isChecked = isChecked
        changeBackground()
    }

    private fun changeBackground() {
        // Only the child matching the current type is recoloured; the hidden one keeps whatever
        // tint it had.
        when {
            isChecked -> {
                setBackgroundId(R.drawable.filter_type_button_checked)
                findViewById<ImageView>(R.id.ivTypeIcon).setTint(Color.WHITE)
                findViewById<TextView>(R.id.tvTypeText).setTextColor(Color.WHITE)
                if (type == Type.BOTH) {
                    findViewById<TextView>(R.id.tvTypeFree).setTextColor(0x7AFFFFFF)
                } else {
                    findViewById<ImageView>(R.id.ivBoost).setTint(Color.WHITE)
                }
            }
            !isChecked -> {
                setBackgroundId(R.drawable.filter_type_button_unchecked)
                // Colour literals starting with 0xFF exceed Int.MAX_VALUE, so Kotlin types them as
                // Long and toInt() is needed.
                findViewById<ImageView>(R.id.ivTypeIcon).setTint(0xFF205AF1.toInt())
                findViewById<TextView>(R.id.tvTypeText).setTextColor(0xFF262629.toInt())
                if (type == Type.BOTH) {
                    findViewById<TextView>(R.id.tvTypeFree).setTextColor(0xFF205AF1.toInt())
                } else {
                    findViewById<ImageView>(R.id.ivBoost).setTint(0xFF205AF1.toInt())
                }
            }
        }
    }

    private fun changeType(type: Type) {
        if (type == Type.BOTH) {
            findViewById<ImageView>(R.id.ivBoost).gone()
            findViewById<TextView>(R.id.tvTypeFree).show()
        } else {
            findViewById<TextView>(R.id.tvTypeFree).gone()
            findViewById<ImageView>(R.id.ivBoost).show()
        }
        findViewById<ImageView>(R.id.ivTypeIcon).setSrcId(type.icon)
        findViewById<TextView>(R.id.tvTypeText).setText(type.text)
    }

    /**
     * icon is a drawable resource and text a string resource, both applied to the layout by
     * changeType.
     */
    enum class Type(val icon: Int, @StringRes val text: Int) {
        BOTH(R.drawable.filter_type_both_icon, R.string.search_filter_type_both),
        MALE(R.drawable.filter_type_male_icon, R.string.search_filter_type_male),
        FEMALE(R.drawable.filter_type_female_icon, R.string.search_filter_type_female)
    }

}
