/*
 * A FrameLayout page for the emoji pager. It implements View.OnClickListener with an empty
 * onClick, so any view given it as a listener does nothing when clicked. Its constructors only
 * forward to FrameLayout.
 */
package com.selnevex.pro.module.chat.footer.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmojiPageView extends FrameLayout implements View.OnClickListener {
    public EmojiPageView(@NonNull Context context) {
        super(context);
    }

    public EmojiPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {

    }
}
