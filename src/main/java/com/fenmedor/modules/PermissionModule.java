/*
 * Lets JavaScript request Android runtime permissions through EasyPermissions and reports the
 * outcome only as toasts. getPermission copies the JS array into a String array and asks for the
 * permissions only if some are not yet held. The hosting activity must forward
 * onRequestPermissionsResult here, and EasyPermissions then dispatches to the granted or denied
 * callbacks. Nothing is returned to JavaScript.
 */
package com.fenmedor.modules;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionModule extends ReactContextBaseJavaModule implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static ReactApplicationContext reactContext;
    /**
     * One request code is used for every request from this module.
     */
    private static int RC_PERMISSIONS = 1;

    public PermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        PermissionModule.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "PermissionModule";
    }

    @ReactMethod
    public void getPermission(ReadableArray permissions) {
        // A null or empty array does nothing, with no request and no toast.
        if (permissions == null || permissions.size() < 1) return;

        String[] permissionArray = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            permissionArray[i] = permissions.getString(i);
        }

        requestPermissions(permissionArray);
    }

    private void requestPermissions(String[] perms) {

        // When all permissions are already held, no dialog and no toast appear.
        if (!EasyPermissions.hasPermissions(reactContext, perms)) {
            // "Get Permission" is the rationale text EasyPermissions shows if a rationale is
            // needed.
            EasyPermissions.requestPermissions(reactContext.getCurrentActivity(), "Get Permission",
                    RC_PERMISSIONS, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes this as the receiver, so the results land in the callbacks below.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A mixed result can show this toast and the denied toast together.
        Toast.makeText(reactContext, "Get permission successfully", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The list is appended as its toString, for example "[android.permission.CAMERA]".
        Toast.makeText(reactContext, "Get permission failed" + perms, Toast.LENGTH_LONG).show();
    }

    /**
     * Accepting or declining the rationale triggers nothing here.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }
}
