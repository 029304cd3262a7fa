/*
 * Title bar of the chat screen. It shows the other party's name, avatar and online status, and
 * handles back, profile and overflow-menu taps. The owner supplies the id, name, icon and status
 * through setters. onClick works out which view was tapped from its id. It then finishes the
 * activity, opens or leaves the detail screen, or shows a bottom sheet with block and report rows.
 * Those rows read targetJid and icon only when tapped, so they use the latest values from the
 * setters.
 */
package com.selnevex.pro.module.chat.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanBaseActivity;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.databinding.ItemChatHeaderBinding;
import com.selnevex.pro.module.detail.DetailFragment;
import com.selnevex.pro.module.ui.dialog.BlockConfirmDialog;
import com.selnevex.pro.module.ui.dialog.BottomSelectDialog;
import com.selnevex.pro.module.ui.dialog.ReportDialog;
import com.selnevex.pro.util.ResourceUtils;
import com.selnevex.pro.util.ScreenUtils;

public class MessageChatHeader extends FrameLayout implements View.OnClickListener {
    private ItemChatHeaderBinding binding;
    /**
     * Set only through setTargetJid. getJid and getTargetJid both return it, and a null or empty
     * value disables the profile tap.
     */
    private String targetJid;
    /**
     * Defaults to empty. When it equals "detail", a profile tap finishes the activity instead of
     * launching the detail screen.
     */
    private String source = "";
    /**
     * Passed to the block and report dialogs. It stays empty until setIcon is called.
     */
    private String icon = "";
    /**
     * Stored before the posted UI update runs, so getOnlineStatus returns the new value before the
     * views change.
     */
    private int onlineStatus;

    public MessageChatHeader(Context context) {
        super(context);
        initView();
    }

    public MessageChatHeader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public MessageChatHeader(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    public String getJid() {
        return targetJid;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getSource() {
        return source;
    }

    public String getTargetJid() {
        return targetJid;
    }

    @Override
    public void onClick(View view) {
        // Taps are matched by view id. The menu button is matched by its resource id because
        // initView reaches it through findViewById, not the binding.
        if (view.getId() == binding.back.getId()) {
            ((UbanBaseActivity) getContext()).finish();
        } else if (view.getId() == binding.clContainer.getId()) {
            // Needs a non-empty targetJid, otherwise the tap does nothing.
            if (getContext() != null && !TextUtils.isEmpty(targetJid)) {
                if (TextUtils.equals(source, "detail")) {
                    ((UbanBaseActivity) getContext()).finish();
                } else {
                    UbanHostActivity.launch(getContext(), UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createBundle(targetJid));
                }
            }
        } else if (view.getId() == R.id.iv_menu) {
            // Finds the activity from this view and skips the menu when ScreenUtils reports that
            // activity as not alive.
            Activity activity = ScreenUtils.getActivity(MessageChatHeader.this);
            if (ScreenUtils.isActivityAlive(activity)) {
                // Guards the casts below that reach getSupportFragmentManager. In any other
                // activity type the menu tap does nothing.
                if (activity instanceof UbanBaseActivity) {
                    BottomSelectDialog bottomSelectDialog = BottomSelectDialog.newInstance();
                    // Builds the sheet's rows in order when the dialog processes its view: block,
                    // a build0_5DividerItem divider, report, a build6dpDividerItem divider, then
                    // cancel.
                    bottomSelectDialog.viewProcessor = new BottomSelectDialog.ViewProcessor() {
                        @Override
                        public void process(BottomSelectDialog dialog) {
                            dialog.buildItem(ResourceUtils.getStringRes(2131820682), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // targetJid and icon are read at tap time, not when the sheet
                                    // is built.
                                    BlockConfirmDialog.newInstance(targetJid, icon).show(((UbanBaseActivity) activity).getSupportFragmentManager());
                                }
                            }, 2131100057, 2131231247);
                            dialog.build0_5DividerItem();
                            dialog.buildItem(ResourceUtils.getStringRes(2131821135), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ReportDialog.newInstance(targetJid, icon, null).show(((UbanBaseActivity) activity).getSupportFragmentManager());
                                }
                            }, 2131100056, 2131231245);
                            dialog.build6dpDividerItem();
                            dialog.buildCancelItem(ResourceUtils.getStringRes(2131820698), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // dismissAllowingStateLoss also dismisses after the activity's
                                    // state has been saved, where plain dismiss would throw.
                                    dialog.dismissAllowingStateLoss();
                                }
                            });
                        }
                    };
                    bottomSelectDialog.show(((UbanBaseActivity) activity).getSupportFragmentManager(), "BottomSelectDialog");
                }
            }
        }
    }

    public void setIcon(String icon) {
        // Shows the avatar view on every call, whatever string is passed.
        binding.ivIcon.setVisibility(View.VISIBLE);
        binding.ivIcon.setImageURI(icon);
        this.icon = icon;
    }

    public void setOnlineStatus(final int onlineStatus) {
        this.onlineStatus = onlineStatus;
        // The view update is queued on the view's message queue, so it runs later on the UI thread
        // even if this is called before the view is attached.
        post(new Runnable() {
            @Override
            public void run() {
                // Status 0 sets a colour and text but hides the row, which is the same visibility
                // as an unknown value. Statuses 1 and 2 show the row, each with its own colour and
                // text.
                if (onlineStatus == 0) {
                    int color = ResourceUtils.getColor(2131100065);
                    binding.ivAnchorOnline.setImageDrawable(new ColorDrawable(color));
                    binding.tvAnchorOnline.setTextColor(color);
                    binding.tvAnchorOnline.setText(2131821171);
                    binding.llAnchorOnline.setVisibility(View.GONE);
                } else if (onlineStatus == 1) {
                    int color = ResourceUtils.getColor(2131100066);
                    binding.ivAnchorOnline.setImageDrawable(new ColorDrawable(color));
                    binding.tvAnchorOnline.setTextColor(color);
                    binding.tvAnchorOnline.setText(2131821172);
                    binding.llAnchorOnline.setVisibility(View.VISIBLE);
                } else if (onlineStatus == 2) {
                    int color = ResourceUtils.getColor(2131100064);
                    binding.ivAnchorOnline.setImageDrawable(new ColorDrawable(color));
                    binding.tvAnchorOnline.setTextColor(color);
                    binding.tvAnchorOnline.setText(2131821170);
                    binding.llAnchorOnline.setVisibility(View.VISIBLE);
                } else {
                    // Any other value, such as -1 or 3, only hides the row and leaves the previous
                    // colour and text in place.
                    binding.llAnchorOnline.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setTargetJid(String targetJid) {
        this.targetJid = targetJid;
    }

    public void setTargetName(String name) {
        binding.tvName.setText(name);
    }

    /**
     * The back button, profile area and menu button get this click listener.
     */
    private void initView() {
        // Attaching the inflated root to this FrameLayout makes it a child, which is what lets
        // findViewById below find the menu button.
        binding = ItemChatHeaderBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.back.setOnClickListener(this);
        binding.clContainer.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        setBackgroundColor(getResources().getColor(2131099763));
    }
}
