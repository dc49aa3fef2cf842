/*
 * Opens the media viewer when an attachment in the chat is tapped, using the video URL or the
 * photo's large URL.
 */
package com.lanlarel.android.ui.controller.main.messages

import com.lanlarel.android.data.messages.AbsMessageEntry
import com.lanlarel.android.data.messages.PhotoAttachMessageEntry
import com.lanlarel.android.data.messages.VideoAttachMessageEntry

internal class AttachmentClickListener(private val controller: ChatController): (AbsMessageEntry, Int) -> Unit {

    override fun invoke(entry: AbsMessageEntry, _id: Int) {
        // Other entry types do nothing, and the id is ignored.
        when (entry) {
            is VideoAttachMessageEntry -> controller.openMediaViewer(entry.video.url)
            is PhotoAttachMessageEntry -> controller.openMediaViewer(entry.photo.largeUrl)
        }
    }
}
