package com.quadarix.bobblesdk.headcreation.crop

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Head creation takes its photo with the camera, so the camera permission is the one it needs.
 */
object PermissionChecker {
    fun hasRequiredPermissions(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
    }
}
