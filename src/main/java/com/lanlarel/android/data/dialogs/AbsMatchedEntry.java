/*
 * Groups the entries that MatchedContainerEntry can hold; it declares no members.
 */
package com.lanlarel.android.data.dialogs;

public abstract class AbsMatchedEntry extends AbsDialogEntry {
}
