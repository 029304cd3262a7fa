/*
 * Bottom sheet of tappable text rows that are built at runtime into the binding's container. A
 * caller sets viewProcessor before showing, and onViewCreated hands it this fragment. The
 * processor calls the chainable build methods, which need the binding and the activity and so only
 * work once the view exists. Each row runs its click listener and then dismisses the sheet.
 * onCreate sets the sheet style and adds 8dp side margins to the shared layout params used by rows
 * and dividers.
 */
package com.selnevex.pro.module.ui.dialog;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selnevex.pro.R;
import com.selnevex.pro.databinding.BottomSelectDialogBinding;
import com.selnevex.pro.util.ResourceUtils;

public class BottomSelectDialog extends BottomSheetDialogFragment {

    public BottomSelectDialogBinding bottomSelectDialogBinding;
    /**
     * Called from onViewCreated each time the view is created; when it is null, no rows are added.
     */
    public ViewProcessor viewProcessor;

    /**
     * Each params object is passed as the same instance to every addView call that uses it, so
     * changing one after rows exist changes all of them. The side margins are added in onCreate.
     */
    public LinearLayout.LayoutParams _56dpLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dipToPx(56));
    public LinearLayout.LayoutParams _0_5dpLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dipToPx(0.5f));
    public LinearLayout.LayoutParams _6dpLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dipToPx(6));
    public LinearLayout.LayoutParams _wrapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bottomSelectDialogBinding = BottomSelectDialogBinding.inflate(inflater, container, false);
        return bottomSelectDialogBinding.getRoot();
    }

    public static BottomSelectDialog newInstance() {
        Bundle args = new Bundle();
        BottomSelectDialog fragment = new BottomSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (viewProcessor != null)
            viewProcessor.process(this);

    }

    /**
     * Default row: bold 18sp text using the blue selector. The background set here replaces the
     * selectable-item background that createItemView applied.
     */
    public BottomSelectDialog buildItem(String textResId, View.OnClickListener clickListener) {
        TextView textView = createItemView(textResId, clickListener);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(ResourceUtils.getColorStateList(R.color.BottomSelectDialog_blue_color_selector));
        textView.setTextSize(18);
        textView.setBackgroundResource(R.drawable.button_select_common_ft);

        return this;
    }

    /**
     * Same as the default row, but the caller supplies the color state list resource and the
     * background resource.
     */
    public BottomSelectDialog buildItem(String textResId, View.OnClickListener clickListener,int colorId,int backgroundId){
        TextView textView = createItemView(textResId, clickListener);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(ResourceUtils.getColorStateList(colorId));
        textView.setTextSize(18);
        textView.setBackgroundResource(backgroundId);

        return this;
    }

    /**
     * Cancel row: medium typeface instead of fake bold. It swaps the shared 56dp params for its
     * own params with 8dp start, end and bottom margins, so only this row gets a bottom gap.
     */
    public BottomSelectDialog buildCancelItem(String textResId, View.OnClickListener clickListener) {
        TextView textView = createItemView(textResId, clickListener);
        textView.setTextColor(ResourceUtils.getColorStateList(2131100058));
        textView.setTextSize(18);
        textView.setBackgroundResource(R.drawable.button_select_common_ft);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dipToPx(56));
        layoutParams.setMarginEnd(ResourceUtils.dipToPx(8));
        layoutParams.setMarginStart(ResourceUtils.dipToPx(8));
        layoutParams.bottomMargin = ResourceUtils.dipToPx(8);
        textView.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Transparent 6dp spacer with no background, so only the gap shows.
     */
    public BottomSelectDialog build6dpDividerItem() {
        View view = new View(getActivity());
        bottomSelectDialogBinding.container.addView(view, _6dpLayoutParams);
        return this;
    }

    /**
     * Light gray hairline divider that uses the shared 0.5dp params with 8dp side margins.
     */
    public BottomSelectDialog build0_5DividerItem() {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.parseColor("#FFE6E6E6"));
        bottomSelectDialogBinding.container.addView(view, _0_5dpLayoutParams);
        return this;
    }

    /**
     * Creates the row and appends it to the container before the caller styles it, so the view
     * that is returned is already in the layout.
     */
    private TextView createItemView(String textResId, View.OnClickListener clickListener) {
        TextView textView = new TextView(getActivity());
        textView.setText(textResId);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and the sheet closes whether or not a listener
                // was given.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                try {
                    dismissAllowingStateLoss();
                } catch (IllegalStateException e) {
                }
            }
        });
        // Resolves the theme's selectableItemBackground to give the row pressed-state feedback;
        // when the fragment has no activity, this step is skipped.
        TypedValue outValue = new TypedValue();
        if (getActivity() != null) {
            Resources.Theme theme = getActivity().getTheme();
            getActivity().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            TypedArray typedArray = theme
                    .obtainStyledAttributes(outValue.resourceId, new int[]{android.R.attr.selectableItemBackground});
            Drawable selectableItemBg = typedArray.getDrawable(0);
            typedArray.recycle();
            textView.setBackground(selectableItemBg);
        }
        bottomSelectDialogBinding.container.addView(textView, _56dpLayoutParams);
        return textView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created in onCreateDialog, which is why it is
        // called here.
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.fullscreen_bottom_sheet_dialog);

        // The margins are assigned rather than added, so running this again on re-creation does
        // not double them.
        int dp8 = ResourceUtils.dipToPx(8);
        _56dpLayoutParams.setMarginEnd(dp8);
        _56dpLayoutParams.setMarginStart(dp8);

        _0_5dpLayoutParams.setMarginEnd(dp8);
        _0_5dpLayoutParams.setMarginStart(dp8);

        _wrapLayoutParams.setMarginEnd(dp8);
        _wrapLayoutParams.setMarginStart(dp8);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
            if (isAdded()) {
            }
        }
    }


    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Fills the sheet; it receives the fragment once its view exists, which lets it call the build
     * methods.
     */
    public interface ViewProcessor {
        public void process(BottomSelectDialog rootFragment);
    }
}
