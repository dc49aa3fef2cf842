/*
 * Lifecycle observer that keeps a ShakeDetector registered as accelerometer listener only while an
 * activity is resumed. Create fetches the sensor manager and accelerometer and builds the detector
 * from shakeListener; resume registers it, pause unregisters it, and destroy removes the observer.
 * activity and shakeListener must be set before the create event arrives.
 */
package com.lanlarel.android.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function0;

public final class ShakeDetectorHelper
{
  /**
   * Holds no state; the nested observer does all the work.
   */
  public static final ShakeDetectorHelper INSTANCE;

  private ShakeDetectorHelper() {
  }

  static {
    INSTANCE = new ShakeDetectorHelper();
  }

  public static final class ShakeLifecycleObserver implements GenericLifecycleObserver {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeDetector shakeDetector;
    FragmentActivity activity;
    Function0 shakeListener;

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      if (event == null) return;

      switch (event) {
      case ON_CREATE: {
        this.sensorManager = (SensorManager) activity
            .getSystemService(Context.SENSOR_SERVICE);
        SensorManager manager = this.sensorManager;
        // With no sensor service, manager stays null and the resume and pause branches do nothing.
        this.accelerometer = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        this.shakeDetector = new ShakeDetector(shakeListener);
        return;
      }
      case ON_RESUME: {
        SensorManager manager = this.sensorManager;
        if (manager != null) {
          manager.registerListener(this.shakeDetector, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        return;
      }
      case ON_PAUSE: {
        SensorManager manager = this.sensorManager;
        if (manager != null) {
          manager.unregisterListener(this.shakeDetector);
        }
        return;
      }
      case ON_DESTROY:
        // Removing itself drops the lifecycle's reference to this observer once the activity is
        // gone.
        activity.getLifecycle().removeObserver(this);
        break;
      default:
        break;
      }
    }
  }
}
