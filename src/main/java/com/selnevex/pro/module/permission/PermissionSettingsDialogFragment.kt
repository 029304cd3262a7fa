/*
 * Shows a dialog that lists each requested permission with its icon, text and granted state, and
 * opens the app's system settings page. newInstance puts the permission names and a source string
 * into the arguments. initData turns the names into PermissionStatus rows, stores them in a
 * PermissionModel LiveData and observes it to refill the list's adapter. On resume the fragment
 * rechecks the grants. If any has changed, it rebuilds the rows, which pushes a new list through
 * the observer and relabels the button to confirm.
 */
package com.selnevex.pro.module.permission

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnevex.pro.R
import com.selnevex.pro.app.AppGlobals
import com.selnevex.pro.databinding.FragmentPermissionSettingsDialogBinding
import com.selnevex.pro.databinding.ItemPermissionStatusBinding
import com.selnevex.pro.module.base.AbstractAdapter
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.util.ResourceUtils

class PermissionSettingsDialogFragment : DialogFragment() {
    private lateinit var mFragmentPermissionSettingsDialogBinding: FragmentPermissionSettingsDialogBinding
    private lateinit var permissionModel: PermissionModel
    private var permissionAdapter: PermissionAdapter? = null
    private var source: String? = null
    /**
     * Filled from the "permissions" argument in initData and read by initItems each time the rows
     * are built; its order sets the row order.
     */
    var permissions: MutableList<String> = mutableListOf()

