/*
 * Shows a one-line dialog preview: an end-ellipsized message text followed by a date text with a
 * separator, both built and added as children by createTextView. setDialog goes through
 * refreshData, which picks the preview string and its color from the Dialog's state and then sets
 * the date from dialog.time. setExpiredTime swaps in the expired-message text and a caller-given
 * date. onMeasure narrows the message when the two texts do not fit, and onLayout places them side
 * by side, so the date is never cut off.
 */
package com.lanlarel.android.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import com.lanlarel.android.R
import com.lanlarel.android.data.CallInformation
import com.lanlarel.android.data.ChatMessageType
import com.lanlarel.android.data.dialogs.Dialog
import com.lanlarel.android.utils.measureExactly
import com.lanlarel.android.utils.string
import com.lanlarel.android.utils.vgLp

class DialogMessageTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private companion object

    /**
     * Each entry holds the ARGB text color that setType applies to the message view; the date view
     * keeps the color set in createTextView.
     */
    private enum class Type(@ColorInt val color: Int) {
        REGULAR(0xffbcbecc.toInt()),
        MATCH(0xff205af1.toInt()),
        UNREAD(0xff000000.toInt()),
        MISSED(0xffff4d6a.toInt()),
        ACCEPTED(0xff00e4d7.toInt());
    }

    private var type = Type.REGULAR
    /**
     * Property initializers run in order, so the message view is added as the first child and the
     * date view as the second.
     */
    private val tvMessage = createTextView(true)
    private val tvDate = createTextView()
    private var message = ""
    private var date = ""


    private fun setType(type: Type) {
        this.type = type
        tvMessage.setTextColor(type.color)
    }

    private fun setMessage(message: String) {
        this.message = message
        tvMessage.text = this.message
    }

    private fun setDate(date: String) {
        this.date = date
        // A blank date, even one of only spaces, clears the date text so no lone separator is
        // shown; "12:30" becomes " · 12:30".
        if (date.isNotBlank()) {
            tvDate.text = " · $date"
        } else {
            tvDate.text = ""
        }
    }

    fun setDialog(dialog: Dialog) {
        refreshData(dialog)
    }

    /**
     * Does not call setType, so the message keeps whatever color the last setDialog chose.
     */
    fun setExpiredTime(s: String) {
        setMessage(string(R.string.message_text_message_expired))
        setDate(s)
    }

    /**
     * A new dialog takes priority over any message. Own text, image or video messages, and
     * incoming ones with nothing unread, show the read or unread label depending on whether readed
     * is blank. Incoming messages with unread items show the message itself, or the type's label
     * for media.
     */
    private fun refreshData(dialog: Dialog) {
        val message = when {
            dialog.isNew -> {
                setType(Type.MATCH)
                string(R.string.message_text_new_match)
            }
            dialog.message != null -> {
                // This when is used as a value and has no else branch, so the compiler requires it
                // to cover every ChatMessageType.
                when (dialog.message!!.messageType) {
                    ChatMessageType.Text, ChatMessageType.Image, ChatMessageType.Video -> {
                        if (dialog.message!!.isMy) {
                            setType(Type.REGULAR)
                            if (dialog.readed.isNotBlank()) {
                                string(R.string.message_text_message_read)
                            } else {
                                string(R.string.message_text_message_unread)
                            }
                        } else {
                            if (dialog.unreadCount > 0) {
                                setType(Type.UNREAD)
                                when (dialog.message!!.messageType) {
                                    ChatMessageType.Text -> {
                                        dialog.message!!.text
                                    }
                                    ChatMessageType.Image, ChatMessageType.Video -> {
                                        string(dialog.message!!.messageType.textId)
                                    }
                                    else -> throw IllegalArgumentException("Illegal message type")
                                }
                            } else {
                                setType(Type.REGULAR)
                                if (dialog.readed.isNotBlank()) {
                                    string(R.string.message_text_message_read)
                                } else {
                                    string(R.string.message_text_message_unread)
                                }
                            }
                        }
                    }
                    ChatMessageType.Call -> {
                        // Missed, canceled and declined calls all share one color; only an
                        // accepted call gets the other.
                        setType(
                            when (dialog.message!!.callInformation!!.type) {
                                CallInformation.Type.MISSED, CallInformation.Type.CANCELED, CallInformation.Type.DECLINED -> {
                                    Type.MISSED
                                }
                                CallInformation.Type.ACCEPTED -> {
                                    Type.ACCEPTED
                                }
                            }
                        )
                        string(dialog.message!!.callInformation!!.type.textId)
                    }
                }
            }
            else -> null
        } ?: run {
            // Reached whenever the when yields null, which always happens when the dialog is not
            // new and has no message.
            setType(Type.REGULAR)
            string(R.string.message_text_message_read)
        }
        // setType has already run inside the chosen branch, so the new text appears with its
        // matching color.
        setMessage(message)
        setDate(dialog.time)
    }

    /**
     * The width always comes from the spec's size, whatever its mode. Example: content width 300,
     * message 280, date 60 gives 340 > 300, so the message is measured at exactly 240 and its END
     * ellipsis truncates it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val wantedWidth = MeasureSpec.getSize(widthMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val tvMessageWidth = tvMessage.measuredWidth
        val tvMessageHeight = tvMessage.measuredHeight
        val tvDateWidth = tvDate.measuredWidth
        val contentWidth = wantedWidth - paddingStart - paddingEnd
        if (tvMessageWidth + tvDateWidth > contentWidth) {
            tvMessage.measureExactly(contentWidth - tvDateWidth, tvMessageHeight)
        }
        // The height follows the message alone; the date is later laid out with this same height.
        setMeasuredDimension(wantedWidth, tvMessageHeight + paddingTop + paddingBottom)
    }

    /**
     * Ignores l, t, r and b and positions from padding; the date starts exactly where the
     * message's measured width ends.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentLeft = paddingStart
        val currentTop = paddingTop

        val viewWidth = tvMessage.measuredWidth
        val viewHeight = tvMessage.measuredHeight
        val viewDateWidth = tvDate.measuredWidth

        tvMessage.layout(currentLeft, currentTop, currentLeft + viewWidth, currentTop + viewHeight)
        currentLeft += viewWidth
        tvDate.layout(currentLeft, currentTop, currentLeft + viewDateWidth, currentTop + viewHeight)
    }

    /**
     * Builds the view through its (Context, AttributeSet, Int) constructor with a Text1-themed
     * context and Text1 as the default style. Only the message view ellipsizes, so in a shortage
     * only the message gives up width. Adding the view here makes creation also register the
     * child.
     */
    private fun createTextView(isMessage: Boolean = false): TextView =
        TextView::class.java.getConstructor(
            Context::class.java, AttributeSet::class.java, Int::class.java
        ).newInstance(ContextThemeWrapper(context, R.style.Text1), null, R.style.Text1)
            .apply {
                layoutParams = vgLp(ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextColor(0xffbcbecc.toInt())
                isSingleLine = true
                if (isMessage) {
                    ellipsize = TextUtils.TruncateAt.END
                }
                addView(this)
            }
}
