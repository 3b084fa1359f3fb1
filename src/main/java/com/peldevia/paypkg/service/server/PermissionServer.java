/*
 * Base for permission helpers that ask for a set of permissions under one request code and report
 * a single result state to a PermissionServerInterface. checkPermissions decides whether to ask,
 * and requestPermissions runs the beforeRequestPermissions hook and shows the system dialog. The
 * answer must be passed back into onRequestPermissionsResult, which maps it to 0, -1 or 1. After
 * clear, both entry points do nothing.
 */
package com.peldevia.paypkg.service.server;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

public abstract class PermissionServer {
    PermissionServerInterface locationServerChecker;

    public PermissionServer(PermissionServerInterface locationServerChecker, int permisson_requestcode) {
        this.locationServerChecker = locationServerChecker;
        this.permisson_requestcode = permisson_requestcode;
    }

    private int permisson_requestcode;

    public void clear() {
        locationServerChecker = null;
    }

    /**
     * A permission needs a request when it is not granted or when the system says a rationale
     * should be shown.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(locationServerChecker.getActivity(),
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    locationServerChecker.getActivity(), perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检查权限，有未授予的权限时对整个列表发出申请
     *
     * @param permissions 权限列表
     */
    protected void checkPermissions(boolean force, String... permissions) {
        // This is null after clear. findDeniedPermissions and requestPermissions call getActivity
        // without their own check, so they rely on this one.
        if (locationServerChecker != null) {
            List<String> needRequestPermissonList = findDeniedPermissions(permissions);
            if (force) {
                // Whether forced or not, the whole list is requested, not only the missing
                // permissions.
                requestPermissions(permissions);
            } else {
                if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
                    requestPermissions(permissions);
                } else {
                    if (PermissionUtils.hasSelfPermissions(locationServerChecker.getActivity(), permissions)) {
                        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                        // this reports state 0 without showing a dialog. For example, three
                        // granted permissions give {0, 0, 0}.
                        onRequestPermissionsResult(permisson_requestcode, permissions, new int[permissions.length]);
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(locationServerChecker.getActivity(), permissions)) {
                        requestPermissions(permissions);
                    } else {
                        requestPermissions(permissions);
                    }
                }
            }
        }
    }

    private void requestPermissions(final String... permissions) {
        beforeRequestPermissions(permisson_requestcode, permissions);
        // ActivityCompat delivers the answer to the activity's own callback, so it reaches this
        // class only if that callback forwards it to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(locationServerChecker.getActivity(), permissions, permisson_requestcode);
    }

    /**
     * Empty hook for subclasses, called with the request code and list just before the dialog
     * opens.
     */
    protected void beforeRequestPermissions(int permisson_requestcode, String... permissions) {

    }

    //    GRANTED = 0, DENIED = -1, SHOW_REQUEST_PERMISSION_RATIONALE = 1
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (locationServerChecker != null) {
            // Results for other request codes are ignored, so servers with distinct codes can
            // share one activity callback.
            if (requestCode == permisson_requestcode) {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    locationServerChecker.verifyPermissionsResult(0, requestCode, permissions, grantResults);
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(locationServerChecker.getActivity(), permissions)) {
                        // 既有已经禁止的权限，也有尚未授权的权限
                        locationServerChecker.verifyPermissionsResult(-1, requestCode, permissions, grantResults);
                    } else {
                        // 用户拒绝权限
                        locationServerChecker.verifyPermissionsResult(1, requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    public abstract void init();

    public abstract void start();

    public abstract void stop();

    public abstract void destroy();
}
