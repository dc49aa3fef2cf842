/*
 * Turns server chat messages into display entries. Each entry gets its UTC timestamp converted to
 * local time, the sender's avatars and an isTime flag that marks a new day. processMessages builds
 * a whole list, or a single placeholder entry for locked or matched chats with no messages and for
 * expired chats. It gives each entry a MessageBlockType from the senders of its neighbours, so
 * that consecutive messages from one side render as a group. processMessage adds one incoming
 * message after the last shown entry, changes that entry's block type in place and returns both.
 */
package com.lanlarel.android.utils.messages

import com.lanlarel.android.data.ChatMessage
import com.lanlarel.android.data.ChatMessageType
import com.lanlarel.android.data.Photo
import com.lanlarel.android.data.User
import com.lanlarel.android.data.account.CrslAccountManager
import com.lanlarel.android.data.dialogs.Dialog
import com.lanlarel.android.data.messages.AbsMessageEntry
import com.lanlarel.android.data.messages.CallAttachMessageEntry
import com.lanlarel.android.data.messages.CommonMessageEntry
import com.lanlarel.android.data.messages.ExpiredMessageEntry
import com.lanlarel.android.data.messages.MatchMessageEntry
import com.lanlarel.android.data.messages.MessageBlockType
import com.lanlarel.android.data.messages.PhotoAttachMessageEntry
import com.lanlarel.android.data.messages.StepperMessageEntry
import com.lanlarel.android.data.messages.VideoAttachMessageEntry
import com.lanlarel.android.ui.controller.main.messages.ChatController
import com.lanlarel.android.utils.DateUtils
import com.lanlarel.android.utils.dialogs.DialogsHelper

object MessagesHelper {

    /**
     * Own messages use the current account's photos. Other senders must already be in
     * DialogsHelper.userCache, or the !! throws.
     */
    @JvmStatic
    private fun getAvatars(isMy: Boolean, from: Long) =
        (if (isMy) CrslAccountManager.get()
        else DialogsHelper.userCache.get(from)!!).photos

    @JvmStatic
    private fun createMessage(pm: ChatMessage?, pe: AbsMessageEntry?, msg: ChatMessage, photos: List<Photo>): AbsMessageEntry {

        // The stored timestamp is parsed as UTC and reformatted in the local zone; a parse failure
        // is thrown to the caller.
        val createdAt = DateUtils.LOCAL_YYYY_MM_DD_HH_MM_SS.format(DateUtils.UTC_YYYY_MM_DD_HH_MM_SS.parse(msg.created))

        // The when covers every ChatMessageType. The attachment field that matches the type must
        // be non-null, or the !! throws.
        val msgData = when (msg.messageType) {
            ChatMessageType.Text -> CommonMessageEntry(msg.id, createdAt, msg.isMy, photos, msg.text)
            ChatMessageType.Image -> PhotoAttachMessageEntry(msg.id, createdAt, msg.isMy, photos, msg.image!!)
            ChatMessageType.Video -> VideoAttachMessageEntry(msg.id, createdAt, msg.isMy, photos, msg.video!!)
            ChatMessageType.Call -> CallAttachMessageEntry(msg.id, createdAt, msg.isMy, photos, msg.callInformation!!)
        }

        // Marks a day boundary when daysBetween is positive. The raw previous message (pm) is
        // first converted to local time; an existing entry (pe) already holds local time. With
        // neither, the entry always shows its time.
        msgData.isTime = when {
            pm != null -> DateUtils.daysBetween(DateUtils.LOCAL_YYYY_MM_DD_HH_MM_SS.format(DateUtils.UTC_YYYY_MM_DD_HH_MM_SS.parse(pm.created)), msgData.created) > 0
            pe != null -> DateUtils.daysBetween(pe.created, msgData.created) > 0
            else -> true
        }

        return msgData
    }

    @JvmStatic
    private fun stepperPlaceholder() = listOf<AbsMessageEntry>(StepperMessageEntry())

    @JvmStatic
    private fun expiredPlaceholder(userId: Long) = listOf<AbsMessageEntry>(ExpiredMessageEntry(userId))

    @JvmStatic
    private fun matchPlaceholder(created: String, photos: List<Photo>) = listOf<AbsMessageEntry>(MatchMessageEntry(created, photos))

