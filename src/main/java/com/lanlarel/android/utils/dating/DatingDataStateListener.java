/*
 * Single-method callback that receives a DataState value from its caller.
 */
package com.lanlarel.android.utils.dating;

public interface DatingDataStateListener {

  void onDataStateChanged(DataState dataState);
}
