/*
 * Hosts a ViewPager, inflated through a view binding, whose pages are the EmojiPageView objects in
 * the public emojiPages list. The inner adapter reads that list on each call, so its size is the
 * page count. The adapter adds a page's view to the pager when the page is instantiated and
 * removes it when destroyed, using the view itself as the page key.
 */
package com.selnevex.pro.module.chat.footer.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.selnevex.pro.databinding.ViewMessageStickerBinding;

import java.util.ArrayList;
import java.util.List;

public class EmojisView extends FrameLayout {


    private EmojiPagerAdapter pagerAdapter;
    private ViewMessageStickerBinding binding;
    /**
     * Each entry is a single View instance, and a view can have only one parent, so the same
     * object must not appear twice in this list.
     */
    public List<EmojiPageView> emojiPages = new ArrayList<>();

    public EmojisView(@NonNull Context context) {
        super(context);
        initView();
    }

    public EmojisView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmojisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        binding = ViewMessageStickerBinding.inflate(LayoutInflater.from(getContext()), this, true);
        pagerAdapter = new EmojiPagerAdapter();
        // Keeps up to two pages on each side of the current one attached, so nearby pages are not
        // removed and re-added while swiping.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setAdapter(pagerAdapter);
    }

    class EmojiPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return emojiPages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Valid because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = emojiPages.get(position);
            // The view must not already have a parent. destroyItem detaches it, so the same page
            // can be added again later.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
