/*
 * A four-digit code input that draws each typed digit centered in its own slot and an underline
 * under each empty slot, in place of a cursor or a selection. init limits input to digits with a
 * length filter of four, hides the cursor, blocks the selection action mode, and installs its own
 * click listener. That listener moves the caret to the end and then forwards the click to whatever
 * listener the caller set through setOnClickListener. onDraw recomputes the slot width on every
 * pass and calls updateColorForLines before each slot to style that slot's underline by focus and
 * by whether it is the next slot to fill.
 */
package com.lanlarel.android.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.font

class SmsCodeEditText : EditText {
    companion object {
        /**
         * Gap between slots in pixels; onDraw picks between two slot layouts by the sign of this
         * value.
         */
        private val space = Screen.dp(24)
        private val lineSpacing = Screen.dp(8).toFloat()
        private val lineStroke = Screen.dp(2).toFloat()
        private val lineStrokeSelected = lineStroke
        private val linePadding = Screen.dp(4)
    }

    private var charSize = 0f
    /**
     * Built on first use in onDraw as a copy of the text paint, then given its own stroke and
     * color; updateColorForLines overwrites both for every slot.
     */
    private val linesPaint by lazy {
        Paint(paint).apply {
            strokeWidth = lineStroke
            color = 0xFFBCBECC.toInt()
        }
    }

    /**
     * Caller's listener, kept aside because the view's real click listener is the wrapper
     * installed in init.
     */
    private var clickListener: OnClickListener? = null

    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs,
            defStyleAttr, defStyleRes) { init() }

    /**
     * Shared by every constructor so all four ways of creating the view get the same setup.
     */
    private fun init() {
        typeface = font(R.font.lanlarel_text)
        inputType = InputType.TYPE_CLASS_NUMBER
        // Only digit keys are accepted, and the length filter stops the text at four characters,
        // the same count of slots onDraw draws.
        keyListener = DigitsKeyListener.getInstance("1234567890")
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        isCursorVisible = false
        setTextIsSelectable(false)
        imeOptions = EditorInfo.IME_ACTION_DONE
        gravity = Gravity.CENTER_VERTICAL
        textSize = 24f
        paint.color = 0xFF262629.toInt()
        background = null
        // Goes through super because the override below throws; returning false from
        // onCreateActionMode stops the copy and paste action mode from starting.
        super.setCustomSelectionActionModeCallback(object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return false
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {

            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }
        })
        // Registered on super because the override only stores the listener; moving the caret to
        // the end makes the next digit go after the existing ones.
        super.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                setSelection(getText().length)
                if (clickListener != null) clickListener!!.onClick(v)
            }
        })
    }

    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    /**
     * Throws so the callback installed in init cannot be replaced.
     */
    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback?) {
        throw RuntimeException("setCustomSelectionActionModeCallback() not supported.")
    }

    override fun onDraw(canvas: Canvas) {
        // Example: content width 432 px and space 48 px give charSize = (432 - 144) / 4 = 72.
        val contentWidth = width - paddingRight - paddingLeft
        // a negative space spreads the 4 slots with one slot-wide gap between them
        charSize = if (space < 0) (contentWidth.toFloat() / 7f) else ((contentWidth - (space * 3).toFloat()) / 4f)
        var left = paddingLeft
        val bottom = height - paddingBottom
        val textLen = text.length
        val textWidths = FloatArray(textLen)
        // Per-character widths let each glyph be centered on its slot's midpoint below.
        paint.getTextWidths(text, 0, textLen, textWidths)
        for (i in 0 until 4) {
            // True only for the slot at index text.length, which is the slot the next digit fills.
            updateColorForLines(i == textLen)
            if (text.length > i) {
                val middle = left + charSize / 2
                canvas.drawText(text, i, i + 1, middle - textWidths[i] / 2, bottom - lineSpacing, paint)
            }
            if (i >= text.length) {
                // Underline drawn only for slots not yet filled, at half the content bottom plus
                // linePadding.
                canvas.drawLine(
                        left.toFloat(), bottom / 2f + linePadding, left + charSize, bottom / 2f + linePadding, linesPaint)
            }
            // Advances by one slot plus the gap, or by two slot widths when space is negative,
            // truncated to Int.
            left += if (space < 0) (charSize * 2).toInt() else (charSize + space).toInt()
        }
    }

    /**
     * Rows are matched in order: selected, focused, then not focused.
     */
    private var states: Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_focused), intArrayOf((-android.R.attr.state_focused)))
    private var colors: IntArray = intArrayOf(0xFFBCBECC.toInt(), 0xFFBCBECC.toInt(), 0xFFBCBECC.toInt())
    private var colorStateList: ColorStateList = ColorStateList(states, colors)

    private fun getColorForState(vararg stateSet: Int): Int {
        // Returns the default passed here when no row matches the given state.
        return colorStateList.getColorForState(stateSet, 0xFFBCBECC.toInt())
    }

    /**
     * When focused, the stroke is lineStrokeSelected and the focused color, with the selected
     * color for the next slot; otherwise the stroke is lineStroke and the not-focused color.
     */
    private fun updateColorForLines(lineToFill: Boolean) {
        if (isFocused) {
            linesPaint.strokeWidth = lineStrokeSelected
            linesPaint.color = getColorForState(android.R.attr.state_focused)
            if (lineToFill) {
                // the slot that receives the next digit
                linesPaint.color = getColorForState(android.R.attr.state_selected)
            }
        } else {
            linesPaint.strokeWidth = lineStroke
            linesPaint.color = getColorForState(-android.R.attr.state_focused)
        }
    }
}
