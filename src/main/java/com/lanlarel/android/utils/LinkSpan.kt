package com.lanlarel.android.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

/** A link in text that opens the url in a browser. */
class LinkSpan(private val url: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        try {
            widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            loge(message = "No activity opens $url", e = e)
        }
    }
}
