/*
 * The three load states reported to the dating screen's listener.
 */
package com.lanlarel.android.utils.dating

sealed class DataState {
    object Loading : DataState()
    object Loaded : DataState()
    object LocationTrouble : DataState()
}
