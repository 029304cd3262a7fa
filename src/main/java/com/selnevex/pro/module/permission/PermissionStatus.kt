/*
 * Describes one dialog row: its text and icon resources, the permissions it covers, and whether
 * all of them were granted when the row was built.
 */
package com.selnevex.pro.module.permission

import android.content.Context
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.util.ResourceUtils
import pub.devrel.easypermissions.EasyPermissions

class PermissionStatus(
    val titleRes: Int,
    val iconRes: Int,
    val permissions: Array<String>
) {
    val size: Int = ResourceUtils.getColor(R.color.permission_item_size)
    val textColor: Int = ResourceUtils.getColor(R.color.permission_item_color)
    var isGranted: Boolean = hasPermissions(AppGlobals.context)

    /**
     * Returns false instead of throwing when the check fails, including when context is null.
     */
    fun hasPermissions(context: Context?): Boolean = try {
        EasyPermissions.hasPermissions(context!!, *permissions)
    } catch (e: Exception) {
        false
    }
}
