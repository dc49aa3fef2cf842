/*
 * Profile settings row for the item_personal_views layout, holding four SocialProfile nested-type
 * values and one free-text string, each stored as passed and exposed by its own getter.
 */
package com.lanlarel.android.data.profile_settings;

import com.lanlarel.android.R;
import com.lanlarel.android.data.SocialProfile;

public final class PersonalViewsEntry extends AbsProfileSettingsEntry {
  private final SocialProfile.LifeMain lifeMain;
  private final SocialProfile.PeopleMain peopleMain;
  private final SocialProfile.Smoking smoking;
  private final SocialProfile.Alcohol alcohol;
  private final String inspiredBy;
  private final int type = R.layout.item_personal_views;

  public final SocialProfile.LifeMain getLifeMain() {
    return lifeMain;
  }

  public final SocialProfile.PeopleMain getPeopleMain() {
    return peopleMain;
  }

  public final SocialProfile.Smoking getSmoking() {
    return smoking;
  }

  public final SocialProfile.Alcohol getAlcohol() {
    return alcohol;
  }

  public final String getInspiredBy() {
    return inspiredBy;
  }

  /**
   * The order is life, people, smoking, alcohol, then the inspiredBy text; each of the four typed
   * values has a distinct type, so the compiler rejects swapped arguments among them.
   */
  public PersonalViewsEntry(SocialProfile.LifeMain lifeMain, SocialProfile.PeopleMain peopleMain, SocialProfile.Smoking smoking, SocialProfile.Alcohol alcohol, String inspiredBy) {
    this.lifeMain = lifeMain;
    this.peopleMain = peopleMain;
    this.smoking = smoking;
    this.alcohol = alcohol;
    this.inspiredBy = inspiredBy;
  }

  public final int getType() {
    return this.type;
  }
}
