/*
 * Turns comma-separated text, one country per line, into PhoneFormat objects.
 */
package com.lanlarel.android.utils

import java.io.InputStream

object PhoneFormatParser {

    fun read(inputStream: InputStream): List<PhoneFormat> {
        // toList runs inside use, so every line is read before the reader closes.
        inputStream.bufferedReader().use { reader ->
            return reader.lineSequence().map { line ->
                val tokens = line.split(",")
                // A line with fewer than five fields, including an empty line, throws
                // IndexOutOfBoundsException, and extra fields are dropped.
                PhoneFormat(tokens[0], tokens[1], tokens[2], tokens[3], tokens[4])
            }.toList()
        }
    }
}
