/*
 * Watches Android system events during a session and forwards them to native code through the
 * native methods, each given _nativeHandler. start registers a proximity sensor listener and
 * broadcast receivers for headset plug and screen on/off. When proximity listening is requested it
 * also registers data-state and connectivity receivers and memory callbacks, and it always adds
 * activity lifecycle and call-state listeners; stop undoes these. Most notifications are forwarded
 * only when a state changes, and proximity changes are debounced on a main-thread Handler. destroy
 * zeroes the handle, after which onReceive and the proximity posting stop notifying.
 */
package ru.pelraro.voip2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.velrodor.logging.Log;

public class OsMonitor extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, SensorEventListener {
	private final static String LOG_TAG = "os_monitor";

	/**
	 * Lower than any network type and lower than the -1 used for no network, so the first
	 * connectivity check after start always reports.
	 */
	private final static int VALUE_UNINITIALIZED = -256;
	/**
	 * Also used as the minimum gap between forwarded memory warnings.
	 */
	private static final long CHECK_APPLICATION_FOREGROUND_DELAY_MS = 1000;

	/**
	 * Upper bound for the near/far cut-off; the constructor lowers it to the sensor's maximum
	 * range when that is smaller.
	 */
	private static final float TYPICAL_PROXIMITY_THRESHOLD_CENTIMETERS = 5;

	private AudioManager _audioManager;

	long _nativeHandler;  // пока живет _nativeHandler, будут идти колбеки

	boolean _running;
	boolean _listenProximityChanges;
	private boolean _listenMemoryEvents;

	private SensorManager _sensorManager;       // nullptr - не поддерживается девайсом.
	private float _proximityThreshold;
	private Sensor _proximitySensor;    // nullptr - не поддерживается девайсом.
	Boolean _proximityClose; // null - неизвестно (после старта), boolean - известно
	private final Context _context;
	private final Handler _handler;

	private final IntentFilter headsetConnectFilter;
	/**
	 * Data-connection broadcast matched by its raw action string.
	 */
	private final String ANY_DATA_STATE_ACTION = "android.intent.action.ANY_DATA_STATE";
	private final  IntentFilter phoneSvcFilter;
	private final  IntentFilter connectivityFilter;
	private final  IntentFilter screenOnFilter;
	private final  IntentFilter screenOffFilter;

	private ConnectivityManager _connectivityManager;
	/**
	 * Last network type and subtype sent to native code, compared in OnSystemConnectivityChanged
	 * so that unchanged networks are not sent again.
	 */
	private int _cur_net_type;
	private int _cur_net_subtype;
	/**
	 * elapsedRealtime of the last forwarded memory warning; zero until then.
	 */
	private long _memoryWarningPrevMs;


	/**
	 * Emptied by stop; _checkForegroundProc treats an empty list as no visible activity.
	 */
	List<Integer> _activityIds = new ArrayList<Integer>();
	boolean _foreground;

