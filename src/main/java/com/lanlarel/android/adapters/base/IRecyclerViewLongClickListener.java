/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.lanlarel.android.adapters.base;

public interface IRecyclerViewLongClickListener {
}
