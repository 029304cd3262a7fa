package com.selnevex.pro.module.billing.invoke

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.selnevex.pro.databinding.PmentInvokeLayoutBinding
import com.selnevex.pro.module.base.BaseDialogFragment
import com.selnevex.pro.module.billing.bi.SkuItem

/**
 * Payment sheet for one SKU: price and channel reward on top, the subclass's views in container.
 * It closes at once when isValid() is false.
 */
abstract class BaseInvokeFragment : BaseDialogFragment() {
    var skuItem: SkuItem? = null
    protected lateinit var invokeLayoutBinding: PmentInvokeLayoutBinding

    abstract fun setupViews()

    open fun isValid(): Boolean = skuItem != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setStyle()
        invokeLayoutBinding = PmentInvokeLayoutBinding.inflate(inflater, container, false)
        return invokeLayoutBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isValid()) {
            dismissAllowingStateLoss()
            return
        }
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * name is the chosen channel's price label (the SKU's price when null); sortOrder is the coins
     * that channel adds, shown when above 0.
     */
    fun setupRewardView(sortOrder: Int, name: String?) {
        invokeLayoutBinding.tvPrice.text = name ?: skuItem?.price
        invokeLayoutBinding.tvReward.text = String.format("+%d", sortOrder)
        invokeLayoutBinding.tvReward.visibility = if (sortOrder > 0) View.VISIBLE else View.GONE
    }
}
