/*
 * Keeps the dialog's permission rows in a LiveData that starts as an empty mutable list.
 */
package com.selnevex.pro.module.permission

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PermissionModel : ViewModel() {
    @JvmField
    var permissionStatus: MutableLiveData<List<PermissionStatus>> = MutableLiveData()

    init {
        permissionStatus.value = mutableListOf()
    }
}
