/*
 * Reads gender from JSON, where the strings 0, 1 and 2 select BOTH, MALE and FEMALE.
 */
package com.lanlarel.android.data;

import com.google.gson.annotations.SerializedName;

public enum Gender {
  @SerializedName("0")
  BOTH,
  @SerializedName("1")
  MALE,
  @SerializedName("2")
  FEMALE
}
