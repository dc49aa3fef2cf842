/*
 * Base for chat message rows, holding id, creation time, sender side and avatars; blockType is
 * lateinit, so it must be assigned before avatarVisibility is read or an exception is thrown.
 */
package com.lanlarel.android.data.messages

import android.view.View
import com.lanlarel.android.adapters.base.ViewModel
import com.lanlarel.android.data.Photo
import com.lanlarel.android.utils.DateUtils

abstract class AbsMessageEntry(
    val id: Long,
    val created: String,
    val isMy: Boolean,
    val avatars: List<Photo>
) : ViewModel() {
    lateinit var blockType: MessageBlockType
    var isTime: Boolean = false

    val time: String
        get() = DateUtils.getDialogTime(created)

    /**
     * The avatar shows only on SINGLE or TOP rows of a block.
     */
    val avatarVisibility: Int
        get() = when (blockType) {
            MessageBlockType.SINGLE,
            MessageBlockType.TOP -> View.VISIBLE
            MessageBlockType.MIDDLE,
            MessageBlockType.BOTTOM -> View.GONE
        }
}
