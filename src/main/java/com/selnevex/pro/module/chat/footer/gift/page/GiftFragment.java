/*
 * Shows one category of props as pages in a ViewPager with a circle indicator under it. Everything
 * is read from the arguments in onViewCreated. The "source" flag picks one of two resource-id
 * pairs for PropsAdapter, and "extra_data" holds the list of prop pages the adapter displays.
 * onItemClickListener must be assigned before the view is created, because that is when it is
 * handed to the adapter.
 */
package com.selnevex.pro.module.chat.footer.gift.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnevex.pro.callback.OnItemClickListener;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.databinding.FragmentGiftBinding;
import com.selnevex.pro.module.base.BaseFragment;
import com.selnevex.pro.module.live.adapter.PropsAdapter;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GiftFragment extends BaseFragment {
    private FragmentGiftBinding fragmentGiftBinding;
    CircleIndicator mCiIndicator;
    public PropsAdapter propsAdapter;
    /**
     * Read only when propsAdapter is built. A listener assigned later has to be pushed to
     * propsAdapter.setOnItemClickListener as well.
     */
    public OnItemClickListener<VPBProp> onItemClickListener;

    @Override
    protected View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        fragmentGiftBinding = FragmentGiftBinding.inflate(layoutInflater, viewGroup, false);
        return fragmentGiftBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing "source" entry falls back to false, which selects the second id of each pair
        // below.
        boolean source = getArguments().getBoolean("source", false);

        int priceStickerBg = source ? 2131231573 : 2131231574;
        int currency = source ? 2131231073 : 2131231105;

        propsAdapter = new PropsAdapter(getActivity(), onItemClickListener, priceStickerBg, currency);
        // Read unchecked as a raw List, in the form GiftFragmentAdapter stores it, with one
        // element per pager page.
        List vpbProps = (List) getArguments().getSerializable("extra_data");
        propsAdapter.setData(vpbProps);
        fragmentGiftBinding.viewPager.setAdapter(propsAdapter);
        mCiIndicator = fragmentGiftBinding.ciIndicator;
        mCiIndicator.setViewPager(fragmentGiftBinding.viewPager);

        fragmentGiftBinding.viewPager.setCurrentItem(0);
        // Notifies the indicator's observer after the adapter and current item are set, so its
        // dots match the page count just loaded.
        mCiIndicator.getDataSetObserver().onChanged();
    }
}
