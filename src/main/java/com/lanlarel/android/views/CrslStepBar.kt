/*
 * A white bottom bar with a back button at the start, a next button at the end and a step
 * indicator in the middle, stacked in a FrameLayout under a thin top divider. The current step
 * lives in the indicator, and selected reads and writes straight through to it. back(), next() and
 * back-button clicks all go through nextInternal, which moves the step by one and reports the new
 * index via nextPage. A next-button click only calls onNextClicked and leaves any stepping to the
 * listener. setNextEnabled restyles the next button as an arrowed Next or a plain Continue label,
 * in the enabled or the disabled colour.
 */
package com.lanlarel.android.views

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.utils.CenteredImageSpan
import com.lanlarel.android.utils.FontSpan
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.backgroundColor
import com.lanlarel.android.utils.disable
import com.lanlarel.android.utils.enable
import com.lanlarel.android.utils.flLp
import com.lanlarel.android.utils.font
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.string
import com.lanlarel.android.utils.updatePadding

class CrslStepBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val DIVIDER_HEIGHT = Screen.dp(0.5f)
        private val PADDING_17 = Screen.dp(17.5f)
        private val PADDING_26 = Screen.dp(26)
        private val PADDING_42 = Screen.dp(42)
        /**
         * The ids are generated once in the companion, so every bar shares the same back and next
         * ids.
         */
        private val ID_BACK = View.generateViewId()
        private val ID_NEXT = View.generateViewId()
    }

    /**
     * Gets next-button presses and step changes; when null, back clicks still move the indicator
     * but nothing is told, and next-button presses do nothing.
     */
    var nextSelectedListener: OnClickListener? = null
    var selected: Int
        get() = stepper.selected
        set(value) {
            stepper.selected = value
        }

    /**
     * Properties initialise in declaration order, so both buttons are built before stepper exists;
     * createButton only touches stepper inside click lambdas, which run later.
     */
    private val backButton = createButton(true)
    private val nextButton = createButton(false)
    private val stepper = Dots(context).apply {
        layoutParams = flLp(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
    }

    init {
        backgroundColor = Color.WHITE

        addView(View(context).apply {
            layoutParams = flLp(MATCH_PARENT, DIVIDER_HEIGHT, Gravity.TOP)
            backgroundColor = 0x29262629
        })

        // Later children draw above earlier ones, so the divider is at the bottom of the stack and
        // the two buttons sit above the indicator.
        addView(stepper)
        addView(backButton)
        addView(nextButton)
    }

    /**
     * isDone wins: with it set, the button shows Continue without an arrow, greyed or not by
     * isEnabled; otherwise it shows Next with its arrow icon. The defaults give an enabled Next.
     */
    fun setNextEnabled(isEnabled: Boolean = true, isDone: Boolean = false) {
        if (isDone) nextAsDone(isEnabled) else {
            if (isEnabled) enableNext() else disableNext()
        }
    }

    //__ public

    fun next() {
        nextInternal(false)
    }

    //__ public

    fun back() {
        nextInternal(true)
    }

    //__ private

    private fun nextAsDone(isEnabled: Boolean) {
        // The done state uses PADDING_42 on the start side; enableNext and disableNext put
        // PADDING_26 back.
        nextButton.updatePadding(left = PADDING_42, right = PADDING_17)

        val colour = if (isEnabled) 0xff205af1 else 0xffbcbecc
        val sb = SpannableStringBuilder()

        val typefaceSpan = FontSpan(ResourcesCompat.getFont(App.Consts.applicationContext, R.font.lanlarel_text))
        // Both indices are 0 on the fresh builder, so the colour and font spans each cover the
        // whole Continue label.
        val typefaceStart = sb.length
        val typefaceEnd = sb.length
        val colourSpan = ForegroundColorSpan(colour.toInt())
        sb.append(nextButton.string(R.string.continue_))

        sb.setSpan(colourSpan, typefaceEnd, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(typefaceSpan, typefaceStart, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        nextButton.text = SpannedString(sb)

        if (isEnabled) nextButton.enable() else nextButton.disable()
    }

    private fun enableNext() {
        nextButton.updatePadding(left = PADDING_26, right = PADDING_17)
        nextButton.enable()
        nextButton.text = getButtonText(false, true)
    }

    private fun disableNext() {
        nextButton.updatePadding(left = PADDING_26, right = PADDING_17)
        nextButton.disable()
        nextButton.text = getButtonText(false, false)
    }

    /**
     * The back label is icon, two no-break spaces, then text; the next label is text, two no-break
     * spaces, then icon. Each icon is a CenteredImageSpan over one no-break space, tinted in the
     * same colour as the text. Example for next with a four-character string: text and spaces fill
     * 0..6 under the colour and font spans, and the icon covers 6..7.
     */
    private fun getButtonText(isBackBtn: Boolean, isEnabled: Boolean): SpannedString {
        val colour = if (isEnabled) 0xff205af1 else 0xffbcbecc
        val icon = if (isBackBtn) R.drawable.ic_btn_back else R.drawable.ic_btn_next
        val sb = SpannableStringBuilder()

        if (isBackBtn) {
            val startIconSpan = sb.length
            // The no-break space gives the image span a character to replace, and it cannot be a
            // line-break point between icon and label.
            val txtSpace = "\u00A0"
            val backIconSpan = CenteredImageSpan(App.Consts.applicationContext, icon, colour.toInt(), 0)
            sb.append(txtSpace)
            sb.setSpan(backIconSpan, startIconSpan, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val typefaceSpan = FontSpan(ResourcesCompat.getFont(App.Consts.applicationContext, R.font.lanlarel_text))
            val typefaceStart = sb.length

            val colourSpan = ForegroundColorSpan(colour.toInt())
            val typefaceEnd = sb.length
            sb.append(txtSpace)
            sb.append(txtSpace)
            sb.append(string(R.string.back))
            sb.setSpan(colourSpan, typefaceEnd, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            sb.setSpan(typefaceSpan, typefaceStart, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val typefaceStart = sb.length
            val typefaceSpan = FontSpan(ResourcesCompat.getFont(App.Consts.applicationContext, R.font.lanlarel_text))

            val startColourSpan = sb.length
            val colourSpan = ForegroundColorSpan(colour.toInt())
            val txtSpace = "\u00A0"
            sb.append(string(R.string.next))
            sb.append(txtSpace)
            sb.append(txtSpace)
            sb.setSpan(colourSpan, startColourSpan, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            sb.setSpan(typefaceSpan, typefaceStart, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val start = sb.length
            val backIconSpan = CenteredImageSpan(App.Consts.applicationContext, icon, colour.toInt(), 0)
            sb.append(txtSpace)
            sb.setSpan(backIconSpan, start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return SpannedString(sb)
    }

    private fun createButton(isBackBtn: Boolean): Button {
        return Button(context).apply {
            // ButtonConfig is destructured by position into id, gravity and start and end padding;
            // the back button mirrors the next button's padding.
            val (id, gravity, paddingLeft, paddingRight) = if (isBackBtn) {
                ButtonConfig(
                    ID_BACK,
                    Gravity.START,
                    PADDING_17,
                    PADDING_26
                )
            } else {
                ButtonConfig(
                    ID_NEXT,
                    Gravity.END,
                    PADDING_26,
                    PADDING_17
                )
            }

            this.id = id
            layoutParams = flLp(WRAP_CONTENT, MATCH_PARENT, gravity)
            background = ViewsHelper.createRipple(rippleColor = 0xfff5f6fa.toInt(), borderless = false)
            updatePadding(left = paddingLeft, right = paddingRight)
            typeface = font(R.font.lanlarel_text)
            includeFontPadding = false
            textSize = 14f
            // Both buttons start in the enabled style; only the next button is restyled later, by
            // setNextEnabled.
            text = getButtonText(isBackBtn, true)

            // The next button only notifies the listener and never moves the step itself, while
            // the back button steps back directly.
            if (!isBackBtn) {
                onClickWithLock {
                    nextSelectedListener?.onNextClicked()
                }
            } else {
                onClickWithLock {
                    nextInternal(true)
                }
            }
        }
    }

    /**
     * The reported index comes from a local copy moved in step with the indicator, not from a
     * re-read of it. Example: selected is 2, back moves the indicator to 1 and calls nextPage(1).
     */
    private fun nextInternal(isBackBtn: Boolean) {
        var nextSelected = selected

        if (isBackBtn) {
            --this.selected
            --nextSelected
        } else {
            ++this.selected
            ++nextSelected
        }

        nextSelectedListener?.nextPage(nextSelected)
    }

    /**
     * onNextClicked fires for next-button presses; nextPage carries the new index after each step
     * made by next(), back() or the back button.
     */
    interface OnClickListener {
        fun onNextClicked()
        fun nextPage(nextSelected: Int)
    }

}
