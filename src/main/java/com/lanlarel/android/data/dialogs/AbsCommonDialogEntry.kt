/*
 * A base dialog entry that adds an optional created string, null by default.
 */
package com.lanlarel.android.data.dialogs

abstract class AbsCommonDialogEntry(
    val created: String? = null
) : AbsDialogEntry()
