/*
 * Pairs a dialog button label with the value it yields; ok uses the platform OK text.
 */
package splitties.alertdialog.appcompat.coroutines

import splitties.init.appCtx

class DialogButton<out T>(val text: CharSequence, val value: T) {
    companion object {
        inline fun <T> ok(value: T) = DialogButton(text = appCtx.getText(android.R.string.ok), value = value)
    }
}
