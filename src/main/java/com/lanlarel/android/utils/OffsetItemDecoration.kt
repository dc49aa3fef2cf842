/*
 * Gives every item in a RecyclerView the same fixed padding on each side.
 */
package com.lanlarel.android.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OffsetItemDecoration(private val left: Int = 0,
                           private val top: Int = 0,
                           private val right: Int = 0,
                           private val bottom: Int = 0) : RecyclerView.ItemDecoration() {

    /**
     * Both neighbours add their offsets, so top 8 and bottom 8 leave 16 pixels between adjacent
     * items.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
