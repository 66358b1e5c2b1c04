package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * Asks for runtime permissions on behalf of the SDK's screens and hands the answers back.
 * checkPermission answers at once when everything is granted, else it asks the system and keeps
 * the request under a request code until the Activity forwards the result through
 * dispatchPermissionResult. The toast variants tell the user about a refusal (-1) or a permanent
 * refusal (-2, "don't ask again").
 */
public class PermissionMediator {
    /** Granted result of a permission that was refused for good ("don't ask again"). */
    public static final int PERMISSION_DENIED_PERMANENTLY = -2;

    private static final int FIRST_REQUEST_CODE = 0x4d00;
    private static final SparseArray<DefaultPermissionRequest> pending = new SparseArray<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    /** Receives the answer to one checkPermission call. */
    public static class DefaultPermissionRequest {
        /** Once per permission asked for. */
        public void onPermissionRequest(boolean isPermissionGranted, String permissionName) {
        }

        /** Once for the whole request. */
        public void onPermissionRequest(boolean allGranted, String[] permissions, int[] grantResults) {
        }
    }

    public static void checkPermission(Activity activity, String permission, DefaultPermissionRequest request) {
        checkPermission(activity, new String[]{permission}, request);
    }

    public static void checkPermission(Activity activity, String[] permissions, DefaultPermissionRequest request) {
        if (activity == null) {
            int[] denied = new int[permissions.length];
            java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            deliver(request, permissions, denied);
            return;
        }
        if (PermissionUtil.hasPermissions(activity, permissions)) {
            deliver(request, permissions, new int[permissions.length]);
            return;
        }
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            if (nextRequestCode > 0xffff) {
                nextRequestCode = FIRST_REQUEST_CODE;
            }
            pending.put(requestCode, request);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Hands a system permission result to the checkPermission call that asked for it. */
    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DefaultPermissionRequest request;
        synchronized (pending) {
            request = pending.get(requestCode);
            pending.remove(requestCode);
        }
        if (request != null) {
            deliver(request, permissions, grantResults);
        }
    }

    /** As above, and shows refusedMessage when a permission was refused. */
    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, String refusedMessage) {
        dispatchPermissionResult(activity, requestCode, permissions, grantResults);
        if (activity != null && !allGranted(grantResults)) {
            Toast.makeText(activity, refusedMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For a screen that exists only to ask (a proxy permission Activity): tells the user about a
     * refusal, permanentMessage when one was refused for good (-2), and closes the screen.
     */
    public static void dispatchPermissionResult(Activity activity, String[] permissions, int[] grantResults, String refusedMessage, String permanentMessage) {
        String message = null;
        for (int result : grantResults) {
            if (result == PERMISSION_DENIED_PERMANENTLY) {
                message = permanentMessage;
                break;
            }
            if (result != PackageManager.PERMISSION_GRANTED) {
                message = refusedMessage;
            }
        }
        if (message != null) {
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    private static void deliver(DefaultPermissionRequest request, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            request.onPermissionRequest(grantResults[i] == PackageManager.PERMISSION_GRANTED, permissions[i]);
        }
        request.onPermissionRequest(allGranted(grantResults), permissions, grantResults);
    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
