package com.lanlarel.android.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.bluelinelabs.conductor.Controller
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.lanlarel.android.App
import com.lanlarel.android.R
import java.io.Serializable
import java.util.Locale

/**
 * The application context that App.onCreate stores; the property and the function are one value.
 */
val appCtx: Context
    get() = App.applicationContext

@JvmName("applicationContext")
fun getAppCtx(): Context = appCtx

fun Context.toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Context.toast(@StringRes id: Int) = Toast.makeText(this, id, Toast.LENGTH_SHORT).show()

fun Controller.toast(@StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    activity?.let { Toast.makeText(it, id, duration).show() }
}

/**
 * title and message are each a string id or text. AlertDialog shows either a message or a list, so
 * when the block sets a list and there is no title, the message heads the list as its title.
 */
fun Context.showAlert(
    title: Any? = null,
    message: Any? = null,
    block: AlertDialog.Builder.() -> Unit
): AlertDialog = AlertDialog.Builder(this).run {
    text(title)?.let { setTitle(it) }
    block()
    create()
}.apply {
    text(message)?.let { if (listView != null && text(title) == null) setTitle(it) else setMessage(it) }
    showStyled()
}

/**
 * Nothing is shown while the controller has no activity. The block gets the builder both as this
 * and as its argument.
 */
fun Controller.showAlert(
    @StringRes titleId: Int,
    builder: AlertDialog.Builder.(AlertDialog.Builder) -> Unit
): AlertDialog? = activity?.let { activity ->
    AlertDialog.Builder(activity).run {
        setTitle(titleId)
        builder(this, this)
        create()
    }.apply { showStyled() }
}

private fun Context.text(value: Any?): CharSequence? = when (value) {
    is Int -> getText(value)
    is CharSequence -> value
    else -> null
}

// The same look as the app's other alerts: rounded background and blue buttons.
private fun AlertDialog.showStyled() {
    show()
    window?.setBackgroundDrawableResource(R.drawable.bg_alert_dialog)
    for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
        getButton(which)?.setTextColor(0xFF205AF1.toInt())
    }
}

/**
 * Each value goes in under its type: enums and other Serializable values are read back with
 * getSerializable, lists as ArrayList (of Parcelables when every item is one, otherwise
 * serializable; such a list stays in memory only unless its items are Serializable).
 */
@Suppress("UNCHECKED_CAST")
fun createBundle(vararg pairs: Pair<String, Any?>): Bundle = Bundle().apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Boolean -> putBoolean(key, value)
            is Parcelable -> putParcelable(key, value)
            is List<*> ->
                if (value.all { it is Parcelable }) putParcelableArrayList(key, ArrayList(value as List<Parcelable>))
                else putSerializable(key, ArrayList(value))
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Unsupported value for \"$key\": ${value.javaClass.name}")
        }
    }
}

fun Context.createIntent(cls: Class<*>, vararg extras: Pair<String, Any?>): Intent =
    Intent(this, cls).putExtras(createBundle(*extras))

fun Activity.internalStartActivity(cls: Class<out Activity>, vararg params: Pair<String, Any?>) =
    startActivity(createIntent(cls, *params))

fun internalStartActivity(ctx: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
    ctx.startActivity(ctx.createIntent(cls, *params))

fun Activity.hideKeyboard() {
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The keyboard always slides away with the input method's own animation, so anim changes nothing.
 */
fun Controller.hideKeyboard(@Suppress("UNUSED_PARAMETER") anim: Boolean = false) {
    activity?.hideKeyboard()
}

fun Controller.showKeyboardOnView(view: View) {
    view.requestFocus()
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * A server error code is the name of its text: "network_error" gives R.string.network_error. An
 * unknown code gives the generic error text.
 */
fun getErrorString(code: String): String {
    val id = appCtx.resources.getIdentifier(code.toLowerCase(Locale.ROOT), "string", appCtx.packageName)
    return appCtx.getString(if (code.isNotBlank() && id != 0) id else R.string.error)
}

val Context.glideRequestManager: RequestManager
    get() = Glide.with(this)

@JvmName("glideRequests")
fun Context.getGlideRequestManager(): RequestManager = glideRequestManager
