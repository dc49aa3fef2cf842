/*
 * Maps each blur level to a semicolon-separated key=value settings string held in value.
 */
package com.lanlarel.android.ui.activity.videochat

enum class BlurMode(val value: String) {
    INTENSIVE("effect=255;saturation=255;blur=255"),
    SOFT("effect=255;saturation=255;blur=150"),
    OFF("effect=0;saturation=255;blur=255")
}
