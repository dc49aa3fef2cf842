/*
 * Names four block positions, TOP, MIDDLE, BOTTOM and SINGLE, with no data attached.
 */
package com.lanlarel.android.data.messages;

public enum MessageBlockType {
  TOP, MIDDLE, BOTTOM, SINGLE
}
