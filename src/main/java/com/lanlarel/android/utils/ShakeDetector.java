/*
 * Turns accelerometer readings into shake callbacks. onSensorChanged scales the acceleration to
 * units of gravity, then drops weak readings and readings too close to the last accepted shake.
 */
package com.lanlarel.android.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls the listener when the accelerometer reports a shake: a force well above gravity, at most
 * once per half second.
 */
public final class ShakeDetector implements SensorEventListener {
  private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
  private static final long SHAKE_SLOP_MS = 500;

  private final Function0<Unit> shakeListener;
  private long lastShakeTime;

  public ShakeDetector(Function0<Unit> shakeListener) {
    this.shakeListener = shakeListener;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
    float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
    float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
    // A device at rest reads about 1 g, so only a sharp jerk passes. For example, (0, 0, 29.4)
    // m/s² gives about 3.0 and passes.
    double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
    if (gForce < SHAKE_THRESHOLD_GRAVITY) return;

    long now = SystemClock.uptimeMillis();
    // A lastShakeTime of 0 means no shake yet. Otherwise a reading at 1300 ms after one accepted
    // at 1000 ms is dropped.
    if (lastShakeTime != 0 && now - lastShakeTime < SHAKE_SLOP_MS) return;
    lastShakeTime = now;
    shakeListener.invoke();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
