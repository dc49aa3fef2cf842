/*
 * Makes a linear layout manager lay out items beyond the visible area by a fixed extra amount.
 */
package com.lanlarel.android.utils.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.utils.Screen

/**
 * RecyclerView LinearLayoutManager decorator which preload items below/above range of visible
 */
class SmoothLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

  private companion object {
    /**
     * Computed once from Screen.dp(300) and shared by every instance.
     */
    private val preloadSize = Screen.dp(300)
  }

  override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
    return preloadSize
  }
}
