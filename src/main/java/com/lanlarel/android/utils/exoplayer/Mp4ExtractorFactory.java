/*
 * ExoPlayer extractor factory that yields exactly one new Mp4Extractor per call, so only the MP4
 * container format is probed.
 */
package com.lanlarel.android.utils.exoplayer;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

public final class Mp4ExtractorFactory implements ExtractorsFactory {

  public final Mp4Extractor[] createExtractors() {
    return new Mp4Extractor[] { new Mp4Extractor() };
  }
}
