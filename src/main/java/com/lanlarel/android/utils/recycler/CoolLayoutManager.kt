/*
 * Gives the vertical scrollbar item-based units instead of pixels, with each adapter item worth
 * 1000 units. The range is (itemCount - 1) * 1000 and the thumb is a fixed 3000 units whenever any
 * child is laid out. The offset is the first visible item's index times 1000 plus the part of that
 * item scrolled off the top. Smooth scrollbar mode is switched off at construction.
 */
package com.lanlarel.android.utils.recycler

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Class represents custom layout manager. It is derived from LinearLayoutManager and
 * modifies range, extent and offset of the vertical scrollbar.
 */
open class CoolLayoutManager(context: Context) : LinearLayoutManager(context) {

  private companion object {
    private const val RANGE_MULTIPLIER = 1000
  }

  init {
    isSmoothScrollbarEnabled = false
  }

  override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
    if (childCount > 0) return RANGE_MULTIPLIER * 3
    return 0
  }

  override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
    // Clamped at 0 so an empty adapter gives no negative range.
    return Math.max(((itemCount - 1) * RANGE_MULTIPLIER), 0)
  }

  override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
    if (childCount <= 0) return 0
    val lastCompletelyVisibleItemPosition = findLastCompletelyVisibleItemPosition()
    // Once the last item is fully visible, the offset is pinned to the range end so the thumb
    // reaches the bottom.
    if (lastCompletelyVisibleItemPosition == itemCount - 1) {
      return Math.max((itemCount - 1) * RANGE_MULTIPLIER, 0)
    } else {
      var offset = 0
      val firstVisibleItemPosition = findFirstVisibleItemPosition()
      if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return 0
      val firstItemView = findViewByPosition(firstVisibleItemPosition) ?: return 0
      val firstItemTop = getDecoratedTop(firstItemView)
      val firstItemHeight = getDecoratedMeasuredHeight(firstItemView)
      if (firstItemHeight > 0) {
        // Scales the scrolled-off part of the first item to 0..1000, for example top -50 and
        // height 200 give 250, so position 3 yields 3250.
        offset = Math.abs((firstItemTop * RANGE_MULTIPLIER) / firstItemHeight)
      }
      if (offset == 0 && firstVisibleItemPosition > 0) {
        // An item aligned exactly at the top reports one unit less, so position 3 gives 2999
        // rather than 3000.
        return firstVisibleItemPosition * RANGE_MULTIPLIER - 1
      }
      return firstVisibleItemPosition * RANGE_MULTIPLIER + offset
    }
  }
}