    companion object {
        @JvmStatic
        fun newInstance(source: String?, permissions: ArrayList<String>?): PermissionSettingsDialogFragment {
            val fragment = PermissionSettingsDialogFragment()
            val bundle = Bundle().apply {
                putStringArrayList("permissions", permissions)
                putString("source", source)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mFragmentPermissionSettingsDialogBinding = FragmentPermissionSettingsDialogBinding.inflate(inflater, container, false)
        initData()
        return mFragmentPermissionSettingsDialogBinding.root
    }

    private fun initData() {
        val factory = ViewModelProvider.NewInstanceFactory()
        // Scoped to this fragment, so the model and its row list belong to this dialog's ViewModel
        // store.
        permissionModel = ViewModelProvider(this, factory)[PermissionModel::class.java]

        arguments?.apply {
            source = getString("source")
            getStringArrayList("permissions")?.let { permissions.addAll(it) }
        }

        // Each PermissionStatus reads its grant state when it is built, so this first list already
        // reflects the current grants.
        permissionModel.permissionStatus.value = initItems()
        permissionModel.permissionStatus.value?.let { items ->
            mFragmentPermissionSettingsDialogBinding.rvList.run {
                layoutManager = LinearLayoutManager(this@PermissionSettingsDialogFragment.context, LinearLayoutManager.VERTICAL, false)
                // The adapter gets its own mutable copy, which the observer below clears and
                // refills in place instead of replacing the adapter.
                permissionAdapter = PermissionAdapter(this@PermissionSettingsDialogFragment.context, items.toMutableList())
                mFragmentPermissionSettingsDialogBinding.rvList.adapter = permissionAdapter
            }
        } ?: dismissAllowingStateLoss()

        mFragmentPermissionSettingsDialogBinding.btnRequest.text = getString(R.string.go_to_system_settings)

        // The observer's first delivery is the value set above; only later values, which come from
        // onResume, switch the button to confirm.
        var initialDelivery = true
        permissionModel.permissionStatus.observe(this) { newData ->
            (permissionAdapter?.listData as MutableList<PermissionStatus>).run {
                clear()
                addAll(newData!!)
                permissionAdapter?.notifyDataSetChanged()
                activity?.also {
                    if (!initialDelivery) {
                        mFragmentPermissionSettingsDialogBinding.btnRequest.setText(R.string.confirm)
                    }
                }
                // Cleared even when activity is null, so only the first delivery keeps the
                // settings label.
                initialDelivery = false
            }
        }

        mFragmentPermissionSettingsDialogBinding.btnRequest.setOnClickListener(this::onClickRequest)
        mFragmentPermissionSettingsDialogBinding.btnClose.setOnClickListener(this::onClickClose)
    }

    /**
     * Maps each name, in order, to one row; names other than camera, phone state and audio produce
     * no row. For example [RECORD_AUDIO, CAMERA] yields the microphone row and then the camera
     * row.
     */
    private fun initItems(): List<PermissionStatus> {
        val items = mutableListOf<PermissionStatus>()
        permissions.forEach { permission ->
            when (permission) {
                Manifest.permission.CAMERA -> items.add(
                    PermissionStatus(
                        R.string.camera_usage_desc,
                        R.drawable.ic_icon_camera,
                        arrayOf(Manifest.permission.CAMERA)
                    )
                )
                Manifest.permission.READ_PHONE_STATE -> items.add(
                    PermissionStatus(
                        R.string.read_phone_state,
                        R.drawable.phone_read_state,
                        arrayOf(Manifest.permission.READ_PHONE_STATE)
                    )
                )
                Manifest.permission.RECORD_AUDIO -> items.add(
                    PermissionStatus(
                        R.string.microphone_usage_desc,
                        R.drawable.ic_icon_micro,
                        arrayOf(Manifest.permission.RECORD_AUDIO)
                    )
                )
            }
        }
        return items
    }

    private fun onClickClose(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onClickRequest(v: View) {
        activity ?: return
        activity!!.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // Opens the system app-details screen for the package named here, then dismisses
                // the dialog.
                data = Uri.fromParts("package", "com.selnevex.pro", null)
            }
        )
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 30dp on every side of the decor view keeps the full-width window inset from the
            // screen edges.
            val padding = ResourceUtils.dipToPx(30f)
            decorView.setPadding(padding, padding, padding, padding)
            attributes = (attributes as WindowManager.LayoutParams).apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setWindowAnimations(R.style.PermissionDialogAnimation)
        }
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Consume the back key so the dialog can only be left through its buttons
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, when the rows were just built and normally
        // match the current grants.
        permissionModel.permissionStatus.value?.takeIf { it.isNotEmpty() }?.apply {
            var updated = false
            // Stop at the first changed permission; the whole list is rebuilt afterwards
            for (item in this) {
                val hasPermission = item.hasPermissions(AppGlobals.context)
                if (hasPermission != item.isGranted) {
                    updated = true
                    item.isGranted = hasPermission
                }
                if (updated) break
            }
            if (updated) {
                // Rebuilding creates fresh PermissionStatus objects, so every row gets its current
                // state, not just the first changed one. Setting the value notifies the observer,
                // which refills the adapter and relabels the button. For example, a camera
                // permission denied earlier and now granted disables the camera row's button.
                permissionModel.permissionStatus.value = initItems()
            }
        }
    }

    private inner class PermissionAdapter(
        context: Context?,
        listData: MutableList<PermissionStatus>?
    ) : AbstractAdapter<PermissionStatus>(context, listData) {
        /**
         * There is only one row layout, so every position reports view type 0.
         */
        override fun getItemViewType(position: Int, model: PermissionStatus): Int = 0
        override fun createViewHolder(viewType: Int): ItemViewBinder<PermissionStatus> = PermissionViewHolder()
    }

    inner class PermissionViewHolder : ItemViewBinder<PermissionStatus> {
        /**
         * Set by findViews; bindViewData dereferences it with !!, so findViews must have run for a
         * view before data is bound to it.
         */
        private var binding: ItemPermissionStatusBinding? = null

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View = inflater.inflate(R.layout.item_permission_status, parent, false)

        override fun findViews(itemView: View?, itemViewType: Int) {
            binding = ItemPermissionStatusBinding.bind(itemView!!)
        }

        override fun bindViewData(position: Int, model: PermissionStatus, itemViewType: Int) {
            binding!!.ivLabel.setImageResource(model.iconRes)
            binding!!.tvLabel.setText(model.titleRes)
            binding!!.tvLabel.setTextColor(model.textColor)
            // A granted permission disables that row's button; a denied one leaves it enabled.
            binding!!.btnRequest.isEnabled = !model.isGranted
        }
    }
}
