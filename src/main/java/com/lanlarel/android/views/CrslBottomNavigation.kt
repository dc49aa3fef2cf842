package com.lanlarel.android.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.lanlarel.android.R

/**
 * Bottom bar with one button per main tab. Each button view carries its [Buttons] id, and that view
 * is what [selectedListener] receives.
 */
class CrslBottomNavigation @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    enum class Buttons(@StringRes val title: Int) {
        Profile(R.string.navigation_profile),
        Dating(R.string.navigation_dating),
        Videochat(R.string.navigation_videochat),
        Dialogs(R.string.navigation_dialogs);

        val id: Int = View.generateViewId()
    }

    var selectedListener: (View) -> Unit = {}

    private var selectedId = View.NO_ID

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.WHITE)
        for (button in Buttons.values()) {
            addView(TextView(context).apply {
                id = button.id
                gravity = Gravity.CENTER
                textSize = 12f
                setText(button.title)
                setTextColor(COLOR_UNSELECTED)
                setOnClickListener { setSelected(button.id) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    /**
     * Highlights the button with this id and hands it to [selectedListener]. Choosing the button
     * that is already selected does nothing; an id with no button is ignored.
     */
    fun setSelected(id: Int) {
        if (id == selectedId) return
        val item = findViewById<TextView>(id) ?: return
        findViewById<TextView>(selectedId)?.setTextColor(COLOR_UNSELECTED)
        item.setTextColor(COLOR_SELECTED)
        selectedId = id
        selectedListener(item)
    }

    private companion object {
        private val COLOR_SELECTED = 0xFF205AF1.toInt()
        private val COLOR_UNSELECTED = 0xFF9093A3.toInt()
    }
}
