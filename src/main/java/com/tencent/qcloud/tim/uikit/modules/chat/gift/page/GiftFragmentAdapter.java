/*
 * Pager adapter that turns each PropCategory into a GiftFragment page. For a position it keeps the
 * category's active props, sorts them by ascending priority, passes the list to
 * AppUtils.partitionList with 8, and stores the result with the source flag in the page's
 * arguments. MessageGiftsView fills categoryList and the public fields, then calls
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, every change rebuilds all
 * pages.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.gift.page;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selnevex.pro.callback.OnItemClickListener;
import com.selnevex.pro.data.model.chat.PropCategory;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Backing list; callers change it in place and then call notifyDataSetChanged.
     */
    public List<PropCategory> categoryList;
    /**
     * Copied into each new page's arguments under "source".
     */
    public boolean source = false;
    /**
     * Assigned to each page directly in getItem rather than through its arguments.
     */
    public OnItemClickListener<VPBProp> onItemClickListener;

    public GiftFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        categoryList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions yield no fragment.
        if (position < 0 || position >= categoryList.size())
            return null;
        PropCategory category = categoryList.get(position);
        ArrayList<VPBProp> vpbPropList = new ArrayList<>();
        // A null category gives a page with an empty prop list.
        if (category != null) {
            for (VPBProp vpbProp : category.getVpbProps()) {
                // check if it's active
                if (vpbProp.isActive) {
                    vpbPropList.add(vpbProp);
                }
            }
        }

        Collections.sort(vpbPropList, new Comparator<VPBProp>() {
            @Override
            public int compare(VPBProp o1, VPBProp o2) {
                // Ascending order by priority: priorities 5, 1, 3 become 1, 3, 5.
                return o1.priority - o2.priority;
            }
        });
        ArrayList arrayPages = AppUtils.partitionList(vpbPropList, 8);
        GiftFragment giftFragment = new GiftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", arrayPages);
        bundle.putBoolean("source", source);
        giftFragment.setArguments(bundle);
        //添加回调
        giftFragment.onItemClickListener = onItemClickListener;
        return giftFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions and null categories both get an empty title.
        if (position < 0 || position >= categoryList.size()) {
            return "";
        }
        PropCategory category = categoryList.get(position);
        if (category == null) {
            return "";
        }
        return category.getCategoryName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing page is still valid, so
        // notifyDataSetChanged after a reload drops and rebuilds every page.
        return POSITION_NONE;
    }
}
