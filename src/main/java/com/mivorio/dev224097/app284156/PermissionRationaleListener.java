/*
 * Handles the buttons of the storage-permission rationale dialog. OK asks again for write-storage
 * permission with the gallery's pendingPermissionCode, so the answer reaches its
 * onRequestPermissionsResult; any other button does nothing.
 */
package com.mivorio.dev224097.app284156;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Gallery65022 activity;

    PermissionRationaleListener(Gallery65022 gallery) {
        this.activity = gallery;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        activity.pendingPermissionCode);
                break;
        }
    }
}
