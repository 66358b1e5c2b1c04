/*
 * Checks Android runtime permissions, requests only the ones not yet granted, and routes the
 * system's answer back to the caller's listener. Before requesting, checkPermission stores the
 * listener in a static map under a new request code. The host Activity must forward
 * onRequestPermissionsResult to dispatchPermissionResult. That method rewrites and reports each
 * result, then calls and removes the listener for that code.
 */
package com.bytedance.ttgame.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取权限管理
 * <p>
 * 1. 业务方可以直接使用这个类封装的方法进行Permission的检查以及请求
 * 2. 业务方必须在自己Activity覆盖如下的代码. 使得rocket能对权限申请结果进行认证. 以便统一处理
 * <code><pre>
 *     &#064;override
 *      public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
 *         PermissionController.dispatchPermissionResult(this, requestCode, permissions, grantResults);
 *     }
 * </pre></code>
 */
public class PermissionController {
    /**
     * Maps each pending request code to its listener. An entry is removed only when a result for
     * that code is dispatched, and a reused code overwrites any entry still waiting.
     */
    public static Map<Integer, IPermissionReqListener> mListenerMap = new HashMap<>();
    /**
     * Last request code handed out; codes run from 1 to 255 and then wrap to 0.
     */
    public static int sIncRequestCode = 0;

    public PermissionController() {
    }

    /**
     * 对请求结果进行处理并重构一下请求结果，最后回调给该请求码对应的监听器
     *
     * @param activity     请求权限的Activity
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 返回的结果
     */
    public static void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
        // Empty arrays return before any report or callback, so the listener stays in the map.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        //判断permission的返回，-1被认为禁止，-2被认为禁止+不再询问
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //当前权限被禁止了
                //下一次询问是否为false则为被禁止+不再询问
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    // Overwrites the caller's array in place, so the listener below sees -2 where
                    // the user denied and chose not to be asked again.
                    grantResults[i] = -2;
                    PermissionUserActionHelper.reportUserSelect(activity, permissions[i], -2);
                } else {
                    PermissionUserActionHelper.reportUserSelect(activity, permissions[i], grantResults[i]);
                }
            } else { //grantResults[i] == PackageManager.PERMISSION_GRANTED
                PermissionUserActionHelper.reportUserSelect(activity, permissions[i], grantResults[i]);
            }
        }

        IPermissionReqListener listener = mListenerMap.get(requestCode);
        // 回调申请结果
        if (listener != null) {
            // Success holds only if every entry equals PERMISSION_GRANTED (0). For example,
            // results {0, -2} give false.
            boolean success = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }
            listener.onPermissionRequest(success, permissions, grantResults);
            // Removing the entry after the callback means each request code reaches its listener
            // at most once.
            mListenerMap.remove(requestCode);
        }
    }

    /**
     * 检查这个权限，当需要显示请求时，调用dispatchPermissionResult来处理申请结果
     *
     * @param activity activity
     * @param permission  权限
     */
    public static void checkPermission(Activity activity, String permission, IPermissionReqListener listener) {
        checkPermission(activity, new String[]{permission}, listener);
    }

    /**
     * 检查多个权限，当需要显示请求时，调用dispatchPermissionResult来处理申请结果
     *
     * @param activity activity
     * @param permissions  权限数组, 多项权限可并行
     * @param listener 申请结果监听
     */
    public static void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        // Null or empty input returns without calling the listener.
        if (activity == null || permissions == null || permissions.length <= 0) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                try {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permission);
                    }
                } catch (final Exception ex) {
                    // A permission whose check throws is treated as not granted and is requested.
                    permissionList.add(permission);
                }
            }
        }
        if (!permissionList.isEmpty()) {
            // Example: after code 255, the increment gives 256, which wraps to 0, and the next
            // request then uses 1.
            sIncRequestCode++;
            //请求码超过255时重置为0
            if (sIncRequestCode > 255) {
                sIncRequestCode = 0;
            }
            //放个缓存的requestCode
            mListenerMap.put(sIncRequestCode, listener);
            //开始请求
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]),
                    sIncRequestCode);
        } else {
            //已经有权限
            if (listener != null) {
                // Every permission is already held, so the listener gets the full original array
                // and a zero-filled int array; since 0 equals PERMISSION_GRANTED, every entry
                // reads as granted.
                listener.onPermissionRequest(true, permissions, new int[permissions.length]);
            }
            //上报
            for (int i = 0; i < permissions.length; ++i) {
                // Each permission is reported as 0, including empty entries that the check loop
                // skipped.
                PermissionUserActionHelper.reportUserSelect(activity, permissions[i], 0);
            }
        }
    }

    /**
     * 工具辅助，根据权限类型Toast提示授权说明
     *
     * @param context Context
     * @param permission 权限
     */
    public static void showGrantToast(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return;
        }

        // Only the camera permission and the two storage permissions show a toast; any other
        // permission shows nothing.
        if (Manifest.permission.CAMERA.equals(permission)) {
            Toast.makeText(context, context.getString(R.string.gsdk_webview_upload_permission_video), Toast.LENGTH_SHORT)
                    .show();
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE
                .equals(permission)) {
            Toast.makeText(context, context.getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
