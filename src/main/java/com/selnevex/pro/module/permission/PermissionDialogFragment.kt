/*
 * Shows a non-cancellable dialog that lists the camera, phone-state and microphone permissions and
 * lets the user request them one at a time or all together. onCreateView inflates the binding and
 * then calls initData. initData stores the rows in a PermissionModel LiveData and observes it to
 * refill the adapter and relabel the main button. onResume checks each row against the live grant
 * state and replaces the LiveData value when one differs. That refreshes the list after the user
 * returns from a system permission prompt.
 */
package com.selnevex.pro.module.permission

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.databinding.FragmentPermissionDialogBinding
import com.selnevex.pro.databinding.ItemPermissionStatusBinding
import com.selnevex.pro.module.base.AbstractAdapter
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.util.ResourceUtils
import pub.devrel.easypermissions.EasyPermissions

class PermissionDialogFragment : DialogFragment() {

    private lateinit var permissionModel: PermissionModel
    private lateinit var fragmentPermissionDialogBinding: FragmentPermissionDialogBinding
    /**
     * Stays null only if the model's list is null. The observer and click paths use safe calls for
     * that case.
     */
    private var permissionAdapter: PermissionAdapter? = null

    private fun initData() {
        // NewInstanceFactory builds PermissionModel through its no-argument constructor. The
        // instance is scoped to this fragment.
        permissionModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PermissionModel::class.java]
        // Overwrites the model's empty default list with the three fixed rows, before the adapter
        // is created from it.
        permissionModel.permissionStatus.value = initItems()
        val items = permissionModel.permissionStatus.value
        if (items == null) {
            dismissAllowingStateLoss()
        } else {

            fragmentPermissionDialogBinding.rvList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            permissionAdapter = PermissionAdapter(
                context,
                ArrayList(items)
            )
            fragmentPermissionDialogBinding.rvList.adapter = permissionAdapter
        }
        fragmentPermissionDialogBinding.btnRequest.text = getString(R.string.allow_all_access)

        // LiveData also delivers the value already set when the view lifecycle becomes active, so
        // this runs once on start even without a change.
        permissionModel.permissionStatus.observe(viewLifecycleOwner, Observer { permissionStatuses ->
            val listData = permissionAdapter?.listData as MutableList<PermissionStatus>
            listData.clear()
            listData.addAll(permissionStatuses)
            permissionAdapter?.notifyDataSetChanged()

            if (activity == null) return@Observer
            // The button label reflects the whole set in PermissionGroups.allPermissions, not just
            // the three listed rows.
            if (EasyPermissions.hasPermissions(context!!, *PermissionGroups.allPermissions)) {
                fragmentPermissionDialogBinding.btnRequest.setText(R.string.done)
            } else {
                fragmentPermissionDialogBinding.btnRequest.setText(R.string.let_me_try_again)
            }
        })

