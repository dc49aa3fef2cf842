/*
 * Captures an AudioManager's ringer mode, audio mode, speakerphone flag and wired-headset flag,
 * and writes them back later. Save stores one snapshot in the instance, and the one-argument
 * Restore applies it and clears the saved flag, so the two calls work as a pair. GetCurrentConfig
 * and the two-argument Restore let a caller keep its own snapshot apart from that flag.
 */
package org.webrtc.voiceengine;

import android.media.AudioManager;

import org.velrodor.logging.Log;

public class PlaybackSettings {

	public static class PlaybackConfig {
		public int  mInitialRingerMode; // старый режим AudioManager
		public int  mInitialAmMode;     // старый режим AudioManager
		public boolean mInitialSpeakerPhoneOn;
		public boolean mInitialWiredHeadsetOn;

		public PlaybackConfig Copy() {
			PlaybackConfig v=new PlaybackConfig();
			v.mInitialRingerMode=mInitialRingerMode;
			v.mInitialAmMode=mInitialAmMode;
			v.mInitialSpeakerPhoneOn=mInitialSpeakerPhoneOn;
			v.mInitialWiredHeadsetOn=mInitialWiredHeadsetOn;
			return v;
		}
	}

	private static final String LOG_TAG="ad@play_back";

	private PlaybackConfig _config=new PlaybackConfig();
	private boolean _saved;

	/**
	 * Only the first call after construction or after a Restore records state; later calls keep
	 * the older snapshot. A null manager leaves the flag unset, so a later call can still record.
	 */
	public void Save(AudioManager audioManager) {
		if (_saved) {
			return;
		}
		if (audioManager == null) {
			return;
		}
		_saved=true;
		_config=GetCurrentConfig(audioManager);
	}

	public void Restore(AudioManager audioManager) {
		if (!_saved) {
			return;
		}
		if (audioManager == null) {
			return;
		}
		// The flag is cleared before applying, so a second Restore without a new Save does
		// nothing.
		_saved=false;

		// A failing setRingerMode is logged and swallowed, so the mode and both flags are still
		// applied.
		try {
			audioManager.setRingerMode(_config.mInitialRingerMode);
		} catch (Throwable err) {
			Log.e(LOG_TAG, "setRingerMode err=" + err);
		}

		audioManager.setMode(_config.mInitialAmMode);
		audioManager.setSpeakerphoneOn(_config.mInitialSpeakerPhoneOn);
		audioManager.setWiredHeadsetOn(_config.mInitialWiredHeadsetOn);
	}
	/**
	 * Applies a caller-held snapshot without reading or changing the Save flag.
	 */
	public void Restore(AudioManager audioManager, PlaybackConfig stored_config) {
		if (audioManager == null) {
			return;
		}
		if (stored_config == null) {
			return;
		}

		try {
			audioManager.setRingerMode(stored_config.mInitialRingerMode);
		} catch (Throwable err) {
			Log.e(LOG_TAG, "setRingerMode err=" + err);
		}

		audioManager.setMode(stored_config.mInitialAmMode);
		audioManager.setSpeakerphoneOn(stored_config.mInitialSpeakerPhoneOn);
		audioManager.setWiredHeadsetOn(stored_config.mInitialWiredHeadsetOn);
	}
	public static PlaybackConfig GetCurrentConfig(AudioManager audioManager) {
		if (audioManager == null) {
			return null;
		}
		PlaybackConfig config=new PlaybackConfig();
		config.mInitialRingerMode=audioManager.getRingerMode();
		config.mInitialAmMode=audioManager.getMode();
		config.mInitialSpeakerPhoneOn=audioManager.isSpeakerphoneOn();
		config.mInitialWiredHeadsetOn=audioManager.isWiredHeadsetOn();

		return config;
	}
}
