/*
 * Profile settings row with work and education strings for the item_work_education layout.
 */
package com.lanlarel.android.data.profile_settings;

import com.lanlarel.android.R;

public final class WorkEducationEntry extends AbsProfileSettingsEntry {
  private final String work;
  private final String education;
  private final int type = R.layout.item_work_education;

  public final String getWork() {
    return work;
  }

  public final String getEducation() {
    return education;
  }

  /**
   * Both parameters are Strings, so swapped arguments still compile; work comes first.
   */
  public WorkEducationEntry(String work, String education) {
    this.work = work;
    this.education = education;
  }

  public final int getType() {
    return this.type;
  }
}
