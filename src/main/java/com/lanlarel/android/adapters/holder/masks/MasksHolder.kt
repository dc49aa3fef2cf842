/*
 * Shows one mask in a list, with its preview plus a background and progress bar that follow the
 * mask's download state. Binding registers the holder with MasksManager as a download listener
 * keyed by the item's downloadId, so progress and completion callbacks come back here. On
 * completion, the mask is loaded into the call only if the item is still checked.
 */
package com.lanlarel.android.adapters.holder.masks

import android.view.View
import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.utils.Mask
import com.lanlarel.android.utils.Mask.State.CHECKED
import com.lanlarel.android.utils.Mask.State.DOWNLOADING
import com.lanlarel.android.utils.Mask.State.UNCHECKED
import com.lanlarel.android.utils.MasksManager
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.getDecodedBase64
import com.lanlarel.android.utils.glideRequestManager
import com.lanlarel.android.utils.launchUI
import com.lanlarel.android.utils.loadInternal
import com.lanlarel.android.utils.onClick
import com.lanlarel.android.utils.visible
import com.lanlarel.android.voip.Voip
import kotlinx.android.synthetic.main.item_mask.*

class MasksHolder(view: View) : BaseViewHolder<Mask>(view),
    MasksManager.DownloadProgressListener {

    // Assigned in bind; downloadId reads it, so it must be set before the holder registers as a
    // listener.
    private lateinit var item: Mask
    // Starts UNCHECKED to match the background set in init, because setState skips a state equal
    // to the current one.
    private var state: Mask.State = Mask.State.UNCHECKED

    private fun setState(newState: Mask.State) {
        if (state == newState)
            return

        this.state = newState

        // UI work is posted through launchUI so onMaskReady can call setState; each real change
        // also resets the progress to 0.
        launchUI {
            pbProgress.progress = 0
            pbProgress.visible(newState == DOWNLOADING)

            val drawable = when (newState) {
                UNCHECKED, DOWNLOADING -> ViewsHelper.videochatControls
                CHECKED -> ViewsHelper.videochatControlsWhite
            }
            ivMask.background = drawable
        }
    }

    override val downloadId get() = item.downloadId

    override fun bind(item: Mask) {
        this.item = item

        MasksManager.addDownloadListener(this)
        setState(item.state)

        // The preview is forced non-null, so a mask without one throws here.
        ivMask.loadInternal(itemView.context.glideRequestManager, item.preview!!.getDecodedBase64(), false, false, noCache = true)
    }

    override fun onProgressChanged(progress: Int) {
        pbProgress.progress = progress
    }

    override fun onMaskReady(index: Int) {
        // The downloaded mask is applied to the call only if it is still selected
        val state =
            if (item.isChecked) {
                Voip.instance.LoadMask(item.jsonPath)
                CHECKED
            } else UNCHECKED

        setState(state)
    }

    override fun flush() {}

    init {
        ivMask.background = ViewsHelper.videochatControls
        itemView.onClick { clickListener?.onItemClick(adapterPosition) }
    }
}
