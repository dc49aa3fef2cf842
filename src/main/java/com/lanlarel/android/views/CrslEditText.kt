/*
 * An EditText that draws an InputBackground and passes each focus change to it through setFocused,
 * so the background shows the focused state.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.lanlarel.android.utils.ViewsHelper.InputBackground

class CrslEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : EditText(context, attrs, defStyleAttrs) {

    private val inputBackground = InputBackground()

    init {
        background = inputBackground
        // A later setOnFocusChangeListener call replaces this listener and stops the background
        // from tracking focus.
        setOnFocusChangeListener { _, hasFocus -> inputBackground.setFocused(hasFocus) }
    }

}
