package com.prilafen.app.photoselect_library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for runtime permissions and answers through a DefaultPermissionRequest. A request made with
 * one permission is answered through onPermissionRequest(boolean, String), one made with an array
 * through onPermissionRequest(boolean, String[], int[]); each request gets exactly one answer.
 */
public class PermissionMediator {

    public static class DefaultPermissionRequest {
        /**
         * The permission of a single-permission request; null for an array request.
         */
        private String mPermission;

        public void onPermissionRequest(boolean granted, String permission) {
        }

        public void onPermissionRequest(boolean granted, String[] permissions, int[] grantResults) {
        }
    }

    private static final SparseArray<DefaultPermissionRequest> sRequests = new SparseArray<DefaultPermissionRequest>();
    private static int sNextRequestCode = 1;

    public static void checkPermission(Activity activity, String permission, DefaultPermissionRequest request) {
        request.mPermission = permission;
        request(activity, new String[]{permission}, request);
    }

    public static void checkPermission(Activity activity, String[] permissions, DefaultPermissionRequest request) {
        request.mPermission = null;
        request(activity, permissions, request);
    }

    /**
     * Answers at once when everything is already granted; otherwise asks the system and keeps the
     * request until dispatchPermissionResult brings the answer.
     */
    private static void request(Activity activity, String[] permissions, DefaultPermissionRequest request) {
        int[] grantResults = new int[permissions.length];
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            answer(request, true, permissions, grantResults);
            return;
        }
        int requestCode = sNextRequestCode++;
        sRequests.put(requestCode, request);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DefaultPermissionRequest request = sRequests.get(requestCode);
        if (request == null) {
            return;
        }
        sRequests.remove(requestCode);
        // An interrupted request comes back with empty arrays and counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer(request, granted, permissions, grantResults);
    }

    private static void answer(DefaultPermissionRequest request, boolean granted, String[] permissions, int[] grantResults) {
        if (request.mPermission != null) {
            request.onPermissionRequest(granted, request.mPermission);
        } else {
            request.onPermissionRequest(granted, permissions, grantResults);
        }
    }
}
