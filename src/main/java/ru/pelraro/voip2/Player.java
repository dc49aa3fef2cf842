/*
 * Plays a sound from a URI on the notification stream and drives the vibrator, reporting the end
 * of each to native code through the handle passed at construction. play saves the current audio
 * mode and switches to normal mode, prepares synchronously, starts, then requests transient focus.
 * Completion and error release focus, restore the saved mode and notify native code; stopPlayback
 * does the same release and restore but sends no callback. vibrate schedules a main-looper
 * callback after the requested length, so native code hears back even when the vibration itself
 * was skipped. destroy zeroes the handle, and every native call checks it first.
 */
package ru.pelraro.voip2;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.IOException;

import org.velrodor.logging.Log;

class Player
        implements
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "system_player";
    private final Context _context;
    private final ContentResolver _contentResolver;

    private final AudioManager _audioManager;
    private final Vibrator _vibrator;
    /**
     * True only when a vibrator service exists and reports hardware; vibrate and stopVibra do
     * nothing without it.
     */
    final boolean _hasVibro;
    private Handler _vibroHandler;

    private MediaPlayer _mediaPlayer;
    /**
     * Tells releaseAudioFocus whether there is focus to abandon.
     */
    private boolean _audioFocusGained;

    /**
     * Passed back to each native callback; zero means no receiver, and every native call is
     * skipped then.
     */
    long _nativeHandler;
    private NotificationManager notificationManager;
    private static final int ZEN_MODE_OFF = 0;
    private static final int ZEN_MODE_IMPORTANT_INTERRUPTIONS = 1;
    private static final int ZEN_MODE_NO_INTERRUPTIONS = 2;
    @SuppressWarnings("unused")
    private static final int ZEN_MODE_ALARMS = 3;
    private static final String ZEN_MODE = "zen_mode";

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.e(TAG, "onAudioFocusChange focusChange=" + focusChange);
        // Only a full gain sets the flag; a loss keeps it, so releaseAudioFocus still abandons
        // focus.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
            _audioFocusGained = true;
    }

    private void requestAudioFocus() {
        int result = _audioManager.requestAudioFocus(this, AudioManager.STREAM_NOTIFICATION,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        _audioFocusGained = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            Log.e(TAG, "requestAudioFocus: failed to get audio focus, result=" + result);
    }

    private void releaseAudioFocus() {
        if (_audioFocusGained) {
            _audioManager.abandonAudioFocus(this);
            _audioFocusGained = false;
        }
    }

    Player(Context context, long handler) {
        _nativeHandler = handler;
        _context = context;
        _vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        _audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        _hasVibro = (_vibrator != null && _vibrator.hasVibrator());
        _contentResolver = _context.getContentResolver();
        notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads the handle when it runs, not when posted, so a handle zeroed in between suppresses the
     * callback.
     */
    private final Runnable _vibroComplete = new Runnable() {
        @Override
        public void run() {
            if (_hasVibro && _nativeHandler != 0)
                nativeOnVibroComplete(_nativeHandler);
        }
    };

    private static void dumpAudioSettings(AudioManager audioManager) {
        Log.e(TAG, "dumpAudioSettings" +
                " ringerMode=" + audioManager.getRingerMode() +
                ", audioMode=" + audioManager.getMode() +
                ", loudspeakerOn=" + audioManager.isSpeakerphoneOn() +
                ", wiredHeadsetOn=" + audioManager.isWiredHeadsetOn() +
                ", bluetoothScoOn=" + audioManager.isBluetoothScoOn() +
                ", bluetoothA2dpOn=" + audioManager.isBluetoothA2dpOn() +
                ", bluetoothScoAvailableOffCall=" + audioManager.isBluetoothScoAvailableOffCall());
    }

    void play(final String assetUri) {
        dumpAudioSettings(_audioManager);
        boolean playCorrect = true;
        // An earlier player is released without any completion callback for its sound.
        if (_mediaPlayer != null)
            _mediaPlayer.release();
        _mediaPlayer = new MediaPlayer();
        Uri uri = Uri.parse(assetUri);
        try {
            // Only records the mode when none is saved, so back-to-back plays keep the first mode
            // to restore.
            storeAudioSettings();
            if (_audioManager.getMode() != AudioManager.MODE_NORMAL)
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            _mediaPlayer.setDataSource(_context, uri);
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            _mediaPlayer.setOnCompletionListener(this);
            _mediaPlayer.setOnErrorListener(this);
            // prepare blocks until the source is ready; an IOException from it reports an error to
            // native code and restores the saved mode.
            _mediaPlayer.prepare();
        } catch (IOException e) {
            playCorrect = false;
            _mediaPlayer.release();
            _mediaPlayer = null;
            restoreAudioSettings();
            if (_nativeHandler != 0)
                nativeOnPlaybackComplete(_nativeHandler, true);
        }
        if (!playCorrect) return;
        try {
            _mediaPlayer.start();
            // Focus is requested only after start has returned.
            requestAudioFocus();
        } catch (Exception e) {
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
    }

    // Checks the interruption filter first, falls back to the global zen mode setting
    private boolean isDontDisturbMode() {
        Boolean dontDisturb = null;
        if (Build.VERSION.SDK_INT >= 23 && notificationManager != null) {
            int interruptionFilter = notificationManager.getCurrentInterruptionFilter();
            // Filter values 0 and 1 count as not silenced; any other value, such as 2, counts as
            // do-not-disturb. On API 23+ with a manager this branch always decides the result.
            dontDisturb = (interruptionFilter != ZEN_MODE_IMPORTANT_INTERRUPTIONS && interruptionFilter != ZEN_MODE_OFF);
            Log.e(TAG, "isDontDisturbMode interruptionFilter=" + interruptionFilter);
        }
        // Reached below API 23 or without a notification manager; any nonzero global zen_mode
        // counts as silenced, and a failed read leaves the result undecided.
        if (dontDisturb == null && Build.VERSION.SDK_INT >= 17) {
            try {
                int zenMode = Settings.Global.getInt(_contentResolver, ZEN_MODE);
                dontDisturb = zenMode != ZEN_MODE_OFF;
                Log.e(TAG, "isDontDisturbMode zenMode=" + zenMode);
            } catch (Throwable t) {
                Log.e(TAG, "failed to read current ZEN mode");
            }
        }
        // Neither source answered, so vibration is allowed.
        if (dontDisturb == null)
            dontDisturb = Boolean.FALSE;
        return dontDisturb;
    }

    void vibrate(long lengthMS) {
        if (_vibrator != null && lengthMS > 0 && _hasVibro) {
            // A skipped vibration still schedules the completion callback below.
            boolean skip_vibra = isDontDisturbMode() || (_audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
            if (!skip_vibra)
                _vibrator.vibrate(lengthMS);
            if (_vibroHandler == null)
                _vibroHandler = new Handler(Looper.getMainLooper());
            _vibroHandler.removeCallbacks(_vibroComplete);
            // Removing first leaves at most one pending callback. For example, vibrate(500)
            // followed 100 ms later by vibrate(300) fires once, at 400 ms from the first call.
            _vibroHandler.postDelayed(_vibroComplete, lengthMS);
        }
    }

    /**
     * -1 marks that no mode is saved.
     */
    private int audioModeAtStart = -1;

    private void storeAudioSettings() {
        if (audioModeAtStart == -1)
            audioModeAtStart = _audioManager.getMode();
    }

    private void restoreAudioSettings() {
        if (audioModeAtStart != -1) {
            if (_audioManager.getMode() != audioModeAtStart)
                _audioManager.setMode(audioModeAtStart);
        }
        // Cleared after restoring so the next play saves the mode afresh.
        audioModeAtStart = -1;
    }

    void stopVibra() {
        if (_vibrator != null && _hasVibro)
            _vibrator.cancel();

    }

    void stopPlayback() {
        dumpAudioSettings(_audioManager);
        if (_mediaPlayer != null) {
            try {
                // Nothing is reported to native code here, and the field keeps the released player
                // until play or destroy replaces it.
                _mediaPlayer.stop();
                _mediaPlayer.release();
                releaseAudioFocus();
                restoreAudioSettings();
            } catch (Exception e) {
                /*do nothing*/
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (_mediaPlayer != null) {
            // Clears the player and restores state before reporting normal completion with isError
            // false.
            _mediaPlayer.release();
            _mediaPlayer = null;
            releaseAudioFocus();
            restoreAudioSettings();
            if (_nativeHandler != 0)
                nativeOnPlaybackComplete(_nativeHandler, false);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Needs a nonzero handle as well as a player. Returning true marks the error as handled,
        // so MediaPlayer does not follow it with onCompletion.
        if (_mediaPlayer != null && _nativeHandler != 0) {
            _mediaPlayer.release();
            _mediaPlayer = null;
            releaseAudioFocus();
            restoreAudioSettings();
            nativeOnPlaybackComplete(_nativeHandler, true);
        }
        return true;
    }

    /**
     * Cancels the pending vibration callback before stopping, then zeroes the handle so no later
     * callback reaches native code.
     */
    void destroy() {
        if (_vibroHandler != null)
            _vibroHandler.removeCallbacks(_vibroComplete);
        stopPlayback();
        stopVibra();
        _nativeHandler = 0;
        _mediaPlayer = null;
    }

    /**
     * Implemented in native code; isError is true for prepare failures and MediaPlayer errors.
     */
    protected native void nativeOnPlaybackComplete(long handler, boolean isError);

    protected native void nativeOnVibroComplete(long handler);
}
