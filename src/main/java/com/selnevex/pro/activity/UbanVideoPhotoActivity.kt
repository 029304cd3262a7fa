/*
 * Hosts the full-screen VideoPhotoFragment and hands it the launch intent's extras unchanged. Each
 * launch path puts "index" and "anchorInfo" in the intent. Of "album" and "anchorVideoInfo", only
 * one is set per launch, so the fragment receives either a list of strings or video info.
 */
package com.selnevex.pro.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnevex.pro.R
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.anchor.AnchorVideoInfo
import com.selnevex.pro.module.user.VideoPhotoFragment
import java.util.ArrayList

class UbanVideoPhotoActivity : UbanBaseActivity() {

    /**
     * The empty override replaces the base behaviour, so no status bar colour is applied for this
     * screen.
     */
    override fun setStatusBarColor() {
    }

    override fun createFragment(): Fragment {
        val intent = intent
        val extras = intent.extras
        // Extras may be null if the activity was started without them; they are passed through as
        // is.
        return VideoPhotoFragment.newInstance(extras)
    }

    override fun finish() {
        super.finish()
        // The exit animation is set right after finishing so it applies to this close.
        overridePendingTransition(R.anim.anim_vp_fade_in, android.R.anim.fade_out)
    }

    companion object {

        @JvmStatic
        fun launch(context: Context, index: Int, album: ArrayList<String>, anchorInfo: AnchorInfo) {
            Companion.launchAlbum(context, index, album, anchorInfo)
        }

        @JvmStatic
        fun launch(
            context: Context,
            index: Int,
            anchorVideoInfo: AnchorVideoInfo,
            anchorInfo: AnchorInfo
        ) {
            Companion.launchVideoInfo(context, index, anchorVideoInfo, anchorInfo)
        }

        fun launchVideoInfo(
            context: Context,
            index: Int,
            anchorVideoInfo: AnchorVideoInfo,
            anchorInfo: AnchorInfo
        ) {
            val intent = Intent(context, UbanVideoPhotoActivity::class.java)
            intent.putExtra("index", index)
            // Only one of "anchorVideoInfo" or "album" is put per launch, so the fragment can tell
            // the two modes apart by which key is present.
            intent.putExtra("anchorVideoInfo", anchorVideoInfo)
            intent.putExtra("anchorInfo", anchorInfo)
            context.startActivity(intent)
        }

        fun launchAlbum(context: Context, index: Int, album: ArrayList<String>, anchorInfo: AnchorInfo) {
            val intent = Intent(context, UbanVideoPhotoActivity::class.java)
            intent.putExtra("index", index)
            intent.putExtra("album", album)
            intent.putExtra("anchorInfo", anchorInfo)
            context.startActivity(intent)
        }
    }
}
