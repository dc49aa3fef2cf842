/*
 * A row with an icon, a title and a switch for one of three permissions. Assigning type loads the
 * icon and title from the enum's resource ids. init does not do this, so until then the row shows
 * the layout's own content. setChecked stores the flag, pushes it to the switch and disables the
 * row while checked or enables it while unchecked. init calls setChecked(true), so a new row
 * starts switched on and disabled.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat

import com.lanlarel.android.R
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.disable
import com.lanlarel.android.utils.enable
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.updatePadding

class CrslPermissionRow @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  companion object {
    private val PADDING = Screen.dp(8)
  }

  /**
   * Each constant pairs the drawable and string resource shown for that permission.
   */
  enum class Permission(@DrawableRes val iconId: Int, @StringRes val titleId: Int) {
    LOCATION(R.drawable.ic_permission_location, R.string.permission_location),
    CAMERA(R.drawable.ic_permission_camera, R.string.permission_camera),
    MIC(R.drawable.ic_permission_mic, R.string.permission_mic)
  }

  var type: Permission = Permission.LOCATION
    set(value) {
      field = value
      configureView()
    }

  private var isChecked = true

  init {
    inflate(context, R.layout.view_permission_row, this)
    updatePadding(left = PADDING, right = PADDING)
    setBackgroundId(R.drawable.bg_permission_row)
    setChecked(true)
  }

  fun setChecked(checked: Boolean) {
    isChecked = checked
    toggle()
  }

  private fun configureView() {
    findViewById<ImageView>(R.id.icon).setSrcId(type.iconId)
    findViewById<TextView>(R.id.title).setText(type.titleId)
  }

  private fun toggle() {
    with(findViewById<SwitchCompat>(R.id.sSwitch)) {
      // The qualified this is needed because inside with, a bare isChecked names the switch's own
      // property.
      isChecked = this@CrslPermissionRow.isChecked
    }
    if (isChecked) disable() else enable()
  }
}
