/*
 * Checks whether the SMS-related permissions are granted and opens the app's system settings page.
 * hasPermissionsForDevice chooses the check by manufacturer. For six listed vendors it calls
 * hasSmsOpsPermissions, which also needs each app-op to be allowed. Every other device gets
 * runtime grant checks only, and that list also includes GET_ACCOUNTS.
 */
package com.zalrarex.text.ios.utils.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    public static void openAppSettings(Context context) {
        // Opens the details page for the package named in the URI; the intent has no
        // FLAG_ACTIVITY_NEW_TASK, so the context should be an activity.
        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + "com.zalrarex.text.ios"));
        context.startActivity(i);
    }

    // Checks both the app-op mode and the runtime grant of each SMS related permission.
    public static boolean hasSmsOpsPermissions(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
        // && binds tighter than ||, so the result is true below API 23 or when no AppOpsManager
        // exists; otherwise all six app-op and runtime pairs must pass. Binder.getCallingUid gives
        // this process's uid when not inside a binder transaction.
        return Build.VERSION.SDK_INT < 23 || (appOpsManager == null || appOpsManager.checkOp("android:read_sms", Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED && appOpsManager.checkOp("android:send_sms", Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED && appOpsManager.checkOp("android:receive_sms", Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED && appOpsManager.checkOp("android:receive_mms", Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED && appOpsManager.checkOp("android:read_phone_state", Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && appOpsManager.checkOp("android:read_contacts", Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns true on any device below Marshmallow, through either branch.
     */
    public static boolean hasPermissionsForDevice(Context context) {
        boolean permissionGrant = true;
        // Manufacturer names are compared ignoring case, so Xiaomi and XIAOMI both match.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            permissionGrant = hasSmsOpsPermissions(context);
        } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            permissionGrant = hasSmsOpsPermissions(context);
        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            permissionGrant = hasSmsOpsPermissions(context);
        } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            permissionGrant = hasSmsOpsPermissions(context);
        } else if ("Letv".equalsIgnoreCase(Build.MANUFACTURER)) {
            permissionGrant = hasSmsOpsPermissions(context);
        } else if ("Honor".equalsIgnoreCase(Build.MANUFACTURER)) {
            permissionGrant = hasSmsOpsPermissions(context);
        } else {
            // The final || covers the whole chain, so below M the result is true even if a check
            // fails; for example, an API 21 device lacking READ_SMS still passes.
            permissionGrant = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        }
        return permissionGrant;
    }
}
