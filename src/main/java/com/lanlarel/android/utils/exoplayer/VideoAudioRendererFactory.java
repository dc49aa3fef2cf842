/*
 * Builds the renderers for an ExoPlayer instance: one audio, one video and one metadata renderer,
 * each created from the Context kept at construction. The text output passed in is never used, so
 * no subtitle renderer exists. Each renderer posts its events through the supplied Handler.
 */
package com.lanlarel.android.utils.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class VideoAudioRendererFactory implements RenderersFactory {

  private final Context context;

  public VideoAudioRendererFactory(Context context) {
    this.context = context;
  }

  public final Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
      AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput,
      MetadataOutput metadataRendererOutput) {
    // The video renderer gets a joining time of 0 ms and reports dropped frames in batches of 50.
    // The metadata renderer takes the handler's Looper, so a null eventHandler throws here.
    return new Renderer[] {
        new MediaCodecAudioRenderer(this.context, MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener),
        new MediaCodecVideoRenderer(this.context, MediaCodecSelector.DEFAULT, 0L, eventHandler, videoRendererEventListener, 50),
        new MetadataRenderer(metadataRendererOutput, eventHandler.getLooper(), MetadataDecoderFactory.DEFAULT) };
  }
}
