/*
 * Supplies a pager with one GiftFragment per prop category. For each position, getItem keeps the
 * category's active props, sorts them by priority and splits them into groups of 8. It packs those
 * groups and the source flag into the fragment's arguments. instantiateItem reattaches the click
 * listener to fragments that FragmentStatePagerAdapter restores or reuses without calling getItem.
 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page after
 * categoryList changes.
 */
package com.selnevex.pro.module.chat.footer.gift.page;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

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
     * Page count and order come straight from this list. The pager picks up changes only after
     * notifyDataSetChanged.
     */
    public List<PropCategory> categoryList = new ArrayList<>();
    public OnItemClickListener<VPBProp> onItemClickListener;
    public boolean source = false; // false - chat, true - live

    public GiftFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list returns null instead of throwing.
        if (position < 0 || position >= categoryList.size()) {
            return null;
        }

        PropCategory category = categoryList.get(position);

        ArrayList<VPBProp> activeItems = new ArrayList<>();
        // A null category leaves activeItems empty, so the page is built from an empty list.
        if (category != null) {
            List<VPBProp> vpbProps = category.getVpbProps();
            for (VPBProp vpbProp : vpbProps) {
                if (vpbProp.isActive) {
                    activeItems.add(vpbProp);
                }
            }
        }
        // Sort
        Collections.sort(activeItems, new Comparator<VPBProp>() {
            @Override
            public int compare(VPBProp vpbProp, VPBProp t1) {
                // Ascending priority. With priorities 5 and 2, 5 - 2 = 3 > 0, so the priority-2
                // prop sorts first. Collections.sort is stable, so equal priorities keep their
                // order in the category.
                return vpbProp.priority - t1.priority;
            }
        });
        // Split into pages of 8 props
        ArrayList vpbPropList = AppUtils.partitionList(activeItems, 8);
        // Fragment page
        GiftFragment sendGiftsChatFragment = new GiftFragment();
        Bundle data = new Bundle();
        data.putSerializable("extra_data", vpbPropList);
        // The fragment reads this in onViewCreated to choose its resource ids.
        data.putBoolean("source",source);
        sendGiftsChatFragment.setArguments(data);
        // A plain field rather than a Bundle entry, so it is lost when the fragment is recreated
        // from saved state. instantiateItem sets it again in that case.
        sendGiftsChatFragment.onItemClickListener = onItemClickListener;
        return sendGiftsChatFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof GiftFragment) {
            GiftFragment page = (GiftFragment) item;
            page.onItemClickListener = onItemClickListener;
            // propsAdapter exists only after the fragment's view is created. Before that, the
            // field set just above is what the fragment will use.
            if (page.propsAdapter != null) {
                page.propsAdapter.setOnItemClickListener(onItemClickListener);
            }
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= categoryList.size()) {
            return "";
        }
        PropCategory category = categoryList.get(position);
        // A null category gives an empty tab title, as an out-of-range position does.
        return category == null ? "" : category.getCategoryName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Recreate every page whenever the data set changes
        return POSITION_NONE;
    }
}
