/*
 * Adds a fixed gap between RecyclerView items along one axis. Every item except the last gets the
 * gap after it, on the bottom or right. The flags can add a gap before the first item and after
 * the last one.
 */
package com.lanlarel.android.utils.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
  private val orientation: Orientation,
  private val value: Int,
  private val isDrawFirst: Boolean = false,
  private val isDrawLast: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      val isFirst = parent.getChildAdapterPosition(view) == 0
      // The !! throws if no adapter is attached.
      val isLast = parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1

      when (orientation) {
        Orientation.VERTICAL -> {
          if (isDrawFirst && isFirst) {
            outRect.top = value
          }
          // With value 8, three items and no flags, items 0 and 1 get a bottom offset of 8 and
          // item 2 gets none.
          if (isDrawLast || !isLast) {
            outRect.bottom = value
          }
        }
        Orientation.HORIZONTAL -> {
          if (isDrawFirst && isFirst) {
            outRect.left = value
          }
          if (isDrawLast || !isLast) {
            outRect.right = value
          }
        }
      }
    }

  enum class Orientation {
    VERTICAL,
    HORIZONTAL
  }
}