        fragmentPermissionDialogBinding.btnRequest.setOnClickListener(::onClickRequest)
        fragmentPermissionDialogBinding.btnClose.setOnClickListener(::onClickClose)
    }

    /**
     * Each call builds fresh PermissionStatus objects. onResume relies on this to publish a new
     * list instead of mutating the observed one.
     */
    private fun initItems(): List<PermissionStatus> {
        val items = mutableListOf<PermissionStatus>()
        val cameraStatus =
            PermissionStatus(R.string.camera, R.mipmap.camera, arrayOf(Manifest.permission.CAMERA))
        items.add(cameraStatus)
        val phoneStateStatus =
            PermissionStatus(R.string.phone_state, R.mipmap.contacts, arrayOf(Manifest.permission.READ_PHONE_STATE))
        items.add(phoneStateStatus)
        val audio =
            PermissionStatus(R.string.microphone, R.mipmap.microphone, arrayOf(Manifest.permission.RECORD_AUDIO))
        items.add(audio)
        return items
    }

    private fun onClickClose(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * When everything in PermissionGroups.allPermissions is held, the button just closes the
     * dialog. Otherwise it asks for all of them at once with an empty rationale and request code
     * 0.
     */
    private fun onClickRequest(view: View) {
        if (activity == null) return
        if (EasyPermissions.hasPermissions(context!!, *PermissionGroups.allPermissions)) {
            dismissAllowingStateLoss()
        } else {
           EasyPermissions.requestPermissions(activity!!, "", 0,
                *PermissionGroups.allPermissions)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            val window = it
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The transparent background plus 30dp decor padding leaves a visible margin around a
            // window that is MATCH_PARENT wide.
            val padding = ResourceUtils.dipToPx(30f)
            window.decorView.setPadding(padding, padding, padding, padding)
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
            it.setWindowAnimations(R.style.fragment_dialog_animation)
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Returning true consumes the event, so only the back key is blocked. Other keys fall
        // through to the default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            // swallow the back key so the dialog stays open
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before initData, which reads its views and attaches listeners.
        fragmentPermissionDialogBinding = FragmentPermissionDialogBinding.inflate(inflater, container, false)
        initData()
        return fragmentPermissionDialogBinding.root
    }

    override fun onResume() {
        super.onResume()
        // For example, the user grants the camera in the system prompt and comes back. The camera
        // row's stored isGranted no longer matches, so the flag is set, the loop stops at that
        // first mismatch, and initItems replaces the list, which triggers the observer.
        if (permissionModel.permissionStatus.value == null) return
        if (permissionModel.permissionStatus.value!!.isEmpty()) return

        var isDataChange = false
        for (status in permissionModel.permissionStatus.value!!) {
            val isGranted = status.hasPermissions(AppGlobals.context)
            if (isGranted != status.isGranted) {
                status.isGranted = isGranted
                isDataChange = true
            }
            if (isDataChange) break
        }
        if (isDataChange) {
            permissionModel.permissionStatus.value = initItems()
        }
    }

    /**
     * Uses a fixed tag. An exception from show, such as committing after state has been saved, is
     * ignored and the dialog is simply not displayed.
     */
    fun show(manager: FragmentManager) {
        try {
            super.show(manager, "PermissionDialogFragment")
        } catch (ex: Exception) {
        }
    }

    /**
     * Every row uses view type 0, and each created holder is a new PermissionViewHolder.
     */
    private inner class PermissionAdapter(context: Context?, listData: MutableList<PermissionStatus>) :
        AbstractAdapter<PermissionStatus>(context, listData) {

        override fun getItemViewType(position: Int, model: PermissionStatus): Int {
            return 0
        }

        override fun createViewHolder(viewType: Int): ItemViewBinder<PermissionStatus> {
            return PermissionViewHolder()
        }
    }

    /**
     * item holder
     */
    inner class PermissionViewHolder : ItemViewBinder<PermissionStatus> {
        private var itemBinding: ItemPermissionStatusBinding? = null

        override fun findViews(itemView: View?, itemViewType: Int) {
            // Binds to the view returned by createView, so findViews must run before bindViewData
            // dereferences itemBinding.
            itemBinding = ItemPermissionStatusBinding.bind(itemView!!)
        }

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_permission_status, parent, false)
        }

        override fun bindViewData(rawPosition: Int, model: PermissionStatus, itemViewType: Int) {
            // A granted row swaps its own icon for the done mark and disables its button further
            // down.
            if (model.isGranted) {
                itemBinding!!.ivLabel.setImageResource(R.mipmap.ic_done)
            } else {
                itemBinding!!.ivLabel.setImageResource(model.iconRes)
            }
            itemBinding!!.tvLabel.setText(model.titleRes)
            // The row button requests only this row's permissions. It does nothing if they are
            // already held or the fragment is detached.
            itemBinding!!.btnRequest.setOnClickListener {
                if (context == null) return@setOnClickListener
                if (model.hasPermissions(context) || activity == null) return@setOnClickListener
                EasyPermissions.requestPermissions(activity!!, "", 0, *model.permissions)
            }
            itemBinding!!.btnRequest.isEnabled = !model.isGranted
            itemBinding!!.tvLabel.setTextColor(
                if (model.isGranted)
                    model.size
                else
                    model.textColor
            )
        }

    }

}
