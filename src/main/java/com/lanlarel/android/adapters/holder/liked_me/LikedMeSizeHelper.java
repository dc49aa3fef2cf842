/*
 * Sizes liked-me grid cells so two fit side by side across the screen width, with PADDING on both
 * outer edges, one SPACE gap between them, and a height 1.45 times the width.
 */
package com.lanlarel.android.adapters.holder.liked_me;

import android.view.View;
import android.view.ViewGroup;

import com.lanlarel.android.utils.Screen;

public final class LikedMeSizeHelper {
    private static final int PADDING;
    private static final int SPACE;
    public static final LikedMeSizeHelper INSTANCE;

    public final int getPADDING() {
        return PADDING;
    }

    public final int getSPACE() {
        return SPACE;
    }

    public final void calculateAndSetSize(View itemview) {
        // Example: if the width is 1080 px, PADDING is 48 and SPACE is 36, size is (1080 - 96 -
        // 36) / 2 = 474 and the height is (int)(474 * 1.45) = 687.
        int size = (Screen.INSTANCE.getWidth() - PADDING * 2 - SPACE) / 2;
        ViewGroup.LayoutParams layoutParams = itemview.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = (int)(size * 1.45F);
        itemview.setLayoutParams(layoutParams);
    }

    private LikedMeSizeHelper() {
    }

    static {
        INSTANCE = new LikedMeSizeHelper();
        PADDING = Screen.INSTANCE.dp(16);
        SPACE = Screen.INSTANCE.dp(12);
    }
}
