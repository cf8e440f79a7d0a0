/*
 * Static helpers for the device vibrator. Each method fetches the Vibrator system service and
 * returns quietly if it is null, and every vibrator overload also returns when the device reports
 * no vibrator hardware. On API 26 and above the amplitude and waveform overloads build a
 * VibrationEffect; below that they fall back to the duration or pattern overload, and the
 * amplitudes are ignored. Predefined effects play only on API 29 and above.
 */
package com.pridatra.unity.tools;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 *  震动设备
 * 需要权限
 *  <uses-permission android:name="android.permission.VIBRATE" />
 */
public class VibratorTools
{
    /**
     * Stops any ongoing vibration, including a repeating pattern that was started with repeat >=
     * 0.
     */
    public static void cancel(Context ctx) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        vibrator.cancel();
    }


    /**
     * Returns false below API 26, the same level below which vibrator(ctx, milliseconds,
     * amplitude) drops its amplitude.
     */
    public static boolean hasAmplitudeControl(Context ctx){
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return vibrator.hasAmplitudeControl();
        }
        return false;
    }

    public static boolean hasVibrator(Context ctx){
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return false;
        }
        return vibrator.hasVibrator();
    }

    /**
     * milliseconds 	震动的时长，单位是毫秒
     */
    public static void vibrator(Context ctx, long milliseconds) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        if (!vibrator.hasVibrator()) {
            return;
        }

        vibrator.vibrate(milliseconds);

    }

    /**
     * milliseconds 	震动的时长，单位是毫秒
     * amplitude 	震动的强度，它的取值范围是0到255，也能够使用常量VibrationEffect.DEFAULT_AMPLITUDE
     */
    public static void vibrator(Context ctx, long milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        if (!vibrator.hasVibrator()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createOneShot throws IllegalArgumentException for a non-positive duration or for an
            // amplitude that is neither DEFAULT_AMPLITUDE nor within 1..255.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            // Below API 26 the amplitude is dropped and only the duration plays.
            vibrator(ctx, milliseconds);
        }
    }

    /**
     * 系统预设震动效果
     * VibrationEffect.EFFECT_CLICK         点击
     * VibrationEffect.EFFECT_DOUBLE_CLICK  双击
     * VibrationEffect.EFFECT_HEAVY_CLICK   重击
     * VibrationEffect.EFFECT_TICK          滴答
     */
    public static void vibrator(Context ctx, int effectId) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        if (!vibrator.hasVibrator()) {
            return;
        }

        // Predefined effects exist from API 29 (Q); earlier versions play nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // effectId is passed through unchanged; the caller must supply one of the
            // VibrationEffect.EFFECT_* constants.
            vibrator.vibrate(VibrationEffect.createPredefined(effectId));
        }
    }

    /**
     * pattern 	震动的模式，它是一个数组，其中的偶数索引处，是指停止震动的时长，奇数索引处，则是指开始震动的时长，单位是毫秒；
     * repeat 	重复开始的索引，0表示从数组第一个元素（偶数索引处）开始循环，-1表示只震动一次，不循环。
     */
    public static void vibrator(Context ctx, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        if (!vibrator.hasVibrator()) {
            return;
        }

        // For pattern {0, 200, 100, 200} with repeat -1, the device waits 0 ms, vibrates 200 ms,
        // pauses 100 ms and vibrates 200 ms once; with repeat 0 it loops until cancel is called.
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * timings 	震动的波形，数组中的偶数索引处是震动停止时长，奇数索引处是震动开始时长（单位：毫秒）
     * amplitudes 	震动的强度，震动强度与震动波形相匹配，每个索引的强度取值范围0到255. 如果希望关闭给定索引的震动单元或者延迟，则需要把对应索引的强度设置为0。
     * repeat 	重复开始的索引，必须小于数组长度，0表示从数组第一个元素（偶数索引处）开始循环 -1表示只震动一次，不循环
     */
    public static void vibrator(Context ctx, long[] timings, int[] amplitudes, int repeat) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        if (!vibrator.hasVibrator()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createWaveform needs timings and amplitudes of equal length and throws
            // IllegalArgumentException otherwise.
            vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));
        } else {
            // Below API 26 the same timings are played as a plain pattern, and the amplitudes are
            // discarded.
            vibrator(ctx, timings, repeat);
        }
    }
}
