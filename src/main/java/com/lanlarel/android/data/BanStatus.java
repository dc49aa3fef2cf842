/*
 * Maps the server's ban-state strings to constants through Gson and gives each constant the
 * resources for showing that state: a string, a background drawable, a text color, a font and an
 * enabled flag.
 */
package com.lanlarel.android.data;

import com.google.gson.annotations.SerializedName;
import com.lanlarel.android.R;

public enum BanStatus {
  @SerializedName("no")
  NO(-1, -1, -1, -1, false),
  @SerializedName("block")
  BLOCK(R.string.profile_blocked, R.drawable.bg_rounded_red, -1, R.font.roboto_regular, true),
  @SerializedName("asked_for_mistake")
  ASKED_FOR_MISTAKE(R.string.profile_asked_for_mistake, R.drawable.bg_rounded_yellow, -7302237, R.font.font_semibold, false),
  @SerializedName("confirmed_block")
  CONFIRMED_BLOCK(R.string.profile_confirmed_block, R.drawable.bg_rounded_dull_red, -45718, R.font.font_semibold, false);

  private final int text;
  private final int bg;
  // ARGB color value, not a resource id
  private final int textColor;
  private final int font;
  private final boolean enabled;

  BanStatus(int text, int bg, int textColor, int font, boolean enabled) {
    this.text = text;
    this.bg = bg;
    this.textColor = textColor;
    this.font = font;
    this.enabled = enabled;
  }

  public final int getText() {
    return text;
  }

  public final int getBg() {
    return bg;
  }

  public final int getTextColor() {
    return textColor;
  }

  public final int getFont() {
    return font;
  }

  public final boolean getEnabled() {
    return enabled;
  }
}
