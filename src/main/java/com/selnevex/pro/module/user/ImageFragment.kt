/*
 * Displays a single image whose URL newInstance stores in the "imageUrl" argument. The binding is
 * created in createContentView and must exist before onViewCreated loads the image into its
 * photoView with Glide. onDestroy clears Glide's memory cache.
 */
package com.selnevex.pro.module.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.selnevex.pro.databinding.FragmentImageBinding
import com.selnevex.pro.module.base.BaseFragment
import com.selnevex.pro.module.base.WebContract

class ImageFragment : BaseFragment<WebContract>() {

    companion object {
        @JvmStatic
        fun newInstance(imageUrl: String?): ImageFragment {
            val fragment = Bundle().apply {
                // The key must match the one read in onViewCreated; a null URL is stored as it is.
                putString("imageUrl", imageUrl)
            }
            return ImageFragment().apply {
                arguments = fragment
            }
        }
    }

    private var fragmentImageBinding: FragmentImageBinding? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentImageBinding = FragmentImageBinding.inflate(inflater, container, false)
        return fragmentImageBinding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放图片资源
        Glide.get(requireContext()).clearMemory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide.with(this) ties the request to this fragment's lifecycle; arguments!! requires
        // that the fragment was created through newInstance.
        Glide.with(this).load(arguments!!.getString("imageUrl"))
            .into(fragmentImageBinding!!.photoView)
    }
}
