/*
 * Profile settings row holding music, movies and books strings for the item_interests layout.
 */
package com.lanlarel.android.data.profile_settings;

import com.lanlarel.android.R;

public final class InterestsEntry extends AbsProfileSettingsEntry {
  private final String music;
  private final String movies;
  private final String books;
  private final int type = R.layout.item_interests;

  public final String getMusic() {
    return music;
  }

  public final String getMovies() {
    return movies;
  }

  public final String getBooks() {
    return books;
  }

  /**
   * All three parameters are Strings, so swapped arguments still compile; the order is music,
   * movies, books, and none is checked for null or empty.
   */
  public InterestsEntry(String music, String movies, String books) {
    this.music = music;
    this.movies = movies;
    this.books = books;
  }

  public final int getType() {
    return this.type;
  }
}
