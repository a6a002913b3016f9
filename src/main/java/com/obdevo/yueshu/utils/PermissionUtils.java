/*
 * Helpers for Android runtime permissions. isGranted and shouldRationale check a whole permission
 * array. showRationale and showSetting build non-cancelable dialogs that the caller shows after
 * those checks. showSetting sends the user to the app's system settings page, and the outcome
 * comes back through the Activity's onActivityResult with the given request code.
 */
package com.obdevo.yueshu.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionUtils {

    /**
     * True only if every permission is granted; stops at the first denied one. A null or empty
     * array returns false, not true.
     */
    public static boolean isGranted(Activity context, String... permissions) {
        boolean result = false;
        if (permissions != null && permissions.length > 0) {
            result = true;
            int temp = 0;
            while (temp < permissions.length) {
                if (ContextCompat.checkSelfPermission(context, permissions[temp]) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
                temp++;
            }
        }
        return result;
    }

    /**
     * True as soon as any permission wants a rationale. A null or empty array returns false.
     */
    public static boolean shouldRationale(Activity context, String... permissions) {
        boolean result = false;
        if (permissions != null && permissions.length > 0) {
            int temp = 0;
            while (temp < permissions.length) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[temp])) {
                    result = true;
                    break;
                }
                temp++;
            }
        }
        return result;
    }

    /**
     * setCancelable(false) means back or an outside tap cannot close it, so one of the two caller
     * listeners always decides the next step.
     */
    public static void showRationale(Activity context, String title, String content, DialogInterface.OnClickListener reject, DialogInterface.OnClickListener grant) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setCancelable(false).setMessage(content).setNegativeButton("拒绝", reject).setPositiveButton("继续", grant).show();

    }

    /**
     * The positive button opens this package's app details screen. The caller should check
     * permissions again in onActivityResult for the given code, because the settings screen
     * returns no grant result.
     */
    public static void showSetting(final Activity context, String title, String content, DialogInterface.OnClickListener reject, final int code) {
        new AlertDialog.Builder(context).setTitle(title).setCancelable(false).setMessage(content).setNegativeButton("拒绝", reject).setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivityForResult(intent, code);
            }
        }).show();
    }

}
