/*
 * Turns layout resource ids into data-binding objects for the 121 layouts listed here, and turns
 * view tag strings back into layout ids. A static SparseIntArray gives each R.layout id a dense
 * internal number from 1 to 121. getDataBinder reads the root view's tag and picks one of three
 * switch methods by (number - 1) / 50. That method builds the matching binding only when the tag
 * equals the expected "layout/<name>_0" string, and throws otherwise. getLayoutId goes the other
 * way through a HashMap keyed by the same tag strings, and convertBrIdToString names the two
 * binding variable ids.
 */
package com.selnevex.pro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnevex.pro.databinding.ActivityFirstRechargeBindingImpl;
import com.selnevex.pro.databinding.ActivityHomeBindingImpl;
import com.selnevex.pro.databinding.ActivityMessageChatBindingImpl;
import com.selnevex.pro.databinding.ActivityNewVipSubBindingImpl;
import com.selnevex.pro.databinding.ActivitySplashBindingImpl;
import com.selnevex.pro.databinding.AnchorDetailAdUnifiedBindingImpl;
import com.selnevex.pro.databinding.AppToastBindingImpl;
import com.selnevex.pro.databinding.BottomSelectDialogBindingImpl;
import com.selnevex.pro.databinding.CoinStoreFirstRechargeLayoutBindingImpl;
import com.selnevex.pro.databinding.CoinStoreItemLayoutBindingImpl;
import com.selnevex.pro.databinding.CoinStoreLayoutBindingImpl;
import com.selnevex.pro.databinding.DialogAccountInfoBindingImpl;
import com.selnevex.pro.databinding.DialogAccountLoginBindingImpl;
import com.selnevex.pro.databinding.DialogBaseBindingImpl;
import com.selnevex.pro.databinding.DialogBaseCenterBindingImpl;
import com.selnevex.pro.databinding.DialogBlockUserBindingImpl;
import com.selnevex.pro.databinding.DialogDeleteAccountReminderBindingImpl;
import com.selnevex.pro.databinding.DialogDisturbReminderBindingImpl;
import com.selnevex.pro.databinding.DialogFaceVipBindingImpl;
import com.selnevex.pro.databinding.DialogLiveRechargeBindingImpl;
import com.selnevex.pro.databinding.DialogLogoutReminderBindingImpl;
import com.selnevex.pro.databinding.DialogMobilePhoneBindingImpl;
import com.selnevex.pro.databinding.DialogNotifySettingBindingImpl;
import com.selnevex.pro.databinding.DialogReportBindingImpl;
import com.selnevex.pro.databinding.DialogResubReminderBindingImpl;
import com.selnevex.pro.databinding.DialogRewardNewUserBindingImpl;
import com.selnevex.pro.databinding.DialogShareBindingImpl;
import com.selnevex.pro.databinding.DialogShowConfirmPayBindingImpl;
import com.selnevex.pro.databinding.DialogWatchAdRewardBindingImpl;
import com.selnevex.pro.databinding.FragmentAddFriendReminderBindingImpl;
import com.selnevex.pro.databinding.FragmentAnchorVideoBindingImpl;
import com.selnevex.pro.databinding.FragmentBillingDetailBindingImpl;
import com.selnevex.pro.databinding.FragmentComplaintsBindingImpl;
import com.selnevex.pro.databinding.FragmentConnectingBindingImpl;
import com.selnevex.pro.databinding.FragmentConversationBindingImpl;
import com.selnevex.pro.databinding.FragmentConversationChatBindingImpl;
import com.selnevex.pro.databinding.FragmentDetailBindingImpl;
import com.selnevex.pro.databinding.FragmentDiscoveryBindingImpl;
import com.selnevex.pro.databinding.FragmentEndCallConfirmBindingImpl;
import com.selnevex.pro.databinding.FragmentFaceBindingImpl;
import com.selnevex.pro.databinding.FragmentFaceConnectBindingImpl;
import com.selnevex.pro.databinding.FragmentFaceLiveBindingImpl;
import com.selnevex.pro.databinding.FragmentGiftBindingImpl;
import com.selnevex.pro.databinding.FragmentImageBindingImpl;
import com.selnevex.pro.databinding.FragmentLiveBindingImpl;
import com.selnevex.pro.databinding.FragmentLoginBindingImpl;
import com.selnevex.pro.databinding.FragmentMessagesBindingImpl;
import com.selnevex.pro.databinding.FragmentMineBindingImpl;
import com.selnevex.pro.databinding.FragmentMockLiveBindingImpl;
import com.selnevex.pro.databinding.FragmentNearByBindingImpl;
import com.selnevex.pro.databinding.FragmentPayChannelsBindingImpl;
import com.selnevex.pro.databinding.FragmentPermissionDialogBindingImpl;
import com.selnevex.pro.databinding.FragmentPermissionSettingsDialogBindingImpl;
import com.selnevex.pro.databinding.FragmentSettingBindingImpl;
import com.selnevex.pro.databinding.FragmentTermOfServiceDialogBindingImpl;
import com.selnevex.pro.databinding.FragmentTextEditBindingImpl;
import com.selnevex.pro.databinding.FragmentTimGiftsBindingImpl;
import com.selnevex.pro.databinding.FragmentUnlockReminderBindingImpl;
import com.selnevex.pro.databinding.FragmentUserEditBindingImpl;
import com.selnevex.pro.databinding.FragmentVideoPhotoBindingImpl;
import com.selnevex.pro.databinding.FragmentWaitingNewBindingImpl;
import com.selnevex.pro.databinding.HeaderDetailBindingImpl;
import com.selnevex.pro.databinding.InvokeItemLayoutBindingImpl;
import com.selnevex.pro.databinding.ItemAboutUsHeaderBindingImpl;
import com.selnevex.pro.databinding.ItemAboutUsViewBindingImpl;
import com.selnevex.pro.databinding.ItemAdForChatBindingImpl;
import com.selnevex.pro.databinding.ItemBlockedUserBindingImpl;
import com.selnevex.pro.databinding.ItemChatFooterBindingImpl;
import com.selnevex.pro.databinding.ItemChatHeaderBindingImpl;
import com.selnevex.pro.databinding.ItemChatMsgBindingImpl;
import com.selnevex.pro.databinding.ItemCoinsOutBindingImpl;
import com.selnevex.pro.databinding.ItemConversationBindingImpl;
import com.selnevex.pro.databinding.ItemDetailVideoBindingImpl;
import com.selnevex.pro.databinding.ItemDiscoverBannerBindingImpl;
import com.selnevex.pro.databinding.ItemDoNotDisturbBindingImpl;
import com.selnevex.pro.databinding.ItemFaceBindingImpl;
import com.selnevex.pro.databinding.ItemFriendBindingImpl;
import com.selnevex.pro.databinding.ItemLanguageHeaderBindingImpl;
import com.selnevex.pro.databinding.ItemLanguageMoreBindingImpl;
import com.selnevex.pro.databinding.ItemNearByBindingImpl;
import com.selnevex.pro.databinding.ItemOnlineFriendsBindingImpl;
import com.selnevex.pro.databinding.ItemPermissionStatusBindingImpl;
import com.selnevex.pro.databinding.ItemRechargeSupportBindingImpl;
import com.selnevex.pro.databinding.ItemSearchBindingImpl;
import com.selnevex.pro.databinding.ItemSearchUserBindingImpl;
import com.selnevex.pro.databinding.ItemSettingViewBindingImpl;
import com.selnevex.pro.databinding.ItemUserBannerBindingImpl;
import com.selnevex.pro.databinding.ItemUserInfoBindingImpl;
import com.selnevex.pro.databinding.ItemVideoHistoryBindingImpl;
import com.selnevex.pro.databinding.LayoutAnchorVideoLockedBindingImpl;
import com.selnevex.pro.databinding.LayoutAutoHideBindingImpl;
import com.selnevex.pro.databinding.LayoutBillingDetailViewBindingImpl;
import com.selnevex.pro.databinding.LayoutDefaultTitleBindingImpl;
import com.selnevex.pro.databinding.LayoutFaceCoverBindingImpl;
import com.selnevex.pro.databinding.LayoutFaceLoadingBindingImpl;
import com.selnevex.pro.databinding.LayoutHomeTabBindingImpl;
import com.selnevex.pro.databinding.LayoutMessageGiftBindingImpl;
import com.selnevex.pro.databinding.LayoutSearchTitleBindingImpl;
import com.selnevex.pro.databinding.PmentInvokeLayoutBindingImpl;
import com.selnevex.pro.databinding.PromptDialogBindingImpl;
import com.selnevex.pro.databinding.RatingDialogBindingImpl;
import com.selnevex.pro.databinding.RemainTimeLayoutBindingImpl;
import com.selnevex.pro.databinding.ToolbarBindingImpl;
import com.selnevex.pro.databinding.VideoGiftsBindingImpl;
import com.selnevex.pro.databinding.VideoMessageInputBindingImpl;
import com.selnevex.pro.databinding.VideoPropItemBindingImpl;
import com.selnevex.pro.databinding.VideoWidgetsFragmentBindingImpl;
import com.selnevex.pro.databinding.ViewAlarmBindingImpl;
import com.selnevex.pro.databinding.ViewCountDownBindingImpl;
import com.selnevex.pro.databinding.ViewItemLiveDialogRechargeBindingImpl;
import com.selnevex.pro.databinding.ViewItemLiveFirstRechargeBindingImpl;
import com.selnevex.pro.databinding.ViewMessageStickerBindingImpl;
import com.selnevex.pro.databinding.ViewRecorderBindingImpl;
import com.selnevex.pro.databinding.ViewRecorderWaveBindingImpl;
import com.selnevex.pro.databinding.ViewTrumpetQueueBindingImpl;
import com.selnevex.pro.databinding.ViewUserItemBindingImpl;
import com.selnevex.pro.databinding.VipSubItemLayoutBindingImpl;
import com.selnevex.pro.databinding.VipSubscribeLayoutBindingImpl;
import com.selnevex.pro.databinding.VipTopPagerBindingImpl;
import com.selnevex.pro.databinding.WebPaymentLayoutBindingImpl;
import com.selnevex.pro.databinding.WebviewLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once when its class is initialised, so
 * all instances behave the same and every lookup only reads. Each layout must appear in four
 * places that agree with each other: a LAYOUT_ constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a
 * switch case in the method for its bucket, and an InnerLayoutIdLookup entry whose key is the same
 * string the case compares the tag against. Adding a layout to only some of these makes
 * getDataBinder return null or throw for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a key it does not hold,
   * and getDataBinder reads any 0 as "not one of these layouts". A constant set to 0 would make
   * its layout look unknown and give null instead of a binding. Numbers follow the alphabetical
   * order of the layout names, one per layout, with no gaps and no repeats.
   */
  private static final int LAYOUT_ACTIVITYFIRSTRECHARGE = 1;

  private static final int LAYOUT_ACTIVITYHOME = 2;

  private static final int LAYOUT_ACTIVITYMESSAGECHAT = 3;

  private static final int LAYOUT_ACTIVITYNEWVIPSUB = 4;

  /**
   * The five activity_ layouts take numbers 1 to 5. They sit well inside the first bucket, since
   * (5 - 1) / 50 is 0, so internalGetViewDataBinding0 serves them.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 5;

  /**
   * From here the numbers keep counting in name order across every prefix, so the prefix of a
   * layout name plays no part in which bucket or method serves it. Only the number matters.
   */
  private static final int LAYOUT_ANCHORDETAILADUNIFIED = 6;

  private static final int LAYOUT_APPTOAST = 7;

  private static final int LAYOUT_BOTTOMSELECTDIALOG = 8;

  private static final int LAYOUT_COINSTOREFIRSTRECHARGELAYOUT = 9;

  private static final int LAYOUT_COINSTOREITEMLAYOUT = 10;

  private static final int LAYOUT_COINSTORELAYOUT = 11;

  /**
   * The dialog_ layouts take numbers 12 to 29. Every one is below 51, so
   * internalGetViewDataBinding0 handles all of them.
   */
  private static final int LAYOUT_DIALOGACCOUNTINFO = 12;

  private static final int LAYOUT_DIALOGACCOUNTLOGIN = 13;

  private static final int LAYOUT_DIALOGBASE = 14;

  private static final int LAYOUT_DIALOGBASECENTER = 15;

  private static final int LAYOUT_DIALOGBLOCKUSER = 16;

  private static final int LAYOUT_DIALOGDELETEACCOUNTREMINDER = 17;

  private static final int LAYOUT_DIALOGDISTURBREMINDER = 18;

  private static final int LAYOUT_DIALOGFACEVIP = 19;

  private static final int LAYOUT_DIALOGLIVERECHARGE = 20;

  private static final int LAYOUT_DIALOGLOGOUTREMINDER = 21;

  private static final int LAYOUT_DIALOGMOBILEPHONE = 22;

  private static final int LAYOUT_DIALOGNOTIFYSETTING = 23;

  private static final int LAYOUT_DIALOGREPORT = 24;

  private static final int LAYOUT_DIALOGRESUBREMINDER = 25;

  private static final int LAYOUT_DIALOGREWARDNEWUSER = 26;

  private static final int LAYOUT_DIALOGSHARE = 27;

  private static final int LAYOUT_DIALOGSHOWCONFIRMPAY = 28;

  private static final int LAYOUT_DIALOGWATCHADREWARD = 29;

  /**
   * The fragment_ layouts run from 30 to 61 and cross the bucket edge at 50. fragment_near_by is
   * the last one handled by internalGetViewDataBinding0, and fragment_pay_channels is the first
   * handled by internalGetViewDataBinding1.
   */
  private static final int LAYOUT_FRAGMENTADDFRIENDREMINDER = 30;

  private static final int LAYOUT_FRAGMENTANCHORVIDEO = 31;

  private static final int LAYOUT_FRAGMENTBILLINGDETAIL = 32;

  private static final int LAYOUT_FRAGMENTCOMPLAINTS = 33;

  private static final int LAYOUT_FRAGMENTCONNECTING = 34;

  private static final int LAYOUT_FRAGMENTCONVERSATION = 35;

  private static final int LAYOUT_FRAGMENTCONVERSATIONCHAT = 36;

  private static final int LAYOUT_FRAGMENTDETAIL = 37;

  private static final int LAYOUT_FRAGMENTDISCOVERY = 38;

  private static final int LAYOUT_FRAGMENTENDCALLCONFIRM = 39;

  private static final int LAYOUT_FRAGMENTFACE = 40;

  private static final int LAYOUT_FRAGMENTFACECONNECT = 41;

  private static final int LAYOUT_FRAGMENTFACELIVE = 42;

  private static final int LAYOUT_FRAGMENTGIFT = 43;

  private static final int LAYOUT_FRAGMENTIMAGE = 44;

  private static final int LAYOUT_FRAGMENTLIVE = 45;

  private static final int LAYOUT_FRAGMENTLOGIN = 46;

  private static final int LAYOUT_FRAGMENTMESSAGES = 47;

  private static final int LAYOUT_FRAGMENTMINE = 48;

  private static final int LAYOUT_FRAGMENTMOCKLIVE = 49;

  /**
   * 50 is the highest number in bucket 0, because (50 - 1) / 50 = 0 in integer division. Its case
   * must therefore stay in internalGetViewDataBinding0, where it is the last case.
   */
  private static final int LAYOUT_FRAGMENTNEARBY = 50;

  /**
   * 51 is the first number in bucket 1, because (51 - 1) / 50 = 1. Its case lives in
   * internalGetViewDataBinding1. Moving it to the first method would leave it out of reach: the
   * dispatcher would still call the second method, which would fall through and return null.
   */
  private static final int LAYOUT_FRAGMENTPAYCHANNELS = 51;

  private static final int LAYOUT_FRAGMENTPERMISSIONDIALOG = 52;

  private static final int LAYOUT_FRAGMENTPERMISSIONSETTINGSDIALOG = 53;

  private static final int LAYOUT_FRAGMENTSETTING = 54;

  private static final int LAYOUT_FRAGMENTTERMOFSERVICEDIALOG = 55;

  private static final int LAYOUT_FRAGMENTTEXTEDIT = 56;

  private static final int LAYOUT_FRAGMENTTIMGIFTS = 57;

  private static final int LAYOUT_FRAGMENTUNLOCKREMINDER = 58;

  private static final int LAYOUT_FRAGMENTUSEREDIT = 59;

  private static final int LAYOUT_FRAGMENTVIDEOPHOTO = 60;

  private static final int LAYOUT_FRAGMENTWAITINGNEW = 61;

  /**
   * header_detail and invoke_item_layout both sit between the fragment_ and item_ groups, at 62
   * and 63. Both fall in bucket 1.
   */
  private static final int LAYOUT_HEADERDETAIL = 62;

  private static final int LAYOUT_INVOKEITEMLAYOUT = 63;

  /**
   * The item_ layouts take numbers 64 to 89, all in bucket 1, so internalGetViewDataBinding1 holds
   * every one of their cases.
   */
  private static final int LAYOUT_ITEMABOUTUSHEADER = 64;

  private static final int LAYOUT_ITEMABOUTUSVIEW = 65;

  private static final int LAYOUT_ITEMADFORCHAT = 66;

  private static final int LAYOUT_ITEMBLOCKEDUSER = 67;

  private static final int LAYOUT_ITEMCHATFOOTER = 68;

  private static final int LAYOUT_ITEMCHATHEADER = 69;

  private static final int LAYOUT_ITEMCHATMSG = 70;

  private static final int LAYOUT_ITEMCOINSOUT = 71;

  private static final int LAYOUT_ITEMCONVERSATION = 72;

  private static final int LAYOUT_ITEMDETAILVIDEO = 73;

  private static final int LAYOUT_ITEMDISCOVERBANNER = 74;

  private static final int LAYOUT_ITEMDONOTDISTURB = 75;

  private static final int LAYOUT_ITEMFACE = 76;

  private static final int LAYOUT_ITEMFRIEND = 77;

  private static final int LAYOUT_ITEMLANGUAGEHEADER = 78;

  private static final int LAYOUT_ITEMLANGUAGEMORE = 79;

  private static final int LAYOUT_ITEMNEARBY = 80;

  private static final int LAYOUT_ITEMONLINEFRIENDS = 81;

  private static final int LAYOUT_ITEMPERMISSIONSTATUS = 82;

  private static final int LAYOUT_ITEMRECHARGESUPPORT = 83;

  private static final int LAYOUT_ITEMSEARCH = 84;

  private static final int LAYOUT_ITEMSEARCHUSER = 85;

  private static final int LAYOUT_ITEMSETTINGVIEW = 86;

  private static final int LAYOUT_ITEMUSERBANNER = 87;

  private static final int LAYOUT_ITEMUSERINFO = 88;

  private static final int LAYOUT_ITEMVIDEOHISTORY = 89;

  /**
   * The layout_ prefixed layouts take numbers 90 to 98. They are still in bucket 1: for 98, (98 -
   * 1) / 50 = 1.
   */
  private static final int LAYOUT_LAYOUTANCHORVIDEOLOCKED = 90;

  private static final int LAYOUT_LAYOUTAUTOHIDE = 91;

  private static final int LAYOUT_LAYOUTBILLINGDETAILVIEW = 92;

  private static final int LAYOUT_LAYOUTDEFAULTTITLE = 93;

  private static final int LAYOUT_LAYOUTFACECOVER = 94;

  private static final int LAYOUT_LAYOUTFACELOADING = 95;

  private static final int LAYOUT_LAYOUTHOMETAB = 96;

  private static final int LAYOUT_LAYOUTMESSAGEGIFT = 97;

  private static final int LAYOUT_LAYOUTSEARCHTITLE = 98;

  private static final int LAYOUT_PMENTINVOKELAYOUT = 99;

  /**
   * 100 is the highest number in bucket 1, because (100 - 1) / 50 = 1. prompt_dialog is therefore
   * the last case of internalGetViewDataBinding1.
   */
  private static final int LAYOUT_PROMPTDIALOG = 100;

  /**
   * 101 opens bucket 2, because (101 - 1) / 50 = 2. Everything from rating_dialog onward is
   * handled by internalGetViewDataBinding2.
   */
  private static final int LAYOUT_RATINGDIALOG = 101;

  private static final int LAYOUT_REMAINTIMELAYOUT = 102;

  private static final int LAYOUT_TOOLBAR = 103;

  private static final int LAYOUT_VIDEOGIFTS = 104;

  private static final int LAYOUT_VIDEOMESSAGEINPUT = 105;

  private static final int LAYOUT_VIDEOPROPITEM = 106;

  private static final int LAYOUT_VIDEOWIDGETSFRAGMENT = 107;

  private static final int LAYOUT_VIEWALARM = 108;

  private static final int LAYOUT_VIEWCOUNTDOWN = 109;

  private static final int LAYOUT_VIEWITEMLIVEDIALOGRECHARGE = 110;

  private static final int LAYOUT_VIEWITEMLIVEFIRSTRECHARGE = 111;

  private static final int LAYOUT_VIEWMESSAGESTICKER = 112;

  private static final int LAYOUT_VIEWRECORDER = 113;

  private static final int LAYOUT_VIEWRECORDERWAVE = 114;

  private static final int LAYOUT_VIEWTRUMPETQUEUE = 115;

  private static final int LAYOUT_VIEWUSERITEM = 116;

  private static final int LAYOUT_VIPSUBITEMLAYOUT = 117;

  private static final int LAYOUT_VIPSUBSCRIBELAYOUT = 118;

  private static final int LAYOUT_VIPTOPPAGER = 119;

  private static final int LAYOUT_WEBPAYMENTLAYOUT = 120;

  /**
   * 121 is the highest number and matches the count of layouts and the capacity given to both
   * lookup tables. Bucket 2 covers 101 to 150, so room remains there. A number of 151 or more
   * would give (151 - 1) / 50 = 3, which matches no case in getDataBinder, so that method would
   * return null.
   */
  private static final int LAYOUT_WEBVIEWLAYOUT = 121;

  /**
   * Maps R.layout resource id to internal number. The 121 is only an initial capacity:
   * SparseIntArray grows past it. It keeps its keys sorted for binary search, so the order of the
   * puts below does not affect lookups.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(121);

  static {
    // Filled once when the class initialises, before any getDataBinder call can read it. Each
    // value must equal the LAYOUT_ constant whose case builds that layout's binding. If two puts
    // used the same resource id, the later one would replace the earlier one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.activity_first_recharge, LAYOUT_ACTIVITYFIRSTRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.activity_message_chat, LAYOUT_ACTIVITYMESSAGECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.activity_new_vip_sub, LAYOUT_ACTIVITYNEWVIPSUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.anchor_detail_ad_unified, LAYOUT_ANCHORDETAILADUNIFIED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.app_toast, LAYOUT_APPTOAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.bottom_select_dialog, LAYOUT_BOTTOMSELECTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.coin_store_first_recharge_layout, LAYOUT_COINSTOREFIRSTRECHARGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.coin_store_item_layout, LAYOUT_COINSTOREITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.coin_store_layout, LAYOUT_COINSTORELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_account_info, LAYOUT_DIALOGACCOUNTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_account_login, LAYOUT_DIALOGACCOUNTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_base, LAYOUT_DIALOGBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_base_center, LAYOUT_DIALOGBASECENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_block_user, LAYOUT_DIALOGBLOCKUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_delete_account_reminder, LAYOUT_DIALOGDELETEACCOUNTREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_disturb_reminder, LAYOUT_DIALOGDISTURBREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_face_vip, LAYOUT_DIALOGFACEVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_live_recharge, LAYOUT_DIALOGLIVERECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_logout_reminder, LAYOUT_DIALOGLOGOUTREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_mobile_phone, LAYOUT_DIALOGMOBILEPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_notify_setting, LAYOUT_DIALOGNOTIFYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_report, LAYOUT_DIALOGREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_resub_reminder, LAYOUT_DIALOGRESUBREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_reward_new_user, LAYOUT_DIALOGREWARDNEWUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_share, LAYOUT_DIALOGSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_show_confirm_pay, LAYOUT_DIALOGSHOWCONFIRMPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.dialog_watch_ad_reward, LAYOUT_DIALOGWATCHADREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_add_friend_reminder, LAYOUT_FRAGMENTADDFRIENDREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_anchor_video, LAYOUT_FRAGMENTANCHORVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_billing_detail, LAYOUT_FRAGMENTBILLINGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_complaints, LAYOUT_FRAGMENTCOMPLAINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_connecting, LAYOUT_FRAGMENTCONNECTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_conversation, LAYOUT_FRAGMENTCONVERSATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_conversation_chat, LAYOUT_FRAGMENTCONVERSATIONCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_detail, LAYOUT_FRAGMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_discovery, LAYOUT_FRAGMENTDISCOVERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_end_call_confirm, LAYOUT_FRAGMENTENDCALLCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_face, LAYOUT_FRAGMENTFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_face_connect, LAYOUT_FRAGMENTFACECONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_face_live, LAYOUT_FRAGMENTFACELIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_gift, LAYOUT_FRAGMENTGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_image, LAYOUT_FRAGMENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_live, LAYOUT_FRAGMENTLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_messages, LAYOUT_FRAGMENTMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_mock_live, LAYOUT_FRAGMENTMOCKLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_near_by, LAYOUT_FRAGMENTNEARBY);
    // From here the values reach 51 and above, so the layouts below are served by
    // internalGetViewDataBinding1 and then internalGetViewDataBinding2 rather than the first
    // method.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_pay_channels, LAYOUT_FRAGMENTPAYCHANNELS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_permission_dialog, LAYOUT_FRAGMENTPERMISSIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_permission_settings_dialog, LAYOUT_FRAGMENTPERMISSIONSETTINGSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_term_of_service_dialog, LAYOUT_FRAGMENTTERMOFSERVICEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_text_edit, LAYOUT_FRAGMENTTEXTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_tim_gifts, LAYOUT_FRAGMENTTIMGIFTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_unlock_reminder, LAYOUT_FRAGMENTUNLOCKREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_user_edit, LAYOUT_FRAGMENTUSEREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_video_photo, LAYOUT_FRAGMENTVIDEOPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.fragment_waiting_new, LAYOUT_FRAGMENTWAITINGNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.header_detail, LAYOUT_HEADERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.invoke_item_layout, LAYOUT_INVOKEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_about_us_header, LAYOUT_ITEMABOUTUSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_about_us_view, LAYOUT_ITEMABOUTUSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_ad_for_chat, LAYOUT_ITEMADFORCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_blocked_user, LAYOUT_ITEMBLOCKEDUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_chat_footer, LAYOUT_ITEMCHATFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_chat_header, LAYOUT_ITEMCHATHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_chat_msg, LAYOUT_ITEMCHATMSG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_coins_out, LAYOUT_ITEMCOINSOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_conversation, LAYOUT_ITEMCONVERSATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_detail_video, LAYOUT_ITEMDETAILVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_discover_banner, LAYOUT_ITEMDISCOVERBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_do_not_disturb, LAYOUT_ITEMDONOTDISTURB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_face, LAYOUT_ITEMFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_friend, LAYOUT_ITEMFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_language_header, LAYOUT_ITEMLANGUAGEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_language_more, LAYOUT_ITEMLANGUAGEMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_near_by, LAYOUT_ITEMNEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_online_friends, LAYOUT_ITEMONLINEFRIENDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_permission_status, LAYOUT_ITEMPERMISSIONSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_recharge_support, LAYOUT_ITEMRECHARGESUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_search, LAYOUT_ITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_search_user, LAYOUT_ITEMSEARCHUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_setting_view, LAYOUT_ITEMSETTINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_user_banner, LAYOUT_ITEMUSERBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_user_info, LAYOUT_ITEMUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.item_video_history, LAYOUT_ITEMVIDEOHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_anchor_video_locked, LAYOUT_LAYOUTANCHORVIDEOLOCKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_auto_hide, LAYOUT_LAYOUTAUTOHIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_billing_detail_view, LAYOUT_LAYOUTBILLINGDETAILVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_default_title, LAYOUT_LAYOUTDEFAULTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_face_cover, LAYOUT_LAYOUTFACECOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_face_loading, LAYOUT_LAYOUTFACELOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_home_tab, LAYOUT_LAYOUTHOMETAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_message_gift, LAYOUT_LAYOUTMESSAGEGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.layout_search_title, LAYOUT_LAYOUTSEARCHTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.pment_invoke_layout, LAYOUT_PMENTINVOKELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.prompt_dialog, LAYOUT_PROMPTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.rating_dialog, LAYOUT_RATINGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.remain_time_layout, LAYOUT_REMAINTIMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.toolbar, LAYOUT_TOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.video_gifts, LAYOUT_VIDEOGIFTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.video_message_input, LAYOUT_VIDEOMESSAGEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.video_prop_item, LAYOUT_VIDEOPROPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.video_widgets_fragment, LAYOUT_VIDEOWIDGETSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_alarm, LAYOUT_VIEWALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_count_down, LAYOUT_VIEWCOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_item_live_dialog_recharge, LAYOUT_VIEWITEMLIVEDIALOGRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_item_live_first_recharge, LAYOUT_VIEWITEMLIVEFIRSTRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_message_sticker, LAYOUT_VIEWMESSAGESTICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_recorder, LAYOUT_VIEWRECORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_recorder_wave, LAYOUT_VIEWRECORDERWAVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_trumpet_queue, LAYOUT_VIEWTRUMPETQUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.view_user_item, LAYOUT_VIEWUSERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.vip_sub_item_layout, LAYOUT_VIPSUBITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.vip_subscribe_layout, LAYOUT_VIPSUBSCRIBELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.vip_top_pager, LAYOUT_VIPTOPPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.web_payment_layout, LAYOUT_WEBPAYMENTLAYOUT);
    // This is the last entry, mapping to 121. A layout left out of this block gives 0 from get(),
    // so getDataBinder returns null for it even if a switch case for it exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnevex.pro.R.layout.webview_layout, LAYOUT_WEBVIEWLAYOUT);
  }

  /**
   * Builds a new one-element list on each call. The mapper it holds comes from the androidx
   * base-adapters package, so the binding framework has another mapper to consult besides this
   * class's own tables. The capacity of 1 matches the single add.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // This is a different class from this one even though the simple name is the same: the fully
    // qualified name points into androidx.databinding.library.baseAdapters.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Handles internal numbers 1 to 50, the bucket where (internalId - 1) / 50 == 0. getDataBinder
   * only calls it with a non-null tag and an id taken from the lookup. A known id whose tag
   * matches returns a new binding. A known id with any other tag throws IllegalArgumentException.
   * An id outside this range matches no case and gives null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The case labels are compile-time constants, so the switch compiles to a jump table over
    // dense values 1 to 50. Numbers from other buckets fall through to the null at the end.
    switch(internalId) {
      // Worked trace: a view inflated from activity_first_recharge gives internal number 1. The
      // bucket is (1 - 1) / 50 = 0, so getDataBinder calls this method and lands in this case.
      case  LAYOUT_ACTIVITYFIRSTRECHARGE: {
        // The string literal is the receiver of equals, so a tag that is not a String, or a String
        // that differs in any character, yields false rather than a ClassCastException. The
        // comparison is exact: a tag that only begins with this text does not match.
        if ("layout/activity_first_recharge_0".equals(tag)) {
          // The binding is built around the view the caller already inflated. This method does no
          // inflation and keeps no reference to what it returns, so each call yields a separate
          // binding object.
          return new ActivityFirstRechargeBindingImpl(component, view);
        }
        // Reached whenever the view came from activity_first_recharge by resource id but carries
        // some other tag. String concatenation calls the tag's toString, so a tag of any type
        // shows up in the message. The layout name appears without the "layout/" prefix and the
        // "_0" suffix.
        throw new IllegalArgumentException("The tag for activity_first_recharge is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOME: {
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMESSAGECHAT: {
        if ("layout/activity_message_chat_0".equals(tag)) {
          return new ActivityMessageChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_message_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWVIPSUB: {
        if ("layout/activity_new_vip_sub_0".equals(tag)) {
          return new ActivityNewVipSubBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_vip_sub is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      // anchor_detail_ad_unified is number 6. Like every case here, it constructs its own Impl
      // type, so the cast a caller makes to the binding class for this layout holds only when the
      // resource id and the tag agree.
      case  LAYOUT_ANCHORDETAILADUNIFIED: {
        if ("layout/anchor_detail_ad_unified_0".equals(tag)) {
          return new AnchorDetailAdUnifiedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for anchor_detail_ad_unified is invalid. Received: " + tag);
      }
      case  LAYOUT_APPTOAST: {
        if ("layout/app_toast_0".equals(tag)) {
          return new AppToastBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_toast is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSELECTDIALOG: {
        if ("layout/bottom_select_dialog_0".equals(tag)) {
          return new BottomSelectDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_select_dialog is invalid. Received: " + tag);
      }
      // The three coin_store_ layouts (9, 10, 11) have tags that differ only after the shared
      // "layout/coin_store_" start. Because the match is exact, each tag selects exactly one case
      // and no tag can satisfy two of them.
      case  LAYOUT_COINSTOREFIRSTRECHARGELAYOUT: {
        if ("layout/coin_store_first_recharge_layout_0".equals(tag)) {
          return new CoinStoreFirstRechargeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coin_store_first_recharge_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COINSTOREITEMLAYOUT: {
        if ("layout/coin_store_item_layout_0".equals(tag)) {
          return new CoinStoreItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coin_store_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COINSTORELAYOUT: {
        if ("layout/coin_store_layout_0".equals(tag)) {
          return new CoinStoreLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coin_store_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGACCOUNTINFO: {
        if ("layout/dialog_account_info_0".equals(tag)) {
          return new DialogAccountInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_account_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGACCOUNTLOGIN: {
        if ("layout/dialog_account_login_0".equals(tag)) {
          return new DialogAccountLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_account_login is invalid. Received: " + tag);
      }
      // dialog_base (14) and dialog_base_center (15) share a prefix. "layout/dialog_base_0" does
      // not equal "layout/dialog_base_center_0", so a view tagged for the centred variant but
      // looked up under dialog_base's resource id throws here instead of receiving the wrong
      // binding class.
      case  LAYOUT_DIALOGBASE: {
        if ("layout/dialog_base_0".equals(tag)) {
          return new DialogBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_base is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBASECENTER: {
        if ("layout/dialog_base_center_0".equals(tag)) {
          return new DialogBaseCenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_base_center is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBLOCKUSER: {
        if ("layout/dialog_block_user_0".equals(tag)) {
          return new DialogBlockUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_block_user is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDELETEACCOUNTREMINDER: {
        if ("layout/dialog_delete_account_reminder_0".equals(tag)) {
          return new DialogDeleteAccountReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_delete_account_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDISTURBREMINDER: {
        if ("layout/dialog_disturb_reminder_0".equals(tag)) {
          return new DialogDisturbReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_disturb_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFACEVIP: {
        if ("layout/dialog_face_vip_0".equals(tag)) {
          return new DialogFaceVipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_face_vip is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLIVERECHARGE: {
        if ("layout/dialog_live_recharge_0".equals(tag)) {
          return new DialogLiveRechargeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_live_recharge is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLOGOUTREMINDER: {
        if ("layout/dialog_logout_reminder_0".equals(tag)) {
          return new DialogLogoutReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_logout_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMOBILEPHONE: {
        if ("layout/dialog_mobile_phone_0".equals(tag)) {
          return new DialogMobilePhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_mobile_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNOTIFYSETTING: {
        if ("layout/dialog_notify_setting_0".equals(tag)) {
          return new DialogNotifySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_notify_setting is invalid. Received: " + tag);
      }
      // Each case compares the tag only against its own layout's string. The choice of case is
      // driven entirely by the resource id passed in, and the tag serves only as a check that the
      // view really came from that layout.
      case  LAYOUT_DIALOGREPORT: {
        if ("layout/dialog_report_0".equals(tag)) {
          return new DialogReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_report is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGRESUBREMINDER: {
        if ("layout/dialog_resub_reminder_0".equals(tag)) {
          return new DialogResubReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_resub_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREWARDNEWUSER: {
        if ("layout/dialog_reward_new_user_0".equals(tag)) {
          return new DialogRewardNewUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_reward_new_user is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHARE: {
        if ("layout/dialog_share_0".equals(tag)) {
          return new DialogShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_share is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHOWCONFIRMPAY: {
        if ("layout/dialog_show_confirm_pay_0".equals(tag)) {
          return new DialogShowConfirmPayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_show_confirm_pay is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWATCHADREWARD: {
        if ("layout/dialog_watch_ad_reward_0".equals(tag)) {
          return new DialogWatchAdRewardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_watch_ad_reward is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDFRIENDREMINDER: {
        if ("layout/fragment_add_friend_reminder_0".equals(tag)) {
          return new FragmentAddFriendReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_friend_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTANCHORVIDEO: {
        if ("layout/fragment_anchor_video_0".equals(tag)) {
          return new FragmentAnchorVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_anchor_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBILLINGDETAIL: {
        if ("layout/fragment_billing_detail_0".equals(tag)) {
          return new FragmentBillingDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_billing_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMPLAINTS: {
        if ("layout/fragment_complaints_0".equals(tag)) {
          return new FragmentComplaintsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_complaints is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONNECTING: {
        if ("layout/fragment_connecting_0".equals(tag)) {
          return new FragmentConnectingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connecting is invalid. Received: " + tag);
      }
      // fragment_conversation (35) and fragment_conversation_chat (36) are separate layouts with
      // separate binding classes. The exact tag match keeps one from being bound with the other's
      // class even though their names overlap.
      case  LAYOUT_FRAGMENTCONVERSATION: {
        if ("layout/fragment_conversation_0".equals(tag)) {
          return new FragmentConversationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_conversation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONVERSATIONCHAT: {
        if ("layout/fragment_conversation_chat_0".equals(tag)) {
          return new FragmentConversationChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_conversation_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDETAIL: {
        if ("layout/fragment_detail_0".equals(tag)) {
          return new FragmentDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDISCOVERY: {
        if ("layout/fragment_discovery_0".equals(tag)) {
          return new FragmentDiscoveryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTENDCALLCONFIRM: {
        if ("layout/fragment_end_call_confirm_0".equals(tag)) {
          return new FragmentEndCallConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_end_call_confirm is invalid. Received: " + tag);
      }
      // fragment_face, fragment_face_connect and fragment_face_live are numbers 40, 41 and 42. As
      // with the other overlapping names, only an exact tag string selects each one.
      case  LAYOUT_FRAGMENTFACE: {
        if ("layout/fragment_face_0".equals(tag)) {
          return new FragmentFaceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_face is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFACECONNECT: {
        if ("layout/fragment_face_connect_0".equals(tag)) {
          return new FragmentFaceConnectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_face_connect is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFACELIVE: {
        if ("layout/fragment_face_live_0".equals(tag)) {
          return new FragmentFaceLiveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_face_live is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGIFT: {
        if ("layout/fragment_gift_0".equals(tag)) {
          return new FragmentGiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gift is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTIMAGE: {
        if ("layout/fragment_image_0".equals(tag)) {
          return new FragmentImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_image is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLIVE: {
        if ("layout/fragment_live_0".equals(tag)) {
          return new FragmentLiveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOGIN: {
        if ("layout/fragment_login_0".equals(tag)) {
          return new FragmentLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMESSAGES: {
        if ("layout/fragment_messages_0".equals(tag)) {
          return new FragmentMessagesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_messages is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINE: {
        if ("layout/fragment_mine_0".equals(tag)) {
          return new FragmentMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
      }
      // fragment_mock_live (49) is the second-to-last case of this bucket. Its number gives (49 -
      // 1) / 50 = 0.
      case  LAYOUT_FRAGMENTMOCKLIVE: {
        if ("layout/fragment_mock_live_0".equals(tag)) {
          return new FragmentMockLiveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mock_live is invalid. Received: " + tag);
      }
      // Worked trace: number 50 gives (50 - 1) / 50 = 0, so this is the highest number this method
      // can receive from getDataBinder, and it is the last case here.
      case  LAYOUT_FRAGMENTNEARBY: {
        if ("layout/fragment_near_by_0".equals(tag)) {
          return new FragmentNearByBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_near_by is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches none of the cases above, which happens when a number
    // from 51 upward is passed to this method. getDataBinder never does this while every constant
    // sits in the method for its bucket.
    return null;
  }

  /**
   * Handles internal numbers 51 to 100, the bucket where (internalId - 1) / 50 == 1. Its contract
   * is the same as internalGetViewDataBinding0: a matching tag builds the binding, a mismatched
   * tag throws IllegalArgumentException, and an out-of-range id returns null.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The cases cover 51 through 100 without gaps. For the split to stay intact, adding a layout
    // means placing its case in whichever of the three methods its number maps to.
    switch(internalId) {
      // Worked trace: fragment_pay_channels is number 51, and (51 - 1) / 50 = 1 sends it here. It
      // is the first fragment_ layout outside bucket 0.
      case  LAYOUT_FRAGMENTPAYCHANNELS: {
        if ("layout/fragment_pay_channels_0".equals(tag)) {
          return new FragmentPayChannelsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pay_channels is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERMISSIONDIALOG: {
        if ("layout/fragment_permission_dialog_0".equals(tag)) {
          return new FragmentPermissionDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permission_dialog is invalid. Received: " + tag);
      }
      // fragment_permission_dialog (52) and fragment_permission_settings_dialog (53) differ only
      // in the middle of the name. The exact equals on the full tag keeps them apart.
      case  LAYOUT_FRAGMENTPERMISSIONSETTINGSDIALOG: {
        if ("layout/fragment_permission_settings_dialog_0".equals(tag)) {
          return new FragmentPermissionSettingsDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permission_settings_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTING: {
        if ("layout/fragment_setting_0".equals(tag)) {
          return new FragmentSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTERMOFSERVICEDIALOG: {
        if ("layout/fragment_term_of_service_dialog_0".equals(tag)) {
          return new FragmentTermOfServiceDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_term_of_service_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTEXTEDIT: {
        if ("layout/fragment_text_edit_0".equals(tag)) {
          return new FragmentTextEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_text_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTIMGIFTS: {
        if ("layout/fragment_tim_gifts_0".equals(tag)) {
          return new FragmentTimGiftsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tim_gifts is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUNLOCKREMINDER: {
        if ("layout/fragment_unlock_reminder_0".equals(tag)) {
          return new FragmentUnlockReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_unlock_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSEREDIT: {
        if ("layout/fragment_user_edit_0".equals(tag)) {
          return new FragmentUserEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIDEOPHOTO: {
        if ("layout/fragment_video_photo_0".equals(tag)) {
          return new FragmentVideoPhotoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_photo is invalid. Received: " + tag);
      }
      // fragment_waiting_new is number 61, the last of the fragment_ group. After it the numbering
      // moves on to header_detail and invoke_item_layout before the item_ layouts begin.
      case  LAYOUT_FRAGMENTWAITINGNEW: {
        if ("layout/fragment_waiting_new_0".equals(tag)) {
          return new FragmentWaitingNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_waiting_new is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERDETAIL: {
        if ("layout/header_detail_0".equals(tag)) {
          return new HeaderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for header_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_INVOKEITEMLAYOUT: {
        if ("layout/invoke_item_layout_0".equals(tag)) {
          return new InvokeItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for invoke_item_layout is invalid. Received: " + tag);
      }
      // item_about_us_header (64) starts the item_ layouts. Every item_ case builds a binding for
      // one view that the caller has already inflated, in the same way as the other cases.
      case  LAYOUT_ITEMABOUTUSHEADER: {
        if ("layout/item_about_us_header_0".equals(tag)) {
          return new ItemAboutUsHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_about_us_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMABOUTUSVIEW: {
        if ("layout/item_about_us_view_0".equals(tag)) {
          return new ItemAboutUsViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_about_us_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMADFORCHAT: {
        if ("layout/item_ad_for_chat_0".equals(tag)) {
          return new ItemAdForChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ad_for_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBLOCKEDUSER: {
        if ("layout/item_blocked_user_0".equals(tag)) {
          return new ItemBlockedUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_blocked_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHATFOOTER: {
        if ("layout/item_chat_footer_0".equals(tag)) {
          return new ItemChatFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHATHEADER: {
        if ("layout/item_chat_header_0".equals(tag)) {
          return new ItemChatHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_header is invalid. Received: " + tag);
      }
      // item_chat_footer, item_chat_header and item_chat_msg are 68, 69 and 70. A tag is tied to
      // its own layout only, so passing a view inflated from one of them with another's resource
      // id throws.
      case  LAYOUT_ITEMCHATMSG: {
        if ("layout/item_chat_msg_0".equals(tag)) {
          return new ItemChatMsgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_msg is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOINSOUT: {
        if ("layout/item_coins_out_0".equals(tag)) {
          return new ItemCoinsOutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_coins_out is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONVERSATION: {
        if ("layout/item_conversation_0".equals(tag)) {
          return new ItemConversationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_conversation is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDETAILVIDEO: {
        if ("layout/item_detail_video_0".equals(tag)) {
          return new ItemDetailVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_detail_video is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDISCOVERBANNER: {
        if ("layout/item_discover_banner_0".equals(tag)) {
          return new ItemDiscoverBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discover_banner is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDONOTDISTURB: {
        if ("layout/item_do_not_disturb_0".equals(tag)) {
          return new ItemDoNotDisturbBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_do_not_disturb is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFACE: {
        if ("layout/item_face_0".equals(tag)) {
          return new ItemFaceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_face is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFRIEND: {
        if ("layout/item_friend_0".equals(tag)) {
          return new ItemFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLANGUAGEHEADER: {
        if ("layout/item_language_header_0".equals(tag)) {
          return new ItemLanguageHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_language_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLANGUAGEMORE: {
        if ("layout/item_language_more_0".equals(tag)) {
          return new ItemLanguageMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_language_more is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNEARBY: {
        if ("layout/item_near_by_0".equals(tag)) {
          return new ItemNearByBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_near_by is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMONLINEFRIENDS: {
        if ("layout/item_online_friends_0".equals(tag)) {
          return new ItemOnlineFriendsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_online_friends is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPERMISSIONSTATUS: {
        if ("layout/item_permission_status_0".equals(tag)) {
          return new ItemPermissionStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_permission_status is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRECHARGESUPPORT: {
        if ("layout/item_recharge_support_0".equals(tag)) {
          return new ItemRechargeSupportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recharge_support is invalid. Received: " + tag);
      }
      // item_search (84) and item_search_user (85) overlap in name. "layout/item_search_0" matches
      // only the first, because equals compares the whole string, including the "_0" suffix.
      case  LAYOUT_ITEMSEARCH: {
        if ("layout/item_search_0".equals(tag)) {
          return new ItemSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHUSER: {
        if ("layout/item_search_user_0".equals(tag)) {
          return new ItemSearchUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSETTINGVIEW: {
        if ("layout/item_setting_view_0".equals(tag)) {
          return new ItemSettingViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_setting_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUSERBANNER: {
        if ("layout/item_user_banner_0".equals(tag)) {
          return new ItemUserBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_banner is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUSERINFO: {
        if ("layout/item_user_info_0".equals(tag)) {
          return new ItemUserInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVIDEOHISTORY: {
        if ("layout/item_video_history_0".equals(tag)) {
          return new ItemVideoHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_video_history is invalid. Received: " + tag);
      }
      // layout_anchor_video_locked (90) starts the layout_ prefixed group. Its tag begins
      // "layout/layout_", where the first part is the shared prefix of every tag here and the
      // second is part of the file name itself.
      case  LAYOUT_LAYOUTANCHORVIDEOLOCKED: {
        if ("layout/layout_anchor_video_locked_0".equals(tag)) {
          return new LayoutAnchorVideoLockedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_anchor_video_locked is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTAUTOHIDE: {
        if ("layout/layout_auto_hide_0".equals(tag)) {
          return new LayoutAutoHideBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_auto_hide is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTBILLINGDETAILVIEW: {
        if ("layout/layout_billing_detail_view_0".equals(tag)) {
          return new LayoutBillingDetailViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_billing_detail_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDEFAULTTITLE: {
        if ("layout/layout_default_title_0".equals(tag)) {
          return new LayoutDefaultTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_default_title is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFACECOVER: {
        if ("layout/layout_face_cover_0".equals(tag)) {
          return new LayoutFaceCoverBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_face_cover is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFACELOADING: {
        if ("layout/layout_face_loading_0".equals(tag)) {
          return new LayoutFaceLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_face_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTHOMETAB: {
        if ("layout/layout_home_tab_0".equals(tag)) {
          return new LayoutHomeTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_home_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMESSAGEGIFT: {
        if ("layout/layout_message_gift_0".equals(tag)) {
          return new LayoutMessageGiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_message_gift is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHTITLE: {
        if ("layout/layout_search_title_0".equals(tag)) {
          return new LayoutSearchTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_title is invalid. Received: " + tag);
      }
      // pment_invoke_layout is number 99. Its name is used exactly as it stands in the resource
      // id, the binding class, the tag and the message, and all four must keep the same spelling
      // for lookups to match.
      case  LAYOUT_PMENTINVOKELAYOUT: {
        if ("layout/pment_invoke_layout_0".equals(tag)) {
          return new PmentInvokeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pment_invoke_layout is invalid. Received: " + tag);
      }
      // Worked trace: prompt_dialog is 100, and (100 - 1) / 50 = 1, so it is the last number this
      // method can receive. Number 101 would move to the next method.
      case  LAYOUT_PROMPTDIALOG: {
        if ("layout/prompt_dialog_0".equals(tag)) {
          return new PromptDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for prompt_dialog is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId lies outside 51 to 100. getDataBinder prevents this as long as
    // every case is placed by the bucket formula.
    return null;
  }

  /**
   * Handles internal numbers 101 to 121, the bucket where (internalId - 1) / 50 == 2. The bucket
   * reaches up to 150, so the rest of that range has no cases. The contract matches the other two
   * methods.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Numbers 122 to 150 would also be routed here by getDataBinder, but there are no cases for
    // them, so they would fall through to the null at the end.
    switch(internalId) {
      // Worked trace: rating_dialog is 101, and (101 - 1) / 50 = 2, so it is the first case of the
      // third bucket.
      case  LAYOUT_RATINGDIALOG: {
        if ("layout/rating_dialog_0".equals(tag)) {
          return new RatingDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rating_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_REMAINTIMELAYOUT: {
        if ("layout/remain_time_layout_0".equals(tag)) {
          return new RemainTimeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remain_time_layout is invalid. Received: " + tag);
      }
      // The toolbar layout's tag is "layout/toolbar_0". The name carries no prefix, and the rule
      // of an exact, whole-string comparison still applies.
      case  LAYOUT_TOOLBAR: {
        if ("layout/toolbar_0".equals(tag)) {
          return new ToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOGIFTS: {
        if ("layout/video_gifts_0".equals(tag)) {
          return new VideoGiftsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_gifts is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOMESSAGEINPUT: {
        if ("layout/video_message_input_0".equals(tag)) {
          return new VideoMessageInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_message_input is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOPROPITEM: {
        if ("layout/video_prop_item_0".equals(tag)) {
          return new VideoPropItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_prop_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOWIDGETSFRAGMENT: {
        if ("layout/video_widgets_fragment_0".equals(tag)) {
          return new VideoWidgetsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_widgets_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWALARM: {
        if ("layout/view_alarm_0".equals(tag)) {
          return new ViewAlarmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_alarm is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOUNTDOWN: {
        if ("layout/view_count_down_0".equals(tag)) {
          return new ViewCountDownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_count_down is invalid. Received: " + tag);
      }
      // view_item_live_dialog_recharge (110) and view_item_live_first_recharge (111) share the
      // long "view_item_live_" start. Only the exact full tag decides which binding is built.
      case  LAYOUT_VIEWITEMLIVEDIALOGRECHARGE: {
        if ("layout/view_item_live_dialog_recharge_0".equals(tag)) {
          return new ViewItemLiveDialogRechargeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_item_live_dialog_recharge is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMLIVEFIRSTRECHARGE: {
        if ("layout/view_item_live_first_recharge_0".equals(tag)) {
          return new ViewItemLiveFirstRechargeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_item_live_first_recharge is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMESSAGESTICKER: {
        if ("layout/view_message_sticker_0".equals(tag)) {
          return new ViewMessageStickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_message_sticker is invalid. Received: " + tag);
      }
      // view_recorder (113) and view_recorder_wave (114) overlap in name. A view from one of them,
      // looked up under the other's resource id, throws here rather than receiving the wrong
      // binding class.
      case  LAYOUT_VIEWRECORDER: {
        if ("layout/view_recorder_0".equals(tag)) {
          return new ViewRecorderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_recorder is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWRECORDERWAVE: {
        if ("layout/view_recorder_wave_0".equals(tag)) {
          return new ViewRecorderWaveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_recorder_wave is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTRUMPETQUEUE: {
        if ("layout/view_trumpet_queue_0".equals(tag)) {
          return new ViewTrumpetQueueBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_trumpet_queue is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWUSERITEM: {
        if ("layout/view_user_item_0".equals(tag)) {
          return new ViewUserItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_user_item is invalid. Received: " + tag);
      }
      // vip_sub_item_layout, vip_subscribe_layout and vip_top_pager are 117, 118 and 119. All
      // three lie in bucket 2, since (117 - 1) / 50 = 2.
      case  LAYOUT_VIPSUBITEMLAYOUT: {
        if ("layout/vip_sub_item_layout_0".equals(tag)) {
          return new VipSubItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vip_sub_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIPSUBSCRIBELAYOUT: {
        if ("layout/vip_subscribe_layout_0".equals(tag)) {
          return new VipSubscribeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vip_subscribe_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIPTOPPAGER: {
        if ("layout/vip_top_pager_0".equals(tag)) {
          return new VipTopPagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vip_top_pager is invalid. Received: " + tag);
      }
      case  LAYOUT_WEBPAYMENTLAYOUT: {
        if ("layout/web_payment_layout_0".equals(tag)) {
          return new WebPaymentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for web_payment_layout is invalid. Received: " + tag);
      }
      // Worked trace: webview_layout is 121, the highest number, and (121 - 1) / 50 = 2. It must
      // stay in this method; if it were moved elsewhere, getDataBinder would still call here and
      // get null.
      case  LAYOUT_WEBVIEWLAYOUT: {
        if ("layout/webview_layout_0".equals(tag)) {
          return new WebviewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for webview_layout is invalid. Received: " + tag);
      }
    }
    // Reached for numbers outside 101 to 121, which includes anything from 122 to 150 that the
    // dispatcher sends to this bucket.
    return null;
  }

  /**
   * Returns a binding for a single root view, or null when the resource id does not belong to this
   * mapper. Known ids go through three steps in order: translate the id, check that a tag is
   * present, then dispatch to the bucket method, which verifies the tag's text. The tag is read
   * only after the id is found to be known.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The result is 0 for any resource id missing from the table. That case skips everything below
    // and returns null without touching the view at all.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // All stored values are 1 or more, so this test is true exactly when the id is one of the 121
    // layouts here.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A view from some other layout with no tag
      // therefore gets null from this method instead of the RuntimeException below.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is rejected here with a plain RuntimeException. A tag that is present but
        // holds the wrong text is rejected inside the bucket method with an
        // IllegalArgumentException. The two failures therefore surface as different exception
        // types.
        throw new RuntimeException("view must have a tag");
      }
      // Integer division groups numbers into blocks of 50. For example, 1 to 50 gives 0, 51 to 100
      // gives 1, and 101 to 150 gives 2; 37 gives 36 / 50 = 0, and 77 gives 76 / 50 = 1. Each
      // block has its own method, which keeps every switch to at most 50 cases.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown resource ids, and also for a known number whose bucket is 3 or more,
    // since the switch above has no case for those.
    return null;
  }

  /**
   * This overload handles a layout that inflates into several root views. It follows the same
   * steps as the single-view method: an empty input check, the id lookup, and the tag check on the
   * first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same table as in the single-view path is used, so an unknown resource id again gives 0
    // and leads to the null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The other views in the array are not inspected by this
      // method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view method, a known layout whose first view has no tag throws before
        // any dispatch.
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for every known layout with a tagged first view this method
      // returns null. The only results this method can give are null or the RuntimeException
      // above.
      switch((localizedLayoutId - 1) / 50) {
      }
    }
    return null;
  }

  /**
   * Maps a tag string such as "layout/app_toast_0" back to its R.layout resource id, and returns 0
   * when the tag is null or unknown. The keys are the same strings that the bucket methods compare
   * tags against, so it reverses the check made in getDataBinder.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes before the map lookup, so a null tag returns 0 directly without
    // reaching the HashMap.
    if (tag == null) {
      return 0;
    }
    // The first call here initialises InnerLayoutIdLookup and fills its map. Code that never calls
    // this method never builds that map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null, which becomes 0 and so follows the same 0-means-unknown rule used
    // for internal numbers. A found Integer is unboxed to the resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding variable id: 0 gives "_all" and 1 gives "click". Any other id
   * gives null, because SparseArray.get returns null for a key it does not hold.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call initialises InnerBrLookup and fills its two entries. The result is passed
    // back as is, including null for unknown ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * A holder class whose static block runs on first access to sKeys, under the JVM's class
   * initialisation rules, so the table is filled exactly once even if several threads call
   * convertBrIdToString at the same moment.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 2 equals the number of entries added below. The keys are the variable ids
     * accepted by convertBrIdToString.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is paired with the string "_all". Callers asking for id 0 receive exactly this text.
      sKeys.put(0, "_all");
      // Id 1 is the only other key. Any id other than 0 or 1 finds nothing here.
      sKeys.put(1, "click");
    }
  }

  /**
   * A holder class for the tag-to-layout map. It is initialised lazily and only once, on the first
   * getLayoutId call that gets past the null check.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 121 is an initial capacity, not a limit. HashMap rounds it up to 128 buckets and grows
     * once the entry count passes its load factor. The table is filled only during class
     * initialisation and is only read afterwards.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(121);

    static {
      // Each key must match, character for character, the literal the bucket methods compare tags
      // against, and each value must be the resource id put into INTERNAL_LAYOUT_ID_LOOKUP. Then
      // getLayoutId(tag) followed by getDataBinder for the same view leads back to the same case.
      sKeys.put("layout/activity_first_recharge_0", com.selnevex.pro.R.layout.activity_first_recharge);
      sKeys.put("layout/activity_home_0", com.selnevex.pro.R.layout.activity_home);
      sKeys.put("layout/activity_message_chat_0", com.selnevex.pro.R.layout.activity_message_chat);
      sKeys.put("layout/activity_new_vip_sub_0", com.selnevex.pro.R.layout.activity_new_vip_sub);
      sKeys.put("layout/activity_splash_0", com.selnevex.pro.R.layout.activity_splash);
      sKeys.put("layout/anchor_detail_ad_unified_0", com.selnevex.pro.R.layout.anchor_detail_ad_unified);
      sKeys.put("layout/app_toast_0", com.selnevex.pro.R.layout.app_toast);
      sKeys.put("layout/bottom_select_dialog_0", com.selnevex.pro.R.layout.bottom_select_dialog);
      sKeys.put("layout/coin_store_first_recharge_layout_0", com.selnevex.pro.R.layout.coin_store_first_recharge_layout);
      sKeys.put("layout/coin_store_item_layout_0", com.selnevex.pro.R.layout.coin_store_item_layout);
      sKeys.put("layout/coin_store_layout_0", com.selnevex.pro.R.layout.coin_store_layout);
      sKeys.put("layout/dialog_account_info_0", com.selnevex.pro.R.layout.dialog_account_info);
      sKeys.put("layout/dialog_account_login_0", com.selnevex.pro.R.layout.dialog_account_login);
      // "layout/dialog_base_0" and "layout/dialog_base_center_0" are separate keys. HashMap
      // matches whole strings, so neither lookup can return the other's resource id.
      sKeys.put("layout/dialog_base_0", com.selnevex.pro.R.layout.dialog_base);
      sKeys.put("layout/dialog_base_center_0", com.selnevex.pro.R.layout.dialog_base_center);
      sKeys.put("layout/dialog_block_user_0", com.selnevex.pro.R.layout.dialog_block_user);
      sKeys.put("layout/dialog_delete_account_reminder_0", com.selnevex.pro.R.layout.dialog_delete_account_reminder);
      sKeys.put("layout/dialog_disturb_reminder_0", com.selnevex.pro.R.layout.dialog_disturb_reminder);
      sKeys.put("layout/dialog_face_vip_0", com.selnevex.pro.R.layout.dialog_face_vip);
      sKeys.put("layout/dialog_live_recharge_0", com.selnevex.pro.R.layout.dialog_live_recharge);
      sKeys.put("layout/dialog_logout_reminder_0", com.selnevex.pro.R.layout.dialog_logout_reminder);
      sKeys.put("layout/dialog_mobile_phone_0", com.selnevex.pro.R.layout.dialog_mobile_phone);
      sKeys.put("layout/dialog_notify_setting_0", com.selnevex.pro.R.layout.dialog_notify_setting);
      sKeys.put("layout/dialog_report_0", com.selnevex.pro.R.layout.dialog_report);
      sKeys.put("layout/dialog_resub_reminder_0", com.selnevex.pro.R.layout.dialog_resub_reminder);
      sKeys.put("layout/dialog_reward_new_user_0", com.selnevex.pro.R.layout.dialog_reward_new_user);
      sKeys.put("layout/dialog_share_0", com.selnevex.pro.R.layout.dialog_share);
      sKeys.put("layout/dialog_show_confirm_pay_0", com.selnevex.pro.R.layout.dialog_show_confirm_pay);
      sKeys.put("layout/dialog_watch_ad_reward_0", com.selnevex.pro.R.layout.dialog_watch_ad_reward);
      sKeys.put("layout/fragment_add_friend_reminder_0", com.selnevex.pro.R.layout.fragment_add_friend_reminder);
      sKeys.put("layout/fragment_anchor_video_0", com.selnevex.pro.R.layout.fragment_anchor_video);
      sKeys.put("layout/fragment_billing_detail_0", com.selnevex.pro.R.layout.fragment_billing_detail);
      sKeys.put("layout/fragment_complaints_0", com.selnevex.pro.R.layout.fragment_complaints);
      sKeys.put("layout/fragment_connecting_0", com.selnevex.pro.R.layout.fragment_connecting);
      sKeys.put("layout/fragment_conversation_0", com.selnevex.pro.R.layout.fragment_conversation);
      sKeys.put("layout/fragment_conversation_chat_0", com.selnevex.pro.R.layout.fragment_conversation_chat);
      sKeys.put("layout/fragment_detail_0", com.selnevex.pro.R.layout.fragment_detail);
      sKeys.put("layout/fragment_discovery_0", com.selnevex.pro.R.layout.fragment_discovery);
      sKeys.put("layout/fragment_end_call_confirm_0", com.selnevex.pro.R.layout.fragment_end_call_confirm);
      sKeys.put("layout/fragment_face_0", com.selnevex.pro.R.layout.fragment_face);
      sKeys.put("layout/fragment_face_connect_0", com.selnevex.pro.R.layout.fragment_face_connect);
      sKeys.put("layout/fragment_face_live_0", com.selnevex.pro.R.layout.fragment_face_live);
      sKeys.put("layout/fragment_gift_0", com.selnevex.pro.R.layout.fragment_gift);
      sKeys.put("layout/fragment_image_0", com.selnevex.pro.R.layout.fragment_image);
      sKeys.put("layout/fragment_live_0", com.selnevex.pro.R.layout.fragment_live);
      sKeys.put("layout/fragment_login_0", com.selnevex.pro.R.layout.fragment_login);
      sKeys.put("layout/fragment_messages_0", com.selnevex.pro.R.layout.fragment_messages);
      sKeys.put("layout/fragment_mine_0", com.selnevex.pro.R.layout.fragment_mine);
      sKeys.put("layout/fragment_mock_live_0", com.selnevex.pro.R.layout.fragment_mock_live);
      // This is the last key whose layout has an internal number in bucket 0 (50). The keys below
      // map to layouts served by the second and third bucket methods, although this map itself
      // takes no account of buckets.
      sKeys.put("layout/fragment_near_by_0", com.selnevex.pro.R.layout.fragment_near_by);
      sKeys.put("layout/fragment_pay_channels_0", com.selnevex.pro.R.layout.fragment_pay_channels);
      sKeys.put("layout/fragment_permission_dialog_0", com.selnevex.pro.R.layout.fragment_permission_dialog);
      sKeys.put("layout/fragment_permission_settings_dialog_0", com.selnevex.pro.R.layout.fragment_permission_settings_dialog);
      sKeys.put("layout/fragment_setting_0", com.selnevex.pro.R.layout.fragment_setting);
      sKeys.put("layout/fragment_term_of_service_dialog_0", com.selnevex.pro.R.layout.fragment_term_of_service_dialog);
      sKeys.put("layout/fragment_text_edit_0", com.selnevex.pro.R.layout.fragment_text_edit);
      sKeys.put("layout/fragment_tim_gifts_0", com.selnevex.pro.R.layout.fragment_tim_gifts);
      sKeys.put("layout/fragment_unlock_reminder_0", com.selnevex.pro.R.layout.fragment_unlock_reminder);
      sKeys.put("layout/fragment_user_edit_0", com.selnevex.pro.R.layout.fragment_user_edit);
      sKeys.put("layout/fragment_video_photo_0", com.selnevex.pro.R.layout.fragment_video_photo);
      sKeys.put("layout/fragment_waiting_new_0", com.selnevex.pro.R.layout.fragment_waiting_new);
      sKeys.put("layout/header_detail_0", com.selnevex.pro.R.layout.header_detail);
      sKeys.put("layout/invoke_item_layout_0", com.selnevex.pro.R.layout.invoke_item_layout);
      sKeys.put("layout/item_about_us_header_0", com.selnevex.pro.R.layout.item_about_us_header);
      sKeys.put("layout/item_about_us_view_0", com.selnevex.pro.R.layout.item_about_us_view);
      sKeys.put("layout/item_ad_for_chat_0", com.selnevex.pro.R.layout.item_ad_for_chat);
      sKeys.put("layout/item_blocked_user_0", com.selnevex.pro.R.layout.item_blocked_user);
      sKeys.put("layout/item_chat_footer_0", com.selnevex.pro.R.layout.item_chat_footer);
      sKeys.put("layout/item_chat_header_0", com.selnevex.pro.R.layout.item_chat_header);
      sKeys.put("layout/item_chat_msg_0", com.selnevex.pro.R.layout.item_chat_msg);
      sKeys.put("layout/item_coins_out_0", com.selnevex.pro.R.layout.item_coins_out);
      sKeys.put("layout/item_conversation_0", com.selnevex.pro.R.layout.item_conversation);
      sKeys.put("layout/item_detail_video_0", com.selnevex.pro.R.layout.item_detail_video);
      sKeys.put("layout/item_discover_banner_0", com.selnevex.pro.R.layout.item_discover_banner);
      sKeys.put("layout/item_do_not_disturb_0", com.selnevex.pro.R.layout.item_do_not_disturb);
      sKeys.put("layout/item_face_0", com.selnevex.pro.R.layout.item_face);
      sKeys.put("layout/item_friend_0", com.selnevex.pro.R.layout.item_friend);
      sKeys.put("layout/item_language_header_0", com.selnevex.pro.R.layout.item_language_header);
      sKeys.put("layout/item_language_more_0", com.selnevex.pro.R.layout.item_language_more);
      sKeys.put("layout/item_near_by_0", com.selnevex.pro.R.layout.item_near_by);
      sKeys.put("layout/item_online_friends_0", com.selnevex.pro.R.layout.item_online_friends);
      sKeys.put("layout/item_permission_status_0", com.selnevex.pro.R.layout.item_permission_status);
      sKeys.put("layout/item_recharge_support_0", com.selnevex.pro.R.layout.item_recharge_support);
      // item_search and item_search_user get separate keys with separate resource ids. A tag
      // string that differs only by the "_user" part resolves to a different layout.
      sKeys.put("layout/item_search_0", com.selnevex.pro.R.layout.item_search);
      sKeys.put("layout/item_search_user_0", com.selnevex.pro.R.layout.item_search_user);
      sKeys.put("layout/item_setting_view_0", com.selnevex.pro.R.layout.item_setting_view);
      sKeys.put("layout/item_user_banner_0", com.selnevex.pro.R.layout.item_user_banner);
      sKeys.put("layout/item_user_info_0", com.selnevex.pro.R.layout.item_user_info);
      sKeys.put("layout/item_video_history_0", com.selnevex.pro.R.layout.item_video_history);
      sKeys.put("layout/layout_anchor_video_locked_0", com.selnevex.pro.R.layout.layout_anchor_video_locked);
      sKeys.put("layout/layout_auto_hide_0", com.selnevex.pro.R.layout.layout_auto_hide);
      sKeys.put("layout/layout_billing_detail_view_0", com.selnevex.pro.R.layout.layout_billing_detail_view);
      sKeys.put("layout/layout_default_title_0", com.selnevex.pro.R.layout.layout_default_title);
      sKeys.put("layout/layout_face_cover_0", com.selnevex.pro.R.layout.layout_face_cover);
      sKeys.put("layout/layout_face_loading_0", com.selnevex.pro.R.layout.layout_face_loading);
      sKeys.put("layout/layout_home_tab_0", com.selnevex.pro.R.layout.layout_home_tab);
      sKeys.put("layout/layout_message_gift_0", com.selnevex.pro.R.layout.layout_message_gift);
      sKeys.put("layout/layout_search_title_0", com.selnevex.pro.R.layout.layout_search_title);
      sKeys.put("layout/pment_invoke_layout_0", com.selnevex.pro.R.layout.pment_invoke_layout);
      sKeys.put("layout/prompt_dialog_0", com.selnevex.pro.R.layout.prompt_dialog);
      // rating_dialog is the first key whose layout sits in bucket 2. Like every other entry, it
      // mirrors a put in INTERNAL_LAYOUT_ID_LOOKUP and a case in internalGetViewDataBinding2.
      sKeys.put("layout/rating_dialog_0", com.selnevex.pro.R.layout.rating_dialog);
      sKeys.put("layout/remain_time_layout_0", com.selnevex.pro.R.layout.remain_time_layout);
      sKeys.put("layout/toolbar_0", com.selnevex.pro.R.layout.toolbar);
      sKeys.put("layout/video_gifts_0", com.selnevex.pro.R.layout.video_gifts);
      sKeys.put("layout/video_message_input_0", com.selnevex.pro.R.layout.video_message_input);
      sKeys.put("layout/video_prop_item_0", com.selnevex.pro.R.layout.video_prop_item);
      sKeys.put("layout/video_widgets_fragment_0", com.selnevex.pro.R.layout.video_widgets_fragment);
      sKeys.put("layout/view_alarm_0", com.selnevex.pro.R.layout.view_alarm);
      sKeys.put("layout/view_count_down_0", com.selnevex.pro.R.layout.view_count_down);
      sKeys.put("layout/view_item_live_dialog_recharge_0", com.selnevex.pro.R.layout.view_item_live_dialog_recharge);
      sKeys.put("layout/view_item_live_first_recharge_0", com.selnevex.pro.R.layout.view_item_live_first_recharge);
      sKeys.put("layout/view_message_sticker_0", com.selnevex.pro.R.layout.view_message_sticker);
      sKeys.put("layout/view_recorder_0", com.selnevex.pro.R.layout.view_recorder);
      sKeys.put("layout/view_recorder_wave_0", com.selnevex.pro.R.layout.view_recorder_wave);
      sKeys.put("layout/view_trumpet_queue_0", com.selnevex.pro.R.layout.view_trumpet_queue);
      sKeys.put("layout/view_user_item_0", com.selnevex.pro.R.layout.view_user_item);
      sKeys.put("layout/vip_sub_item_layout_0", com.selnevex.pro.R.layout.vip_sub_item_layout);
      sKeys.put("layout/vip_subscribe_layout_0", com.selnevex.pro.R.layout.vip_subscribe_layout);
      sKeys.put("layout/vip_top_pager_0", com.selnevex.pro.R.layout.vip_top_pager);
      sKeys.put("layout/web_payment_layout_0", com.selnevex.pro.R.layout.web_payment_layout);
      // This is the last of the 121 entries. A tag not listed here gives null from the map, and so
      // 0 from getLayoutId.
      sKeys.put("layout/webview_layout_0", com.selnevex.pro.R.layout.webview_layout);
    }
  }
}
