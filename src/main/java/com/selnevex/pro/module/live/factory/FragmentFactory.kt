/*
 * Picks the fragment that shows a live screen, based on the integer "live_type" extra in the
 * launching intent. Each type first reuses a fragment the manager already holds under that class's
 * simple name as its tag. Otherwise it builds a new one from the intent extras.
 */
package com.selnevex.pro.module.live.factory

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.selnevex.pro.module.live.ui.AutoCallFragment
import com.selnevex.pro.module.live.ui.CallFragment
import com.selnevex.pro.module.live.ui.EndCallFragment
import com.selnevex.pro.module.live.ui.MockLiveFragment
import com.selnevex.pro.module.live.ui.RingFragment

class FragmentFactory(private val fragmentManager: FragmentManager) {

    /**
     * Returns null when the intent is null, has no extras, or carries a live_type outside 0, 2, 4,
     * 11 and 99.
     */
    fun createFragment(intent: Intent?): Fragment? {
        var fragment: Fragment? = null
        if (intent != null)
            intent.extras?.let {
                // A missing "live_type" key reads as 0, so extras without it still yield a
                // CallFragment.
                when (it.getInt("live_type", 0)) {
                    0 -> {
                        fragment = fragmentManager.findFragmentByTag(CallFragment::class.java.simpleName)
                                ?: CallFragment.newInstance(it)
                    }
                    2 -> fragment = fragmentManager.findFragmentByTag(AutoCallFragment::class.java.simpleName)
                            ?: AutoCallFragment.newInstance(it)
                    11 -> fragment = fragmentManager.findFragmentByTag(RingFragment::class.java.simpleName)
                            ?: RingFragment.newInstance(it)
                    4 -> fragment = fragmentManager.findFragmentByTag(MockLiveFragment::class.java.simpleName)
                            ?: MockLiveFragment.newInstance(it)
                    // EndCallFragment is the only type built without the extras bundle.
                    99 -> fragment = fragmentManager.findFragmentByTag(EndCallFragment::class.java.simpleName)
                            ?: EndCallFragment.newInstance()
                }
            }
        return fragment
    }
}
