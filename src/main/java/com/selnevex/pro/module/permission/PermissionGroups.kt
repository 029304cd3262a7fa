/*
 * Holds the permission name arrays requested together: camera alone, audio alone, and camera,
 * audio and phone state combined.
 */
package com.selnevex.pro.module.permission

import android.Manifest

object PermissionGroups {
    @JvmField
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    @JvmField
    val audioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    @JvmField
    val allPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE
    )
}