	/**
	 * Failures while looking up the sensor or the telephony service are logged and leave those
	 * fields null, and later code checks for null before use.
	 */
	OsMonitor(Context appContext, long nativeHandler) {
		headsetConnectFilter=new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		phoneSvcFilter=new IntentFilter(ANY_DATA_STATE_ACTION);
		connectivityFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		screenOnFilter=new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenOffFilter=new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// Every posted runnable runs on the main looper, whatever thread calls start.
		_handler = new Handler(Looper.getMainLooper());

		_nativeHandler = nativeHandler;
		_sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		_connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (_sensorManager != null) {
				_proximitySensor = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				if (_proximitySensor != null) {
					// Readings strictly below this value count as close. Example: a maximum range
					// of 8 gives 5; a maximum range of 1 gives 1, so a reading of 0 is close and a
					// reading of 1 is far.
					_proximityThreshold = Math.min(_proximitySensor.getMaximumRange(), TYPICAL_PROXIMITY_THRESHOLD_CENTIMETERS);
				}
			}
		} catch (Throwable v) {
			Log.e(LOG_TAG, "OsMonitor.c-tor failed, err=" + v.getMessage());
		}
		_context = appContext;
		try {
			telephonyManager = (TelephonyManager)(appContext.getSystemService(Context.TELEPHONY_SERVICE));
		}catch (Throwable thr){
			Log.e(LOG_TAG, "OsMonitor.c-tor failed to get telephonyManager, err=" + thr.getMessage());
		}
		logProximitySensorInfo(_proximitySensor);
	}

	/**
	 * Looks up the AudioManager on the first call and caches it; returns false when the service is
	 * unavailable.
	 */
	private boolean isWiredHeadsetConnected() {
		if (_audioManager == null)
			_audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
		AudioManager amanager = _audioManager;
		return amanager != null && amanager.isWiredHeadsetOn();
	}

	/**
	 * Стартуем наблюдение и подписку на сообщения
	 *
	 * @param listenProximityChanges - если false, то будет вызван nativeOnProximityChanged(..., false), а изменения датчика, состояния связи и памяти нас не интересуют
	 * @return true -- подключена гарнитура
	 */
	boolean start(boolean listenProximityChanges) {
		// The headset state is read before the running check, so a repeated start still returns
		// the current value.
		boolean headsetConnected = isWiredHeadsetConnected();
		Log.e(LOG_TAG, "start: _running=" + _running + ", listenProximityChanges=" + listenProximityChanges + ", wiredHeadsetConnected=" + headsetConnected);
		if (_running)
			return headsetConnected;

		_running = true;
		_listenProximityChanges = listenProximityChanges;
		// Memory callbacks follow the same switch as proximity, so a start(false) session gets
		// neither.
		_listenMemoryEvents=listenProximityChanges;
		// Reset so that the first connectivity broadcast of this session is forwarded even when
		// the network matches the previous session.
		_cur_net_type = VALUE_UNINITIALIZED;
		_cur_net_subtype = VALUE_UNINITIALIZED;
		if (_sensorManager != null && _proximitySensor != null) {
			_sensorManager.registerListener(this, _proximitySensor, SensorManager.SENSOR_DELAY_UI);
		}
		// ACTION_HEADSET_PLUG is a sticky broadcast, so registering usually delivers the current
		// plug state to onReceive straight away.
		_context.registerReceiver(this, headsetConnectFilter);
		if (_listenProximityChanges) {
			_context.registerReceiver(this, phoneSvcFilter);
			_context.registerReceiver(this, connectivityFilter);
		}
		_context.registerReceiver(this, screenOnFilter);
		_context.registerReceiver(this, screenOffFilter);

		((Application) _context).registerActivityLifecycleCallbacks(this);

		// Runs later on the main thread, so it checks _running again in case stop came first. It
		// reports the GSM call state present before the session and, when proximity is not
		// watched, a single value of not close.
		_handler.post(new Runnable() {

			@Override
			public void run() {
				if (_running) {
					if(telephonyManager!=null) {
						// The listener is created once and reused across start/stop cycles; stop
						// only detaches it.
						if(phoneListener==null){
							phoneListener = new PhoneListener();
						}
						telephonyManager.listen(phoneListener,
							PhoneStateListener.LISTEN_CALL_STATE);
						int state = telephonyManager.getCallState();
						_gsmCallActive = (state != TelephonyManager.CALL_STATE_IDLE); // состояние на GSM-звонке до начала VoIP
						Log.e(LOG_TAG, "start.run: _gsmCallActive=" + _gsmCallActive + ", state=" + state);
						nativeOnGsmCallStarted(_nativeHandler, _gsmCallActive);
					}
					if (!_listenProximityChanges) {
						nativeOnProximityChanged(_nativeHandler, false);
					}
				}
			}
		});

		if (_listenProximityChanges) {
			// Sends the stored proximity state only if a reading has already arrived.
			// _proximityClose is null after stop, so otherwise nothing is sent until
			// onSensorChanged posts again.
			_handler.post(proximityNotifyProc);
		}

		if (_listenMemoryEvents) {
			_context.registerComponentCallbacks(this);
		}
		return headsetConnected;
	}

	/**
	 * Отключаемся от сообщений
	 */
	void stop() {
		Log.e(LOG_TAG, "stop.run: _running=" + _running);
		if (!_running)
			return;

		_running = false;
		// Set back to unknown so that the first reading of the next session always counts as a
		// change.
		_proximityClose = null;

		if (_sensorManager != null && _proximitySensor != null) {
			_sensorManager.unregisterListener(this, _proximitySensor);
		}
		// One call removes every filter registered in start, because they all share this receiver.
		_context.unregisterReceiver(this);

		if (_listenProximityChanges) {
			_handler.removeCallbacks(proximityNotifyProc);
		}
		// Drops a pending foreground check and empties the activity list, so no background report
		// fires after stop.
		_handler.removeCallbacks(_checkForegroundProc);
		_activityIds.clear();
		if (_listenMemoryEvents) {
			_context.unregisterComponentCallbacks(this);
		}
		((Application) _context).unregisterActivityLifecycleCallbacks(this);
		if(telephonyManager!=null) {
			// Set back to unknown so that the first call-state callback of the next session is
			// forwarded.
			_gsmCallActive = null;
			if (phoneListener != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			}
		}
	}

	// _nativeHandler освобожден, больше не будет колбеков.
	void destroy() {
		// onReceive and onSensorChanged check for zero before notifying.
		_nativeHandler=0;
	}

	/**
	 * Sends the latest proximity state. onSensorChanged posts it with a delay, so only the state
	 * still current when the delay ends is reported.
	 */
	private final Runnable proximityNotifyProc = new Runnable() {
		@Override
		public void run() {
			Log.e(LOG_TAG, "proximityNotifyProc.run: _running=" + _running + ", _proximityClose=" + _proximityClose);
			if (_running && _proximityClose != null) {
				nativeOnProximityChanged(_nativeHandler, _proximityClose);
			}
		}
	};

	@Override
    public void onSensorChanged(SensorEvent event) {
		if (!_running)
			return;
		if (event.sensor == _proximitySensor && _proximitySensor != null) {
			Boolean oldProximityClose = _proximityClose;
			float sensorCentimeters = event.values[0];
			// Autoboxing gives the shared Boolean.TRUE and Boolean.FALSE instances, so the
			// identity comparison below compares values. A null old value, as on the first
			// reading, always counts as a change.
			_proximityClose = sensorCentimeters < _proximityThreshold;
			Log.e(LOG_TAG, "proximityClose _proximityClose=" + _proximityClose + ", oldProximity=" + oldProximityClose + ", sensorCentimeters=" + sensorCentimeters);
			// уведомляем с задержкой только при изменении состояния
			if (!(_proximityClose == oldProximityClose && oldProximityClose != null)) {
				if (_nativeHandler != 0 && _listenProximityChanges) {
					// Removing the pending post first debounces readings: close at 0 ms and far at
					// 200 ms give one notification, far, at 700 ms.
					_handler.removeCallbacks(proximityNotifyProc);
					_handler.postDelayed(proximityNotifyProc, 500);
				}
			}
		}
	}

	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private static void logProximitySensorInfo(Sensor prxm) {
		if (prxm == null)
			return;
		StringBuilder s = new StringBuilder("Proximity sensor: " + prxm);
		s.append("name=");
		s.append(prxm.getName());
		s.append(", vendor: ");
		s.append(prxm.getVendor());
		s.append(", power: ");
		s.append(prxm.getPower());
		s.append(", resolution: ");
		s.append(prxm.getResolution());
		s.append(", max range: ");
		s.append(prxm.getMaximumRange());
		s.append(", min delay: ");
		s.append(prxm.getMinDelay());
		// getStringType needs API 20, and the accessors below need API 21.
		if (Build.VERSION.SDK_INT >= 20) {
			s.append(", type: ");
			s.append(prxm.getStringType());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			s.append(", max delay: ");
			s.append(prxm.getMaxDelay());
			s.append(", reporting mode: ");
			s.append(prxm.getReportingMode());
			s.append(", isWakeUpSensor: ");
			s.append(prxm.isWakeUpSensor());
		}
		Log.e(LOG_TAG, s.toString());
	}

	class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			Log.e(LOG_TAG, "onCallStateChanged: state=" + state + ", _running=" + _running);
			if (!_running)
				return;
			// Ringing and off-hook both count as an active call. A repeated state is dropped, and
			// a null stored state lets the first callback through.
			boolean gsmCallActive = state != TelephonyManager.CALL_STATE_IDLE;
			if (_gsmCallActive != null && _gsmCallActive == gsmCallActive) {
				return;
			}
			_gsmCallActive = gsmCallActive;
			nativeOnGsmCallStarted(_nativeHandler, _gsmCallActive);
		}
	}

	PhoneListener phoneListener;
	TelephonyManager telephonyManager;
	Boolean _gsmCallActive;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts arriving after stop or destroy are ignored.
		if (_nativeHandler == 0 || !_running)
			return;

		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			if (intent.getExtras() == null) {
				return;
			}
			Integer i = (Integer) intent.getExtras().get("state");
            if(i != null){
                // A state extra of 1 means plugged; any other value, including 0, is reported as
                // no wired headset. Missing extras or a missing state send nothing.
                boolean wiredHeadset = i==1;
                Log.e(LOG_TAG, "ACTION_HEADSET_PLUG wiredHeadset=" + wiredHeadset);
                nativeOnAudioPathChanged(_nativeHandler, wiredHeadset);
            }
		} else if (ANY_DATA_STATE_ACTION.equals(intent.getAction()) ||
				ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			OnSystemConnectivityChanged();
        } else if ((Intent.ACTION_SCREEN_ON).equals(intent.getAction())) {
			// Screen on and off reuse the background notification: screen off reports gone to
			// background, and screen on reports a return.
			nativeOnGoneToBackground(_nativeHandler, false);
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			nativeOnGoneToBackground(_nativeHandler, true);
        }
	}

	/**
	 * Reports the network type and subtype only when either differs from the last value sent. No
	 * connected network maps to type -1 and subtype 0. When Wi-Fi drops, the type moves from
	 * TYPE_WIFI to -1 and one report is sent; a second broadcast with still no network sends
	 * nothing.
	 */
	private void OnSystemConnectivityChanged() {
		if (_connectivityManager != null) {
			// Запоминаем состояние и уведомляем, если изменились параметры сети
			int sub_type = 0;
			int type = -1;
			NetworkInfo ni = _connectivityManager.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				type = ni.getType();
				sub_type = ni.getSubtype();
			}
			if (_cur_net_type != type || _cur_net_subtype != sub_type) {
				_cur_net_type = type;
				_cur_net_subtype = sub_type;
				Log.e(LOG_TAG, "OnSystemConnectivityChanged net_type=" + type + ", net_subtype=" + sub_type);
                nativeOnNetworkChanged(_nativeHandler, type, sub_type);
            }
        }
	}

	@Override
    public void onTrimMemory(int level) {
		// The trim level is passed through unchanged, with lowMemory false.
		if (_running && !tooFrequentlyMemoryWarning()) {
			MemInfo info=new MemInfo(_context);
			Log.e(LOG_TAG, "onTrimMemory level=" + level + ", totalMemMB=" + info.totalMemMB + ", availMemMB" + info.availMemMB);
			nativeOnMemoryWarning(_nativeHandler, false, level, info.totalMemMB, info.availMemMB);
		}
	}

	@Override
    public void onLowMemory() {
		if (_running && !tooFrequentlyMemoryWarning()) {
			MemInfo info=new MemInfo(_context);
			Log.e(LOG_TAG, "onLowMemory totalMemMB=" + info.totalMemMB + ", availMemMB" + info.availMemMB);
			// onLowMemory has no level, so -1 is sent with lowMemory true.
			nativeOnMemoryWarning(_nativeHandler, true, -1, info.totalMemMB, info.availMemMB);
		}
	}

	/**
	 * Returns true to suppress a warning. The local tooFrequently is true when enough time has
	 * passed, and the method returns its negation. Example: with the previous warning at 10000 ms,
	 * a call at 10500 returns true and keeps 10000, while a call at 11200 returns false and stores
	 * 11200. Also returns true whenever memory events are not being listened to.
	 */
	private boolean tooFrequentlyMemoryWarning() {
		if (!_listenMemoryEvents)
			return true;

		boolean tooFrequently=false;
		long now = SystemClock.elapsedRealtime();
		if (now - _memoryWarningPrevMs > CHECK_APPLICATION_FOREGROUND_DELAY_MS) {
			tooFrequently = true;
		}
		if (tooFrequently) {
			_memoryWarningPrevMs = now;
		}
		return !tooFrequently;
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		Log.e(LOG_TAG, "onConfigurationChanged");
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Log.e(LOG_TAG, "onActivityCreated");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Log.e(LOG_TAG, "onActivityStarted activityId=" + activity.hashCode() + ", _running=" + _running);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.e(LOG_TAG, "onActivityResumed");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.e(LOG_TAG, "onActivityPaused");
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Log.e(LOG_TAG, "onActivityStopped activityId=" + activity.hashCode() + ", _running=" + _running + ", activitiesCnt=" + _activityIds.size());
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Log.e(LOG_TAG, "onActivityDestroyed");
	}

	/**
	 * Marks the app as in the background once no tracked activity remains, and notifies native
	 * code only while running.
	 */
	private final Runnable _checkForegroundProc = new Runnable() {
		@Override
		public void run() {
			if (!_foreground)
				return;
			if (_activityIds.isEmpty()) {
				_foreground = false;
				if (_running) {
					Log.e(LOG_TAG, "nativeOnGoneToBackground");
					nativeOnGoneToBackground(_nativeHandler, true);
				}
			}
		}
	};

	/**
	 * On API levels above 21 it returns false. Otherwise it compares the top activity of the front
	 * task with the activities declared in this package. It returns true if that activity is not
	 * one of them or if the task list is empty, and false on any lookup error.
	 */
	private boolean goneToBackground(Activity activity) {
		if (Build.VERSION.SDK_INT > 21) {
			return false;
		}
		java.util.List<ActivityManager.RunningTaskInfo> appTaskList = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		if (appTaskList.isEmpty())
			return true;
		// верхняя активити задачи принадлежит нашему пакету?
		ComponentName tappInfo = appTaskList.get(0).topActivity;
		try {
			PackageInfo packageInfo=activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
			for (ActivityInfo myae: packageInfo.activities) {
				if (tappInfo.getClassName().equals(myae.name)) {
					return false; // это наша
				}
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	protected native void nativeOnAudioPathChanged(long nativeHandler, boolean wiredHeadset);

	/**
	 * Уведомление, что приложение ушло в background или вернулось
	 */
	protected native void nativeOnGoneToBackground(long nativeHandler, boolean goneToBackground);

	protected native void nativeOnGsmCallStarted(long nativeHandler, boolean active);

    protected native void nativeOnNetworkChanged(long nativeHandler, int type, int sub_type);

	/**
	 * Состояние proximity sensor: true -- объект рядом.
	 */
	protected native void nativeOnProximityChanged(long nativeHandler, boolean proximityClose);

	// Информирует о том, что не хватает памяти
	protected native void nativeOnMemoryWarning(long nativeHandler, boolean lowMemory, int level, int totalMemoryMB, int freeMemoryMB);

	/**
	 * Утилита получения имеющейся памяти
	 */
	static class MemInfo {
		/**
		 * Both values are in megabytes and are filled once by the constructor.
		 */
		int totalMemMB;
		int availMemMB;
		private final Context _context;
		private static long MEGABYTE = 1024L * 1024L;

		MemInfo(Context context) {
			_context=context;
			readMemInfo();
		}

		/**
		 * Читает общую и доступную память
		 */
		private void readMemInfo() {
			InputStream in = null;
			// From API 16, ActivityManager.MemoryInfo gives bytes, and dividing by 1 MiB gives MB;
			// for example, 3221225472 total bytes becomes 3072. A null ActivityManager leaves mi
			// as constructed.
			if (Build.VERSION.SDK_INT >= 16) {
				final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
				if (activityManager != null) {
					activityManager.getMemoryInfo(mi);
				}
				availMemMB = (int)(mi.availMem/MEGABYTE);
				totalMemMB=(int)(mi.totalMem/MEGABYTE);
				return;
			}

			try {
				long availMemCache=0;
				String lowPrio = null;
				in = new FileInputStream("/proc/meminfo");

				// read memory info from /proc/meminfo
				BufferedReader reader =
						new BufferedReader(
								new InputStreamReader(in));

				// On older devices each /proc/meminfo line is stripped to its digits, read as kB
				// and divided by 1024, so "MemTotal: 2048000 kB" gives 2000. Lines without digits
				// are skipped.
				while(true) {
					lowPrio = reader.readLine();
					if (lowPrio == null)
						break;
					int value = 0;

					String num = lowPrio.replaceAll("[^0-9]", "");
					if (num.length() > 0) {
						value = (int)(Long.valueOf(num)/1024L);
						if (lowPrio.contains("MemTotal")) {
							totalMemMB=value;
						} else if (lowPrio.contains("MemFree")) {
							availMemMB=value;
						} else if (lowPrio.contains("Cached")) {
							availMemCache=value;
						}
						// Reading stops early once the total, free and cached values are all
						// positive.
						if (availMemMB>0 && availMemCache>0 && totalMemMB>0 )
							break;
					}
				}
				// Available memory is free plus cached. An exception skips this sum and keeps
				// whatever values were parsed.
				availMemMB=(int)(availMemMB + availMemCache);
			} catch (Exception ignored) {
			} finally {
				try {
					// in == null, если файл не открылся
					if (in != null) {
						in.close();
					}
				} catch (Exception ignored) {}
			}
		}
	}
}
