/*
 * Shows one media URL full screen: as a 9:16 video played by ExoPlayer with a story progress bar,
 * or otherwise as an image. initializeViews builds the player and wires the close button, the
 * texture view's sizing and the playback listener. onCreateActions then uses that player, so the
 * player must already exist, and it picks video or image from the URL's ending. The player's life
 * follows the view: it is re-prepared on attach, stopped on detach and released when the view is
 * destroyed.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lanlarel.android.R
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.appCtx
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.exoplayer.Mp4ExtractorFactory
import com.lanlarel.android.utils.exoplayer.VideoAudioRendererFactory
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.load
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.show
import com.lanlarel.android.views.CrslStoryProgressBar

class MediaViewerController(
        bundle: Bundle? = null
) : BaseController(bundle) {

    // Built with each view in initializeViews, as onDestroyView releases it with the view.
    private lateinit var player: SimpleExoPlayer

    /**
     * Read once on first use; it throws if the controller was built without a bundle or without a
     * "url" entry, which create always supplies.
     */
    private val url: String by lazy(LazyThreadSafetyMode.NONE) {
        bundle!!.getString("url")!!
    }

    override val contentResId: Int = R.layout.controller_media_viewer

    override fun initializeViews() {
        player = SimpleExoPlayer.Builder(appCtx, VideoAudioRendererFactory(appCtx)).setTrackSelector(DefaultTrackSelector()).build()

        containerView!!.findViewById<ImageView>(R.id.btnClose).apply {

            val lp = this.layoutParams as ViewGroup.MarginLayoutParams
            // Adds to the existing margin so the button sits below the status bar; the layout
            // params come fresh with each inflated view.
            lp.topMargin += Screen.statusBarHeight

            onClickWithLock {
                popThisController()
            }
        }

        containerView!!.findViewById<CrslStoryProgressBar>(R.id.storyProgress).apply {
            val lp = this.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin += Screen.statusBarHeight
        }

        containerView!!.findViewById<TextureView>(R.id.tvVideo).apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Layout passes before the view is measured are skipped; removing the listener
                    // keeps the resize to a single pass and stops it from firing again on its own
                    // requestLayout.
                    if (this@apply.measuredWidth > 0 && this@apply.measuredHeight > 0) {
                        this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // width derived from height for a 9:16 video
                        val newWidth = ((this@apply.height / 16) * 9)
                        this@apply.layoutParams.width = newWidth
                        this@apply.requestLayout()
                    }
                }
            })
        }

        player.apply {
            this.setVideoTextureView(containerView!!.findViewById<TextureView>(R.id.tvVideo))
            this.playWhenReady = true
            this.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // When the video finishes, the viewer closes itself, just as the close button
                    // does.
                    if (playbackState == Player.STATE_ENDED) {
                        popThisController()
                    }

                    if (playbackState == Player.STATE_READY) {
                        // Duration is only known once the player is READY, so the progress bar
                        // gets it here.
                        containerView!!.findViewById<CrslStoryProgressBar>(R.id.storyProgress).videoDuration = this@apply.duration
                    }
                }

            })
        }
    }

    override fun onCreateActions() {
        // The suffix test is case-sensitive and sees the whole string, so ".MP4" or a URL ending
        // in a query string takes the image branch.
        if (url.endsWith(".mp4")) {

            containerView!!.findViewById<ImageView>(R.id.ivPhoto).gone()
            containerView!!.findViewById<TextureView>(R.id.tvVideo).show()
            val dataSource = DefaultDataSourceFactory(appCtx, Util.getUserAgent(appCtx, appCtx.applicationInfo.loadLabel(appCtx.packageManager).toString()))
            val mediaSource = ProgressiveMediaSource.Factory(dataSource, Mp4ExtractorFactory()).createMediaSource(Uri.parse(url))

            player.prepare(mediaSource)

        } else {
            containerView!!.findViewById<TextureView>(R.id.tvVideo).gone()
            containerView!!.findViewById<CrslStoryProgressBar>(R.id.storyProgress).gone()
            containerView!!.findViewById<ImageView>(R.id.ivPhoto).show()
            containerView!!.findViewById<ImageView>(R.id.ivPhoto).load(url)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The item count is non-zero only if a video was prepared; retry re-prepares the player
        // that onDetach left stopped, while the image case skips this.
        if (player.mediaItemCount > 0) player.retry()
    }

    override fun onDetach(view: View) {
        player.stop()

        super.onDetach(view)
    }

    override fun onDestroyView(view: View) {
        // Releases the player built for this view; the next initializeViews creates a new one.
        player.release()

        super.onDestroyView(view)
    }

    companion object {
        /**
         * Stores the URL under the "url" key that the lazy url property reads.
         */
        fun create(url: String) = MediaViewerController(createBundle("url" to url))
    }
}
