/*
 * Shows one row of the dialog list. bind stores the entry and fills the avatar, name, online mark,
 * message line and one right-hand slot from entry.data. The click listener set up in init reads
 * that stored entry. So a row must be bound before it can be clicked, and the dialog must carry a
 * user for both bind and the click.
 */
package com.lanlarel.android.adapters.holder.dialogs.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.CallInformation
import com.lanlarel.android.data.ChatMessageType
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.dialogs.DialogEntry
import com.lanlarel.android.ui.activity.messages.ChatActivity
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.loadAvatarCircle
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.visible
import com.lanlarel.android.views.DialogMessageTextView

/**
 * A friend's dialog: avatar, name with the online mark, the last message line, and on the right
 * the unread count, or for a missed call its time and the call icon.
 */
class DialogHolder(view: View) : BaseViewHolder<DialogEntry>(view) {

    /**
     * Assigned at the start of each bind, and read later by the click listener. A click before the
     * first bind would find it uninitialized.
     */
    private lateinit var entry: DialogEntry

    init {
        // Opens the chat of whichever entry is bound at click time.
        view.onClickWithLock {
            view.context.run { startActivity(ChatActivity.intent(this, entry.data.user!!)) }
        }
        // The online mark's oval drawable is made once per holder here, and bind only toggles its
        // visibility.
        itemView.findViewById<ImageView>(R.id.ivDialogIcon).setImageDrawable(ViewsHelper.getColoredOval(0xFF00E4D7.toInt()))
    }

    override fun bind(entry: DialogEntry) {
        this.entry = entry
        val dialog = entry.data
        // The `!!` throws NullPointerException when the dialog has no user, so rows are expected
        // to come with one.
        val user = dialog.user!!

        itemView.findViewById<ImageView>(R.id.ivDialogAvatar).loadAvatarCircle(user.photos, Photo.Size.SMALL)
        itemView.findViewById<TextView>(R.id.tvDialogName).text = user.name
        itemView.findViewById<ImageView>(R.id.ivDialogIcon).visible(user.isOnline)
        itemView.findViewById<DialogMessageTextView>(R.id.tvDialogMessage).setDialog(dialog)

        val message = dialog.message
        val isMissedCall = message != null && !message.isMy && message.messageType == ChatMessageType.Call &&
            message.callInformation?.type == CallInformation.Type.MISSED
        itemView.findViewById<ImageView>(R.id.ivDialogVideoCall).visible(isMissedCall)
        itemView.findViewById<TextView>(R.id.tvDialogMissedCallTime).apply {
            visible(isMissedCall)
            // The time text is written only when the view is shown. A hidden view keeps whatever
            // text an earlier bind gave it.
            if (isMissedCall) text = dialog.time
        }
        itemView.findViewById<TextView>(R.id.tvDialogUnreadCounter).apply {
            // The counter and the missed-call time share the right slot. A missed call hides the
            // counter even when unreadCount is 5, and a count of 0 hides it as well. The text is
            // set either way.
            visible(!isMissedCall && dialog.unreadCount > 0)
            text = dialog.unreadCount.toString()
        }
    }

    override fun flush() {
    }
}
