/*
 * Shows three interest buttons for music, movies and books, setting their titles once at creation
 * and their values from each bound entry.
 */
package com.lanlarel.android.adapters.holder.profile_settings

import android.view.View
import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.profile_settings.InterestsEntry
import com.lanlarel.android.utils.getString
import com.lanlarel.android.utils.onClickWithLock
import kotlinx.android.synthetic.main.item_interests.*

class InterestsHolder(view: View) : BaseViewHolder<InterestsEntry>(view) {

    override fun bind(entry: InterestsEntry) {
        btnMusic.value = entry.music
        btnMovies.value = entry.movies
        btnBooks.value = entry.books
    }

    override fun flush() {}

    init {
        btnMusic.title = getString(R.string.profile_settings_music)
        // Each button passes itself to viewClickListener, so the receiver tells the three apart by
        // the clicked view; with no listener set, the click does nothing.
        btnMusic.onClickWithLock {
            viewClickListener?.onClick(it)
        }
        btnMovies.title = getString(R.string.profile_settings_movies)
        btnMovies.onClickWithLock {
            viewClickListener?.onClick(it)
        }
        btnBooks.title = getString(R.string.profile_settings_books)
        btnBooks.onClickWithLock {
            viewClickListener?.onClick(it)
        }
    }
}