    @JvmStatic
    fun processMessages(mode: ChatController.Mode, user: User, dialog: Dialog, messages: List<ChatMessage>): List<AbsMessageEntry> {

        // EXPIRED is checked regardless of content, so it replaces even a non-empty history.
        // LOCKED and MATCHED give placeholders only when there are no messages.
        if (mode == ChatController.Mode.LOCKED && messages.isEmpty())
            return stepperPlaceholder()

        if (mode == ChatController.Mode.EXPIRED)
            return expiredPlaceholder(user.id)

        if (mode == ChatController.Mode.MATCHED && messages.isEmpty())
            return matchPlaceholder(DateUtils.LOCAL_YYYY_MM_DD_HH_MM_SS.format(DateUtils.UTC_YYYY_MM_DD_HH_MM_SS.parse(dialog.created)), user.photos)

        // Block types compare isMy of the neighbours at index - 1 and index + 1.
        return messages.mapIndexed { index, message ->

            val previousMessage = messages.getOrNull(index - 1)
            val nextMessage = messages.getOrNull(index + 1)

            val newMessage = createMessage(previousMessage, null, message, getAvatars(message.isMy, message.from))

            // A lone message, with no neighbours on either side, falls to the final SINGLE branch.
            when {
                // At the start of the list, a message followed by another from the same sender
                // opens a run.
                previousMessage == null && nextMessage != null -> newMessage.blockType = when {
                    newMessage.isMy == nextMessage.isMy -> MessageBlockType.TOP
                    else -> MessageBlockType.SINGLE
                }
                // For the last message, a run of own messages ends with BOTTOM unless a new day
                // starts. A change of sender gives SINGLE, and two received messages give BOTTOM.
                previousMessage != null && nextMessage == null -> newMessage.blockType = when {
                    previousMessage.isMy && newMessage.isMy -> when {
                        newMessage.isTime -> MessageBlockType.SINGLE
                        else -> MessageBlockType.BOTTOM
                    }
                    previousMessage.isMy && !newMessage.isMy -> MessageBlockType.SINGLE
                    !previousMessage.isMy && newMessage.isMy -> MessageBlockType.SINGLE
                    else -> MessageBlockType.BOTTOM
                }
                // A message between two neighbours is MIDDLE inside a same-sender run, or TOP on a
                // new day. For example, theirs, mine, mine gives TOP; mine, mine, theirs gives
                // BOTTOM; a lone sender switch gives SINGLE.
                previousMessage != null && nextMessage != null -> newMessage.blockType = when {
                    previousMessage.isMy && newMessage.isMy && nextMessage.isMy -> when {
                        newMessage.isTime -> MessageBlockType.TOP
                        else -> MessageBlockType.MIDDLE
                    }
                    !previousMessage.isMy && !newMessage.isMy && !nextMessage.isMy -> when {
                        newMessage.isTime -> MessageBlockType.TOP
                        else -> MessageBlockType.MIDDLE
                    }
                    !previousMessage.isMy && newMessage.isMy && nextMessage.isMy -> MessageBlockType.TOP
                    previousMessage.isMy && !newMessage.isMy && !nextMessage.isMy -> MessageBlockType.TOP
                    !previousMessage.isMy && !newMessage.isMy && nextMessage.isMy -> MessageBlockType.BOTTOM
                    previousMessage.isMy && newMessage.isMy && !nextMessage.isMy -> MessageBlockType.BOTTOM
                    else -> MessageBlockType.SINGLE
                }
                else -> newMessage.blockType = MessageBlockType.SINGLE
            }

            return@mapIndexed newMessage
        }.toList()
    }

    /**
     * entry is the last entry already shown, or null for an empty chat. Here isTime is judged
     * against that entry.
     */
    @JvmStatic
    fun processMessage(entry: AbsMessageEntry?, message: ChatMessage): List<AbsMessageEntry> {

        val newMessage = createMessage(null, entry, message, getAvatars(message.isMy, message.from))

        when {
            entry != null -> {
                // Both messages are from the same side.
                if ((entry.isMy && newMessage.isMy) || (!entry.isMy && !newMessage.isMy)) {

                    if (!newMessage.isTime) {
                        newMessage.blockType = MessageBlockType.BOTTOM
                        // The new message closes the run, so the earlier entry moves back one
                        // step. For example, SINGLE followed by a same-day message becomes TOP,
                        // BOTTOM.
                        entry.blockType = when (entry.blockType) {
                            MessageBlockType.SINGLE -> MessageBlockType.TOP
                            MessageBlockType.MIDDLE -> MessageBlockType.BOTTOM
                            else -> MessageBlockType.MIDDLE
                        }
                    }
                    else {
                        // A new day breaks the run: the new message starts alone, and the earlier
                        // entry closes its run unless it was already SINGLE.
                        newMessage.blockType = MessageBlockType.SINGLE
                        if(entry.blockType != MessageBlockType.SINGLE)
                            entry.blockType = MessageBlockType.BOTTOM
                    }

                } else {
                    // A change of sender ends the earlier run in the same way.
                    newMessage.blockType = MessageBlockType.SINGLE
                    if(entry.blockType != MessageBlockType.SINGLE)
                        entry.blockType = MessageBlockType.BOTTOM
                }
            }
            else -> newMessage.blockType = MessageBlockType.SINGLE
        }

        // The changed entry comes first, so the caller can redraw it along with the new message.
        val entries = mutableListOf<AbsMessageEntry>()
        if (entry != null)
            entries.add(entry)

        entries.add(newMessage)
        return entries
    }
}
