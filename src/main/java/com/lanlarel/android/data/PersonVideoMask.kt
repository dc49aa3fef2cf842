/*
 * Video mask list item with file and preview paths and a mutable checked flag.
 */
package com.lanlarel.android.data

import com.lanlarel.android.R
import com.lanlarel.android.adapters.base.ViewModel

data class PersonVideoMask(
    val name: String?,
    val path: String?,
    val previewPath: String?,
    var isChecked: Boolean
) : ViewModel() {
    /**
     * The adapter's view type is the mask_item layout id.
     */
    override fun getType() = R.layout.mask_item
}
