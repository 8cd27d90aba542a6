package com.sellalin.mylibrary.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for runtime permissions. When all are already granted (an empty array included) the
 * listener is called at once; otherwise the system asks the user and the activity must pass its
 * onRequestPermissionsResult to dispatchPermissionResult. The one-permission call gets the
 * (granted, permission) callback, the array call gets the (granted, permissions, grantResults) one.
 */
public class PermissionMediator {

    private static final SparseArray<PendingRequest> sPendingRequests = new SparseArray<>();
    private static int sRequestCode;

    public static void checkPermission(Activity activity, String permission, OnPermissionRequestListener listener) {
        request(activity, new String[]{permission}, listener, true);
    }

    public static void checkPermission(Activity activity, String[] permissions, OnPermissionRequestListener listener) {
        request(activity, permissions, listener, false);
    }

    /**
     * Results for request codes not sent by this class are ignored.
     */
    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults) {
        PendingRequest request = sPendingRequests.get(requestCode);
        if (request == null) {
            return;
        }
        sPendingRequests.remove(requestCode);
        // No results means the request was interrupted, which counts as denied; the one-permission
        // callback then gets null for the permission.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        notifyListener(request.listener, request.single, granted, permissions, grantResults);
    }

    private static void request(Activity activity, String[] permissions, OnPermissionRequestListener listener,
                                boolean single) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Activities accept only the lower 16 bits of a request code.
                int requestCode = ++sRequestCode & 0xffff;
                sPendingRequests.put(requestCode, new PendingRequest(listener, single));
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        // All granted: every result is PERMISSION_GRANTED (0).
        notifyListener(listener, single, true, permissions, new int[permissions.length]);
    }

    private static void notifyListener(OnPermissionRequestListener listener, boolean single, boolean granted,
                                       String[] permissions, int[] grantResults) {
        if (single) {
            listener.onPermissionRequest(granted, permissions.length > 0 ? permissions[0] : null);
        } else {
            listener.onPermissionRequest(granted, permissions, grantResults);
        }
    }

    private static class PendingRequest {
        final OnPermissionRequestListener listener;
        final boolean single;

        PendingRequest(OnPermissionRequestListener listener, boolean single) {
            this.listener = listener;
            this.single = single;
        }
    }

    public interface OnPermissionRequestListener {
        /**
         * Answer to checkPermission(Activity, String, ...).
         */
        void onPermissionRequest(boolean granted, String permission);

        /**
         * Answer to checkPermission(Activity, String[], ...); granted is true when all are.
         */
        void onPermissionRequest(boolean granted, String[] permissions, int[] grantResults);
    }

    public static class DefaultPermissionRequest implements OnPermissionRequestListener {
        @Override
        public void onPermissionRequest(boolean granted, String permission) {
        }

        @Override
        public void onPermissionRequest(boolean granted, String[] permissions, int[] grantResults) {
        }
    }
}
