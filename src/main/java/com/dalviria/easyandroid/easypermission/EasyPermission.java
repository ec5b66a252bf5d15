/*
 * Requests runtime permissions for one activity and reports the outcome through callbacks. A
 * Builder collects the permissions and the callbacks. request checks which permissions are
 * missing: if none are, it grants at once; otherwise it stores itself in the static pending slot
 * and asks the system. The activity's result hooks call back into this class, and report checks
 * the permissions again to choose granted, denied, rationale or settings. Only one request can be
 * pending at a time, and a new request replaces the old one.
 */
package com.dalviria.easyandroid.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限请求
 *
 * <pre>
 *   EasyPermission.with(activity).permissions(perms).rationale(rationaleCallback).request(callback);
 * </pre>
 * The activity hands its permission and settings results back through EasyActivity.
 */
public class EasyPermission {

    /**
     * Every request uses this one code, and both callbacks receive it instead of a code chosen by
     * the caller.
     */
    public static final int REQUEST_CODE = 10030;

    /**
     * The request waiting for the system dialog, or for the return from the settings page.
     */
    private static Builder pending;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开应用设置页
     */
    public static void openSettings(Activity activity, int requestCode) {
        // Opens this app's own details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
        // Tying the settings code to the pending request lets onActivityResult check the
        // permissions again when the user comes back; the request stays pending until then.
        if (pending != null && pending.activity == activity) {
            pending.settingsCode = requestCode;
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode) {
        // Results for another code or for another activity are ignored.
        if (requestCode == REQUEST_CODE && pending != null && pending.activity == activity) {
            pending.report();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode) {
        // report reads the current grant state, since the settings page hands back no grant
        // results.
        if (pending != null && pending.activity == activity && pending.settingsCode == requestCode) {
            pending.report();
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }

    public interface PermissionRationaleCallback {
        /**
         * The user denied, and the system would ask again.
         */
        void onShowRationale(int requestCode, List<String> perms);

        /**
         * The user denied for good; only the settings page can grant now.
         */
        void onShowSettings(int requestCode, List<String> perms);
    }

    public static class Builder {
        private final Activity activity;
        private String[] permissions = new String[0];
        private PermissionRationaleCallback rationale;
        private PermissionCallback callback;
        /**
         * Stays -1 until openSettings records the request code of the settings page.
         */
        private int settingsCode = -1;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder permissions(String... permissions) {
            // Replaces any earlier list rather than adding to it; if this is never called, the
            // list stays empty and request grants at once.
            this.permissions = permissions;
            return this;
        }

        /**
         * With a rationale callback a denial goes to it instead of onPermissionDenied.
         */
        public Builder rationale(PermissionRationaleCallback rationale) {
            this.rationale = rationale;
            return this;
        }

        public void request(PermissionCallback callback) {
            this.callback = callback;
            List<String> denied = denied();
            // When everything is already granted, the callback runs at once with the full list of
            // permissions asked for, and nothing becomes pending.
            if (denied.isEmpty()) {
                callback.onPermissionGranted(REQUEST_CODE, Arrays.asList(permissions));
                return;
            }
            pending = this;
            // Only the missing permissions are asked for: asking for CAMERA and RECORD_AUDIO while
            // CAMERA is granted shows the dialog for RECORD_AUDIO only.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        void report() {
            // Checks every permission again rather than reading grant results, so a grant made on
            // the settings page counts too.
            List<String> denied = denied();
            if (denied.isEmpty()) {
                // Cleared before the callback runs, so a new request made from inside the callback
                // is not wiped out afterwards.
                pending = null;
                callback.onPermissionGranted(REQUEST_CODE, Arrays.asList(permissions));
            } else if (rationale == null) {
                pending = null;
                callback.onPermissionDenied(REQUEST_CODE, denied);
            } else {
                // A single permanently denied permission is enough to send the whole denied list
                // to onShowSettings.
                for (String permission : denied) {
                    // After a denial the system stops offering the rationale once the user chose
                    // not to be asked again; the request then stays pending for the settings page.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationale.onShowSettings(REQUEST_CODE, denied);
                        return;
                    }
                }
                pending = null;
                rationale.onShowRationale(REQUEST_CODE, denied);
            }
        }
    }
}
