/*
 * Process-wide singleton that watches the accelerometer's z axis for the phone being turned from
 * face up to face down. register lazily gets the sensor manager, the sensor and one listener, then
 * subscribes at UI rate. The listener estimates local gravity once, arms on a face-up reading, and
 * on a later face-down reading stops one host service and starts another with an "on" action.
 * unregister drops the manager and the listener, so the next register rebuilds them.
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import soldevo.AppContext;
import soldevo.ToastUtil;

/**
 * 获取用户翻转手机的情况
 */

public class GravitySensorManager {
    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private SensorEventListener sensorListener;
    /**
     * Holds the gravity value, estimated once and then reused. A value of 0 or less means it has
     * not been estimated yet.
     */
    private float gravityAcceleration = 0f;
    /**
     * Arming flag: a face-up reading sets it, and the face-down trigger clears it, so each trigger
     * needs a fresh face-up reading first.
     */
    private boolean flipped = false;

    /**
     * Uses the holder idiom: the instance is created the first time getInstance is called, and
     * class loading makes that thread-safe.
     */
    public static final GravitySensorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final GravitySensorManager INSTANCE = new GravitySensorManager();
    }


    public void register() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) AppContext.get().getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (gravitySensor == null) {
            gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // This if has no braces, so it guards only the listener creation. The registerListener
        // call below runs on every register.
        if (sensorListener == null)
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {

                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        float zSensor = event.values[SensorManager.DATA_Z];
                        if (gravityAcceleration <= 0) {
                            float[] R = new float[9];
                            float[] gravity = event.values;
                            float[] geomagnetic = new float[9];
                            if (SensorManager.getRotationMatrix(R, new float[9], gravity, geomagnetic)) {
                                gravityAcceleration = (gravity[0] * R[6] + gravity[1] * R[7] + gravity[2] * R[8]);
                            }
                        }
                        // Falls back to the standard 9.8 m/s² when the rotation-matrix estimate
                        // fails or is not positive.
                        gravityAcceleration = gravityAcceleration <= 0 ? 9.8f : gravityAcceleration;
                        // Both thresholds are half of gravity. With 9.8, a z reading above 4.9
                        // arms the flag, and a reading at or below -4.9 after arming counts as a
                        // flip.
                        if (zSensor > gravityAcceleration / 2) {
                            flipped = true;
                        }
                        //先朝上，再翻转朝下，视为一次翻转
                        if (flipped && zSensor <= -gravityAcceleration / 2) {
                            flipped = false;
                            LogUtils.log("GravityLocation", "用户进行了翻转,当地重力加速度: " + gravityAcceleration + " \n" + "翻转后当前重力加速度: " + zSensor);

                            // This return happens after flipped has been cleared, so the user must
                            // turn the phone face up again before the next attempt.
                            boolean installed = AppContext.get().isAppInstalled("com.soldevo.memorandum");
                            if (!installed){
                                ToastUtil.show("应用未安装，需要手动启动一次变身备忘录~~~");
                                return;
                            }
                            // The floating window service is stopped first, then the avatar
                            // service is started with the "on" action. Both services are addressed
                            // by class name inside the host package.
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(AppContext.get().getHostPackageName(), "com.soldevo.virtual.server.xphone.floatbutton.TopWindowService"));
                            AppContext.get().getContext().stopService(intent);

                            Intent service = new Intent();
                            service.setAction("com.soldevo.avatar.service");
                            service.putExtra("action", "intent.soldevo.avatar.on");
                            service.setClassName(AppContext.get().getHostPackageName(), "com.soldevo.businesslib.avatar.AvatarService");
                            service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.get().getContext().startService(service);
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_UI);
        LogUtils.log("GravityLocation", "注册-重力传感器成功");
    }

    public void unregister() {
        // Does nothing unless the manager and listener are set. The sensor and the gravity
        // estimate are kept for the next register.
        if (sensorManager != null && sensorListener != null) {
            LogUtils.log("GravityLocation", "注销-重力传感器成功");
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
            sensorListener = null;
        }
    }
}
