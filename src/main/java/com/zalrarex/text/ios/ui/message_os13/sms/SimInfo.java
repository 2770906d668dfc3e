/*
 * Finds out once whether each of two SIM slots is ready, and reads per-slot device IDs, by calling
 * slot-indexed TelephonyManager methods through reflection. getInstance builds and caches the
 * single instance on its first call. Each lookup first tries the Gemini-named method and, if that
 * throws, the same call without the suffix. Both reflective helpers turn every failure into
 * SimApiException, which getInstance catches to choose the fallback. The values never change after
 * the first call, so later SIM changes are not seen.
 */
package com.zalrarex.text.ios.ui.message_os13.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimInfo {

    private static SimInfo instance;

    private String deviceId;
    private String deviceId2;
    /**
     * Readiness of slot 0 and slot 1. The senders read these to decide whether to use a chosen
     * subscription or the default one.
     */
    private boolean simReady1;
    private boolean simReady2;

    public static SimInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SimInfo();

            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            try {
                instance.deviceId = getDeviceIdReflective(context, "getDeviceIdGemini", 0);
                instance.deviceId2 = getDeviceIdReflective(context, "getDeviceIdGemini", 1);
            } catch (SimApiException e) {
                e.printStackTrace();
                try {
                    instance.deviceId = getDeviceIdReflective(context, "getDeviceId", 0);
                    instance.deviceId2 = getDeviceIdReflective(context, "getDeviceId", 1);
                } catch (SimApiException e2) {
                    e2.printStackTrace();
                }
            }

            assert tm != null;
            // Non-reflective baseline for slot 0, with slot 1 taken as not ready. A slot keeps
            // this value when both reflective attempts for it throw before assigning. For example,
            // if getSimStateGemini(0) and getSimState(0) are both missing, this value stays.
            instance.simReady1 = (tm.getSimState() == TelephonyManager.SIM_STATE_READY);
            instance.simReady2 = false;

            try {
                instance.simReady1 = (isSimReadyReflective(context, "getSimStateGemini", 0));
                instance.simReady2 = (isSimReadyReflective(context, "getSimStateGemini", 1));
            } catch (SimApiException e) {
                e.printStackTrace();
                try {
                    instance.simReady1 = (isSimReadyReflective(context, "getSimState", 0));
                    instance.simReady2 = (isSimReadyReflective(context, "getSimState", 1));
                } catch (SimApiException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return instance;
    }

    /**
     * Invokes methodName(int) on the runtime TelephonyManager class with the slot index and
     * returns the result's string form, or null when the call returns null. Any failure, such as a
     * method this device lacks, is logged and rethrown as SimApiException carrying the method
     * name.
     */
    private static String getDeviceIdReflective(Context context, String methodName, int subscription)
            throws SimApiException {
        String deviceId = null;

        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            final Class<?> telephonyClass = Class.forName(tm.getClass().getName());

            final Method method = telephonyClass.getMethod(methodName, int.class);
            final Object result = method.invoke(tm, subscription);
            if (result != null) {
                deviceId = result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SimApiException(methodName);
        }

        return deviceId;
    }

    /**
     * Same reflective lookup, but the result is parsed as an int and compared with
     * SIM_STATE_READY. A null result means not ready. A non-numeric result throws
     * NumberFormatException, which becomes SimApiException like any other failure.
     */
    private static boolean isSimReadyReflective(Context context, String methodName, int subscription)
            throws SimApiException {
        boolean isReady = false;

        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            final Class<?> telephonyClass = Class.forName(tm.getClass().getName());

            final Method method = telephonyClass.getMethod(methodName, int.class);
            final Object result = method.invoke(tm, subscription);
            if (result != null) {
                final int simState = Integer.parseInt(result.toString());
                isReady = simState == TelephonyManager.SIM_STATE_READY;

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SimApiException(methodName);
        }

        return isReady;
    }

    public boolean getSimReady1() {
        return simReady1;
    }

    public boolean getSimReady2() {
        return simReady2;
    }

    private static class SimApiException extends Exception {

        public SimApiException(String message) {
            super(message);
        }
    }
}
