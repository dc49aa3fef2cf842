/*
 * Callback taking a keyboard height together with an orientation value.
 */
package com.lanlarel.android.utils;

public interface KeyboardHeightObserver {

        void onKeyboardHeightChanged(int height, int orientation);

}
