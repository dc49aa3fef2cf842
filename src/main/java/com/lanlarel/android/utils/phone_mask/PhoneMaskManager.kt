/*
 * Reformats an EditText's contents under a mask on every edit. A TextWatcher strips the text to
 * its digits, lays them into the mask's slots and writes the result back, then reports the digit
 * string to the value listener when it differs from the last one. bindTo must run, directly or
 * through changeMask, before any formatting happens. mask, value and isFormatting are shared by
 * every edit of the bound field.
 */
package com.lanlarel.android.utils.phone_mask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats the digits typed into an EditText by a mask such as "### ### ####": each letter, digit,
 * '#' or '*' of the mask takes one typed digit, every other character is a separator put between
 * them. The value listener gets the typed digits whenever they change.
 */
class PhoneMaskManager {

    private var mask = ""
    private var editText: EditText? = null
    private var valueListener: ((String) -> Unit)? = null
    private var value = ""
    /**
     * Set while format writes back into the Editable, because replace fires afterTextChanged
     * again; the watcher skips that nested call instead of formatting its own output.
     */
    private var isFormatting = false

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (!isFormatting) format(s)
        }
    }

    fun bindTo(editText: EditText): PhoneMaskManager {
        // Detaching from the previous field first keeps one manager on at most one EditText.
        this.editText?.removeTextChangedListener(watcher)
        this.editText = editText
        editText.addTextChangedListener(watcher)
        return this
    }

    fun withValueListener(listener: (String) -> Unit): PhoneMaskManager {
        valueListener = listener
        return this
    }

    fun changeMask(mask: String, editText: EditText) {
        this.mask = mask
        if (this.editText !== editText) bindTo(editText)
        // Runs at once so text already in the field takes the new mask; an empty mask leaves just
        // the digits.
        format(editText.text)
    }

    private fun format(s: Editable) {
        val digits = Utils.notDigitRegex.matcher(s).replaceAll("")
        val formatted = applyMask(digits)
        if (formatted != s.toString()) {
            isFormatting = true
            s.replace(0, s.length, formatted)
            isFormatting = false
            // The cursor moves only when s is the bound field's own text, and after a rewrite it
            // goes to the end.
            editText?.let { if (it.text === s) it.setSelection(s.length) }
        }
        // Taken from the formatted text rather than from digits, so digits past the mask's last
        // slot are left out of the value too.
        val newValue = Utils.notDigitRegex.matcher(formatted).replaceAll("")
        if (newValue != value) {
            value = newValue
            valueListener?.invoke(newValue)
        }
    }

    private fun applyMask(digits: String): String {
        if (mask.isEmpty()) return digits
        val result = StringBuilder()
        var next = 0
        for (symbol in mask) {
            // Stops as soon as the digits run out, so a separator is written only before a digit
            // that follows it: "1234" under "### ### ####" gives "123 4", and "123" gives "123"
            // with no trailing space.
            if (next == digits.length) break
            if (isSlot(symbol)) {
                result.append(digits[next++])
            } else {
                result.append(symbol)
            }
        }
        return result.toString()
    }

    private fun isSlot(symbol: Char) = symbol.isLetterOrDigit() || symbol == '#' || symbol == '*'
}
