/*
 * Binds the profile bio into an editable field and, on each edit, broadcasts the trimmed text
 * through NotificationCenter and refreshes the counter beside it.
 */
package com.lanlarel.android.adapters.holder.profile_settings

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.profile_settings.AboutMeEntry
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.getString
import kotlinx.android.synthetic.main.item_about_me.*

class AboutMeHolder(view: View) : BaseViewHolder<AboutMeEntry>(view) {

    override fun bind(entry: AboutMeEntry) {
        // The watcher from init is already attached, so setting the text here also posts the
        // notification and updates the counter.
        etAboutMe.setText(entry.bio)
    }

    override fun flush() {}

    // Counts trimmed characters, so "  hi  " shows "2 / 70"; blank or whitespace-only text shows
    // the add-bio prompt instead.
    fun updateCounter(editable: Editable) {
        val clear = editable.trim()
        tvAboutMeCounter.text =
            if (clear.isNotBlank()) "%d / 70".format(clear.length)
            else getString(R.string.profile_add_bio)
    }

    init {
        // Gives the keyboard a Done action and sentence capitalisation.
        etAboutMe.imeOptions = EditorInfo.IME_ACTION_DONE
        etAboutMe.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        etAboutMe.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                NotificationCenter.postNotificationName(
                    NotificationCenter.aboutMeTextChanged,
                    editable.trim().toString()
                )
                updateCounter(editable)
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })
    }
}
