/*
 * Holds one shared compiled pattern that matches runs of one or more non-digit characters.
 */
package com.lanlarel.android.utils.phone_mask

import java.util.regex.Pattern

internal object Utils {
  val notDigitRegex: Pattern = Pattern.compile("[^\\d]+")
}
