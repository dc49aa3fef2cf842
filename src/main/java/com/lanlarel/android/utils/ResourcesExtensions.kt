package com.lanlarel.android.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Lookups without a receiver go through the application context; the View forms use the view's
 * own (themed, localised) context.
 */
fun getString(@StringRes id: Int, vararg args: Any?): String = appCtx.formatString(id, args)

fun View.string(@StringRes id: Int, vararg args: Any?): String = context.formatString(id, args)

// Without arguments the text is returned as is, so a literal '%' in it needs no escaping.
private fun Context.formatString(id: Int, args: Array<out Any?>) =
    if (args.isEmpty()) getString(id) else getString(id, *args)

fun plurals(@PluralsRes id: Int, n: Int): String = plurals(appCtx, id, n)

fun plurals(ctx: Context, @PluralsRes id: Int, n: Int): String = ctx.resources.getQuantityString(id, n, n)

fun stringArray(@ArrayRes id: Int): Array<String> = appCtx.resources.getStringArray(id)

fun drawable(@DrawableRes id: Int): Drawable? = drawable(appCtx, id)

fun drawable(ctx: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(ctx, id)

/**
 * A tinted copy: mutate keeps the tint off other users of the same resource.
 */
fun View.drawable(@DrawableRes id: Int, tint: Int): Drawable? =
    drawable(context, id)?.mutate()?.apply { setColorFilter(tint, PorterDuff.Mode.SRC_IN) }

@JvmName("tintedDrawable")
fun drawable(view: View, @DrawableRes id: Int, tint: Int): Drawable? = view.drawable(id, tint)

fun font(@FontRes id: Int): Typeface? = ResourcesCompat.getFont(appCtx, id)

fun font(view: View, @FontRes id: Int): Typeface? = ResourcesCompat.getFont(view.context, id)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)
