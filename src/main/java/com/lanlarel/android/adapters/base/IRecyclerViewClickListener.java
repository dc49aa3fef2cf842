/*
 * Declares onItemClick, a callback that receives one item position.
 */
package com.lanlarel.android.adapters.base;

public interface IRecyclerViewClickListener {
    void onItemClick(int position);
}
