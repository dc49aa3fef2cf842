/*
 * Maps the default locale to a supported language code, falling back to Russian.
 */
package com.lanlarel.android.utils

import java.util.Locale

object Lang {
    val lang: String
        get() {
            // Matches substrings of the whole locale string, so en_US gives "en" and any unmatched
            // locale gives "ru".
            return if (Locale.getDefault().toString().contains("ru", ignoreCase = true))
                "ru"
            else if (Locale.getDefault().toString().contains("en", ignoreCase = true))
                "en"
            else
                "ru"
        }

    val langNum: Int
        get() {
            return when (lang) {
                "ru" -> 0
                "en" -> 1
                else -> 0
            }
        }

    val isEng: Boolean
        get() = "en" == lang
}
