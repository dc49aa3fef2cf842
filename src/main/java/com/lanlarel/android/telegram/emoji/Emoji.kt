package com.lanlarel.android.telegram.emoji

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ReplacementSpan
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.inUI
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Draws emoji as images of one size, so they line up with the text around them. The images are
 * rendered once per emoji on a background thread; a span whose image is not ready yet draws
 * nothing, and emojiDidLoad is posted when images arrive so the texts redraw.
 */
object Emoji {

    private const val IMAGE_SIZE = 64

    private val images = ConcurrentHashMap<String, Bitmap>()
    private val loading = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    private val loader = Executors.newSingleThreadExecutor()

    /**
     * Wraps every emoji of the text in a span drawn at size px. Without emoji the text is returned
     * as it is, unless createNew asks for a fresh spannable copy.
     */
    fun replaceEmoji(text: CharSequence?, fm: Paint.FontMetricsInt, size: Int, createNew: Boolean): CharSequence {
        if (text.isNullOrEmpty()) return text ?: ""
        val spannable: Spannable = if (!createNew && text is Spannable) text else SpannableString(text)
        var found = false
        var i = 0
        while (i < text.length) {
            val end = emojiEnd(text, i)
            if (end > i) {
                spannable.setSpan(EmojiSpan(text.substring(i, end), size, fm), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                found = true
                i = end
            } else {
                i += Character.charCount(Character.codePointAt(text, i))
            }
        }
        return if (found || createNew) spannable else text
    }

    /** The end of the emoji sequence that starts at start, or start when none does. */
    private fun emojiEnd(text: CharSequence, start: Int): Int {
        val first = Character.codePointAt(text, start)
        var end = start + Character.charCount(first)
        if (isRegionalIndicator(first)) {
            // Two regional indicators make a flag
            if (end < text.length && isRegionalIndicator(Character.codePointAt(text, end))) end += 2
            return end
        }
        if (!isEmoji(first)) {
            // Keycaps: a digit, # or * followed by an optional FE0F and U+20E3
            var k = end
            if (k < text.length && text[k] == '\uFE0F') k++
            return if ((first in '0'.code..'9'.code || first == '#'.code || first == '*'.code) && k < text.length && text[k] == '\u20E3') k + 1 else start
        }
        while (end < text.length) {
            val next = Character.codePointAt(text, end)
            end += when {
                next == 0xFE0F || next == 0x20E3 || next in 0x1F3FB..0x1F3FF -> Character.charCount(next)
                next == 0x200D && end + 1 < text.length && isEmoji(Character.codePointAt(text, end + 1)) ->
                    1 + Character.charCount(Character.codePointAt(text, end + 1))
                else -> return end
            }
        }
        return end
    }

    private fun isRegionalIndicator(cp: Int) = cp in 0x1F1E6..0x1F1FF

    private fun isEmoji(cp: Int) = cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0x231A..0x231B ||
            cp in 0x23E9..0x23FA || cp in 0x2B05..0x2B07 || cp in 0x2B1B..0x2B1C || cp == 0x2B50 || cp == 0x2B55

    private fun image(code: String): Bitmap? {
        images[code]?.let { return it }
        if (loading.add(code)) {
            loader.execute {
                images[code] = render(code)
                loading.remove(code)
                inUI { NotificationCenter.postNotificationName(NotificationCenter.emojiDidLoad) }
            }
        }
        return null
    }

    private fun render(code: String): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = IMAGE_SIZE * 0.8f }
        val bounds = Rect()
        paint.getTextBounds(code, 0, code.length, bounds)
        val bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(code, (IMAGE_SIZE - paint.measureText(code)) / 2, (IMAGE_SIZE - bounds.height()) / 2f - bounds.top, paint)
        return bitmap
    }

    private class EmojiSpan(private val code: String, private val size: Int, private val fm: Paint.FontMetricsInt) :
        ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            fm?.apply {
                ascent = this@EmojiSpan.fm.ascent
                descent = this@EmojiSpan.fm.descent
                top = this@EmojiSpan.fm.top
                bottom = this@EmojiSpan.fm.bottom
            }
            return size
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val bitmap = image(code) ?: return
            // Centred on the text between ascent and descent
            val centerY = y + (fm.ascent + fm.descent) / 2f
            canvas.drawBitmap(bitmap, null, RectF(x, centerY - size / 2f, x + size, centerY + size / 2f), paint)
        }
    }
}
