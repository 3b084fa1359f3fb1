/*
 * Callback that supplies the activity and receives the mapped permission result state.
 */
package com.peldevia.paypkg.service.server;

import android.app.Activity;

public interface PermissionServerInterface {

    public void verifyPermissionsResult(int resultState, int requestCode, String[] permissions, int[] grantResults);

    public Activity getActivity();
}
