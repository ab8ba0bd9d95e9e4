package com.Alveza.no.last.seen.whatsmessenger.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

object PermissionUtils {

    // Both storage permissions must be granted for the media screens to read WhatsApp's folders.
    fun hasPermissions(context: Context): Boolean {
        // Returns false if either permission is missing; being granted READ alone is not enough.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}
