/*
 * Shows one gift category as an inner pager of prop pages with a dot indicator. It reads
 * everything from its arguments ("source" and "extra_data", filled by GiftFragmentAdapter) and
 * uses onItemClickListener when the view is created. Arguments and listener must therefore be in
 * place before onViewCreated runs.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.gift.page;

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

public class GiftFragment extends BaseFragment {
    /**
     * Given to PropsAdapter only in onViewCreated, so it must be assigned before the view is
     * created.
     */
    public OnItemClickListener<VPBProp> onItemClickListener;
    public PropsAdapter propsAdapter;

    private FragmentGiftBinding fragmentGiftBinding;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentGiftBinding =
                FragmentGiftBinding.inflate(inflater, container, false);
        return fragmentGiftBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "source" flag picks between two fixed pairs of resource ids for the adapter's color
        // and dot.
        boolean source = getArguments().getBoolean("source", false);
        int liveGiftColor = source ? 2131231573 : 2131231574;
        int liveDotRes = source ? 2131231073 : 2131231105;
        propsAdapter = new PropsAdapter(getActivity(), onItemClickListener, liveGiftColor, liveDotRes);
        // The list GiftFragmentAdapter stored whole under "extra_data", passed on to PropsAdapter
        // unchanged.
        List vpbPropList = (List) getArguments().getSerializable("extra_data");
        propsAdapter.setData(vpbPropList);
        fragmentGiftBinding.viewPager.setAdapter(propsAdapter);
        fragmentGiftBinding.ciIndicator.setViewPager(fragmentGiftBinding.viewPager);
        // Start on the first page, then tell the indicator to recount so its dots match the new
        // page count.
        fragmentGiftBinding.viewPager.setCurrentItem(0);
        fragmentGiftBinding.ciIndicator.getDataSetObserver().onChanged();
    }
}
