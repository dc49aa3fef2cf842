/*
 * Builds the VK OAuth authorize URL for the token response type and pulls the access token out of
 * the redirect URL.
 */
package com.lanlarel.android.utils

import com.lanlarel.android.App
import com.lanlarel.android.R
import java.util.regex.Pattern

object AuthHelper {

  val url: String
    get() = "https://oauth.vk.com/authorize?client_id=" + App.Consts.applicationContext.getString(
      R.string.vk_app_id) + "&display=mobile&scope=offline&redirect_uri=https://oauth.vk.com/blank.html&response_type=token&v=" + App.Consts.applicationContext.getString(
      R.string.vk_api_version)

  fun parseRedirectUrl(url: String): String {
    // The non-greedy group stops at the first '&', so "access_token=abc&expires_in=0" yields
    // "abc". A token with no '&' after it does not match and throws.
    return extractPattern(url, "access_token=(.*?)&") ?: throw NullPointerException()
  }

  private fun extractPattern(string: String, pattern: String): String? {
    val m = Pattern.compile(pattern).matcher(string)
    return if (!m.find())
      null
    else m.toMatchResult().group(1)
  }
}
