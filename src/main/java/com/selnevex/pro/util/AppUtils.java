/*
 * Static helpers used across the app for dialogs, clipboard access, number and price formatting,
 * list splitting, process and task queries, image and gift animation loading, RxJava subscription
 * wiring, order records and country flags. The class keeps no state of its own. Shared state is
 * read from singletons such as AccountManager, UserCenter, LiveManager and AppGlobals. Several
 * helpers feed each other: price text goes from microsToAmount through formatCurrencyCode,
 * getVipTitle goes through formatDaysAsDuration, canObtainProp can open showVipGiftDialog, and
 * bindPropImage hands SVGA sources to playSvgaFromFile. Many methods catch exceptions and return a
 * fallback value such as null, an empty string or the unchanged input, so callers must handle
 * those results.
 */
package com.selnevex.pro.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selnevex.pro.R;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.sdks.LiveManager;
import com.selnevex.pro.app.user.AccountManager;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.data.local.db.Order;
import com.selnevex.pro.data.model.chat.PropCategory;
import com.selnevex.pro.data.model.chat.VPBProp;
import com.selnevex.pro.data.model.user.MainInfoResponse;
import com.selnevex.pro.module.billing.bi.SkuItem;
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity;
import com.selnevex.pro.module.chat.helper.GiftResourceCache;
import com.selnevex.pro.module.chat.helper.SourceType;
import com.selnevex.pro.module.helper.BitFlags;
import com.selnevex.pro.module.live.UbanLiveActivity;
import com.selnevex.pro.module.permission.PermissionSettingsDialogFragment;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Triple;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Declares only static methods and no fields, so each call depends only on its arguments and on
 * the app-wide singletons it reads.
 */
public class AppUtils {

    /**
     * 权限设置提示对话框
     */
    public static void showPermissionSettingsDialog(AppCompatActivity activity, List<String> permissions, String hint) {
        // The permission names are copied into a new ArrayList before being passed to newInstance,
        // so callers may hand in any List implementation.
        DialogFragment fragment = PermissionSettingsDialogFragment.newInstance(hint, new ArrayList<>(permissions));
        try {
            // Any exception from show is caught and ignored, for instance when the activity's
            // state has already been saved. In that case the dialog is simply not shown and the
            // caller is not told.
            fragment.show(activity.getSupportFragmentManager(), PermissionSettingsDialogFragment.class.getName());
        } catch (Exception e) {
        }
    }

    /**
     * Vip福利弹窗
     */
    public static void showVipGiftDialog(Context context) {
        // The layout is inflated without a parent because the AlertDialog hosts it through
        // setView. No layout params from a parent are applied to the root.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_vip_gift_dialog, null, false);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(root);
        final AlertDialog dialog = builder.create();
        // Because the dialog is not cancelable, the back key and outside touches do not close it;
        // only the two buttons wired below dismiss it.
        dialog.setCancelable(false);

        root.findViewById(R.id.gift_vip_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the VIP subscription screen with the fixed string vip_gift as its second
                // argument, then dismisses the dialog so it does not stay behind the new screen.
                UbanVipSubActivity.start(context, "vip_gift");
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.gift_vip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button only dismisses the dialog and starts nothing.
                dialog.dismiss();
            }
        });

        // After show returns, nothing outside keeps a reference to the dialog; the two click
        // listeners capture it so they can dismiss it later.
        dialog.show();
    }

    public static String getProcessName(Context context) {
        // The current process id is matched against the entries reported by ActivityManager to
        // find this process's name.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            // The first entry whose pid equals our own wins. If none matches, the loop ends and an
            // empty string is returned instead of null.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * 获取剪切板内容
     */
    @Nullable
    public static String getClipboardText(Context context) {
        try {
            // The whole body sits in a try block, so any failure while reading the clipboard
            // yields null instead of an exception.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Returns null when there is no primary clip, when getPrimaryClip returns null, or
            // when the clip has no items, so item 0 can be read safely below.
            if (!clipboard.hasPrimaryClip() || clipboard.getPrimaryClip() == null || clipboard.getPrimaryClip().getItemCount() <= 0) {
                return null;
            }
            // Only the first item is read. getText is null for items that carry no text, such as a
            // URI-only item; toString then throws, and the catch block turns that into a null
            // result.
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            return text.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 根据数量格式化显示，位数限制
     * eg: formatCountLimit(1234, 4)   return  1234
     * eg: formatCountLimit(1234, 2)   return  99+
     * eg: formatCountLimit(1234, 3)   return  999+
     */
    public static String formatCountLimit(int cnt, int showMaxCnt) {
        // Counts decimal digits by repeated division by 10. For example 150 goes 15, 1, 0, giving
        // 3 digits. A zero or negative count gives 0 digits, so it always falls through to the
        // plain value.
        int bitOfCnt = 0;
        int remaining = cnt;
        while (remaining > 0) {
            remaining = remaining / 10;
            bitOfCnt++;
        }
        // Counts whose digit count fits within showMaxCnt are returned unchanged. For example cnt
        // 5 with limit 2 has 1 digit and returns "5".
        if (bitOfCnt > showMaxCnt) {
            int maxCnt = 1;
            // Builds 10 to the power showMaxCnt. For limit 2, maxCnt becomes 100, so cnt 150 (3
            // digits) yields "99+".
            for (int i = 0; i != showMaxCnt; i++) {
                maxCnt *= 10;
            }
            return String.format("%d+", maxCnt - 1);
        }
        return String.valueOf(cnt);
    }


    /**
     * Decodes the base64 "key" parameter of a transfer link into its three '|'-separated parts.
     */
    public static Triple<String, String, String> parseTransferLink(String transferLink) {
        // Cheap pre-check: the link must contain the transfer scheme prefix anywhere in the
        // string, otherwise null is returned without parsing.
        if (transferLink == null || !transferLink.contains("nabu://transfer")) {
            return null;
        }

        Uri uri = Uri.parse(transferLink);
        // A missing key parameter returns null. The value returned here has already been
        // URL-decoded by Uri before Base64 decoding.
        String key = uri.getQueryParameter("key");
        if (key == null) {
            return null;
        }
        String result;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is mapped to
            // null. The decoded bytes become a String in the platform default charset.
            result = new String(Base64.decode(key, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The pipe is escaped because split takes a regex, where an unescaped | means alternation.
        // Trailing empty strings are dropped by split, so a decoded "a|b|" gives only 2 parts.
        String[] parts = result.split("\\|");
        Triple<String, String, String> transferTriple = null;
        // Exactly three parts are required. A decoded "a|b|c" becomes Triple(a, b, c), while two
        // or four parts leave the result null.
        if (parts != null && parts.length == 3) {
            transferTriple = new Triple<>(parts[0], parts[1], parts[2]);
        }

        return transferTriple;
    }

    /**
     * 复制文本到剪切板
     */
    public static void copyToClipboard(Context context, String label, String text) {
        // Unlike copyToClipboardQuietly, this variant catches nothing and confirms the copy with a
        // short toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        // The toast is shown only when a clipboard service exists and the clip was set, so a
        // missing service produces no feedback at all.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShort(context, R.string.uba_copy_finish);
        }
    }


    /**
     * 将列表按照指定size分割成多个列表
     */
    public static <T> ArrayList<List<T>> partitionList(List<T> data, int size) {
        // Splits data into consecutive pages of size items; only the last page may be shorter. The
        // order of elements is preserved.
        int length = data.size();
        // Ceiling division gives the page count. For example length 7 with size 3 gives (7 + 2) /
        // 3 = 3 pages.
        int num = (length + size - 1) / size;
        ArrayList<List<T>> dataList = new ArrayList<>();
        int index = 0;
        int pageIndex = 1;
        // Fills every page except the last. For 7 items of size 3, pages 1 and 2 take indexes 0 to
        // 2 and 3 to 5, leaving index 6 for the tail.
        while (pageIndex < num) {
            int last = pageIndex * size;
            List<T> items = new ArrayList<>();
            while (index < last) {
                items.add(data.get(index));
                index = index + 1;
            }
            dataList.add(items);
            pageIndex++;
        }
        // The tail page is always added, even when empty. An empty input list therefore yields a
        // result holding one empty list, and 6 items of size 3 yield two full pages with nothing
        // left over.
        List<T> items = new ArrayList<>();
        while (index < length) {
            items.add(data.get(index));
            index++;
        }
        dataList.add(items);
        return dataList;
    }


    public static String getVipTitle(SkuItem skuItem) {
        // Reward days go through formatDaysAsDuration. For example 30 days is 1 month and produces
        // the one-month plural text followed by " VIP".
        String duration = formatDaysAsDuration(skuItem.rewardDays);

        return String.format("%s VIP", duration);
    }

    /**
     * Formats the given amount with the symbol of the given currency code.
     */
    public static String formatCurrency(String currencyCode, String priceMicros) {
        try {
            // US currency formatting fixes the grouping and decimal separators and puts the
            // currency's symbol in front. For example "USD" with "1234.5" gives "$1,234.50".
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setMinimumFractionDigits(2);
            // Currency.getInstance throws for an unknown or null code and parseDouble throws for
            // non-numeric text. Both land in the catch block, and the input string is returned
            // unchanged.
            format.setCurrency(Currency.getInstance(currencyCode));

            double price = Double.parseDouble(priceMicros);

            return format.format(price);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Incorrect currency, we will return the price string directly
        return priceMicros;
    }

    /**
     * 检索后缀为suffixe的文件路径
     */
    public static String findFileWithSuffix(String path, final String suffix) {
        // An empty path or a null suffix returns the path unchanged. This is one of three
        // outcomes: the unchanged path, the path of a matching file, or null.
        if (TextUtils.isEmpty(path) || suffix == null) {
            return path;
        }

        try {
            File file = new File(path);
            // A path that does not exist or is a plain file is also returned unchanged, so only
            // real directories are searched.
            if (!file.exists() || !file.isDirectory()) {
                return path;
            }

            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file1) {
                    // The suffix is compared against the end of each child's full path, so a
                    // suffix such as ".svga" matches any file whose name ends with it.
                    return file1.getPath().endsWith(suffix);
                }
            });
            // The first match is taken. File.listFiles guarantees no order, so with several
            // matches the pick is not predictable. No match, or any exception, yields null.
            if (files != null && files.length > 0) {
                path = files[0].getPath();
            } else {
                path = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    public static boolean isTopActivity(String targetActivity, Context context) {
        String topActivity = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is asked for. Its top activity's short class name is
        // compared with the target below.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
            ComponentName runningTopActivity = runningTaskInfoList.get(0).topActivity;
            // For a component inside the app's own package, getShortClassName returns a
            // dot-prefixed tail, for example ".module.live.UbanLiveActivity". The full target name
            // contains that tail.
            topActivity = runningTopActivity.getShortClassName();
        }

        // When no task is reported, or the name is empty, the method answers false rather than
        // matching an empty string, which every target would contain.
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }

        // Matching is by substring, so the target string must contain the top activity's short
        // name. A target that merely contains the name also matches.
        return targetActivity.contains(topActivity);
    }

    /**
     * 获取渠道名
     *
     */
    public static String getChannelName(Context context) {
        String channel = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The application's manifest meta-data is loaded with GET_META_DATA so the channel
            // entry can be read from it.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The channel is stored as an int under the key "_CHANNEL". Bundle.getInt returns 0
            // when the key is absent, so a missing entry yields "0", not an empty string.
            int code = applicationInfo.metaData.getInt("_CHANNEL");
            channel = String.valueOf(code);
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is handled, and it leaves the result as the initial empty
            // string.
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 转换过的 VIP 时长格式
     */
    public static String getDurationText(SkuItem item) {
        int resId = -1;
        int value = -1;
        // Picks the largest whole unit. For example 18 months gives 1 year because of integer
        // division, and 6 months gives 6 months.
        if (item.months >= 12) {
            resId = R.plurals.vip_duration_year;
            value = item.months / 12;
        } else if (item.months >= 1) {
            resId = R.plurals.vip_duration_month;
            value = item.months;
        } else {
            // SKUs with no months fall back to days. For example 10 days gives 1 week and 5 days
            // gives 5 days; the day plural is used only when days / 7 is 0.
            value = item.days / 7;
            if (value > 0) {
                resId = R.plurals.vip_duration_week;
            } else {
                resId = R.plurals.vip_duration_day;
                value = item.days;
            }
        }
        // Every '+' is removed from the plural text. The plus is escaped because replaceAll treats
        // its first argument as a regex, where + is a quantifier.
        return ResourceUtils.getQuantityString(resId, value).replaceAll("\\+", "");
    }

    /**
     * 转换并过滤礼物属性
     */
    @NonNull
    public static List<PropCategory> filterActiveProps(MainInfoResponse response) {
        // The result is never null. A null response, a status other than 1, or a null or empty
        // category list gives an empty list.
        List<PropCategory> result = new ArrayList<>();
        if (response == null || response.getStatus() != 1 || response.getPropCategories() == null || response.getPropCategories().size() <= 0) {
            return result;
        }
        //只遍历非空对象
        for (PropCategory propCategory : response.getPropCategories()) {
            if (propCategory == null) {
                continue;
            }
            result.add(propCategory);
        }

        //遍历结果，只保留激活的礼物，移除空分类
        Iterator<PropCategory> iterator = result.iterator();
        // The second pass keeps only categories that still have props once the inactive ones are
        // dropped.
        while (iterator.hasNext()) {
            PropCategory category = iterator.next();
            if (category == null || category.getVpbProps() == null || category.getVpbProps().size() <= 0) {
                iterator.remove();
                continue;
            }

            // Builds a new list of the non-null active props. The category objects themselves are
            // shared with the response, so setVpbProps below changes the response's categories
            // too.
            List<VPBProp> mutableList = new ArrayList<>();
            for (VPBProp prop : category.getVpbProps()) {
                if (prop == null || !prop.isActive()) {
                    continue;
                }
                mutableList.add(prop);
            }

            if (mutableList.size() > 0) {
                category.setVpbProps(mutableList);
            } else {
                // A category whose props are all inactive or null is removed from the result, so
                // every returned category holds at least one active prop.
                iterator.remove();
            }
        }

        return result;
    }

    public static String formatDiscountedPrice(SkuItem item) {
        // Works back from the charged price to the price before discount: original = price / (1 -
        // discount).
        double price = microsToAmount(item.priceMicros);

        float discount = item.discount;
        // Discounts outside 0 to 1 are treated as 0, so the "original" price equals the charged
        // price.
        if (discount > 1 || discount < 0) {
            discount = 0;
        }

        //原价
        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        // US symbols keep the decimal separator a dot, which Double.parseDouble in
        // formatCurrencyCode needs. For example 4,990,000 micros at discount 0.5 gives 4.99 / 0.5
        // = 9.98, formatted "9.98".
        if (TextUtils.isEmpty(item.currency)) {
            return decimalFormat.format(price / (1 - discount));
        }

        // With a currency code the number is passed through formatCurrencyCode, for example "USD"
        // gives "$9.98". If formatting fails, the bare number string is returned.
        return formatCurrencyCode(item.currency, decimalFormat.format(price / (1 - discount)));
    }

    /**
     * 虚拟币种分配的图标
     *
     */
    @DrawableRes
    public static int getCoinIconRes(String productId) {
        int res;
        // Checks run in order and the first substring match wins. An id matching none of the
        // patterns falls back to the same icon as item_coins_1.
        if (productId.contains("item_coins_1")) {
            res = R.drawable.iv_coins_1;
        } else if (productId.contains("item_coins_2")) {
            res = R.drawable.iv_coin1;
        } else if (productId.contains("item_coins_3")) {
            res = R.drawable.iv_coin3;
        } else if (productId.contains("item_coins_4")) {
            res = R.drawable.iv_coin4;
        } else if (productId.contains("item_coins_5")) {
            res = R.drawable.iv_coin5;
        } else if (productId.contains("item_coins_6")) {
            res = R.drawable.iv_coin6;
        } else {
            res = R.drawable.iv_coins_1;
        }
        return res;
    }

    /**
     * 使用Chrome/Other 浏览器打开 web 连接
     */
    public static void openUrl(Context context, String url) {
      try {
            // Empty or null URLs are ignored, so no intent is sent for them.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a non-activity context
                // such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Exceptions such as ActivityNotFoundException, when no app can handle the link,
                // are caught and ignored.
                context.startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 复制文本到剪切板
     */
    public static void copyToClipboardQuietly(Context context, String label, String text) {
        try {
            // Same copy as copyToClipboard but with no toast. Every exception is caught, so the
            // caller gets no sign of failure.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
        }
    }

    public static Object getPrivateField(Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the runtime class itself, not its superclasses. A missing
        // field throws NoSuchFieldException, which is passed on to the caller.
        Field field = target.getClass().getDeclaredField(fieldName);
        if (field == null) {
            return null;
        }

        // setAccessible lets a private field be read. The returned value is whatever the field
        // holds, including null.
        field.setAccessible(true);

        return field.get(target);
    }

    public static void fixToastLayout(Toast toast) {
        try {
            // Reads the Toast's internal mTN object and its mParams by reflection. If either field
            // is absent, the exception is caught and the toast is left as it was.
            Object obTN = getPrivateField(toast, "mTN");
            if (obTN == null) {
                return;
            }

            Object obParams = getPrivateField(obTN, "mParams");

            // The type check guards the cast, so an mParams of any other type leaves the toast
            // unchanged.
            if (obParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) obParams;
                // Sets the window animation style from the app's toast_anim style.
                params.windowAnimations = R.style.toast_anim;
                // This assignment replaces the whole flags value rather than adding bits, so only
                // keep-screen-on and not-focusable remain set.
                params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // The toast window spans the full width and wraps its content's height.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadBlurredImage(SimpleDraweeView simpleView, String url, int radius, int sampling) {
        // An empty or null URL leaves the view's current image untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The resize target comes from the view's maximum width and height, not from its measured
        // size.
        int w = simpleView.getMaxWidth();
        int h = simpleView.getMaxHeight();

        //Scale and blur the images
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new BlurPostProcessor(radius, AppGlobals.getContext(), sampling));

        //Process the scaling only if the width and height of the control are greater than 0
        if (w > 0 && h > 0) {
            builder.setResizeOptions(new ResizeOptions(w, h));
        }
        // Passing the old controller lets Fresco reuse it instead of building a new one for each
        // load.
        simpleView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(simpleView.getController())
                .build());
    }

    public static String buildUserAgent(Context context, String userAgent) {
        // "?" is kept as the version when the package lookup fails.
        String versionName = "?";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Produces "<userAgent>/<versionName> (Linux;Android <release>)" followed by the fixed
        // player library token. The release comes from Build.VERSION.RELEASE.
        return String.format("%s/%s (Linux;Android %s) ExoPlayerLib/2.10.8", userAgent, versionName, Build.VERSION.RELEASE);
    }

    public static <T> Disposable subscribeWithDefaultError(Observable<T> observable, Consumer<T> onSuccess) {
        // The empty error consumer drops errors silently. Because an error handler is supplied,
        // RxJava does not report them as unhandled.
        return subscribeWithErrorHandler(observable, onSuccess, e -> {});
    }

    @SuppressWarnings("CheckResult")
    public static <T> Disposable subscribeWithErrorHandler(Observable<T> observable, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        // Upstream work runs on the IO scheduler and both callbacks run on the main thread. The
        // returned Disposable must be kept and disposed by the caller, for example through
        // disposeAll.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError);
    }

    public static void disposeAll(Set<Disposable> disposables) {
        // A null or empty set is a no-op. The set is never cleared, so the caller still holds the
        // disposed entries.
        if (disposables == null || disposables.size() <= 0) {
            return;
        }

        for (Disposable disposable : disposables) {
            try {
                // Already disposed entries are skipped. Each dispose runs inside its own try
                // block, so one failure does not stop the rest of the set from being disposed.
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static boolean canObtainProp(VPBProp prop, Context context) {
        boolean result = false;
        // Obtain method 1 requires VIP status as well as enough gems. Every other method checks
        // only the gem balance against the prop's price.
        int method = prop.getObtainMethod();
        if (method == 1) {
            if (AccountManager.getInstance().isVip()) {
                // For example a VIP with 100 gems and a price of 120 gets false and sees no
                // dialog, while 150 gems gives true.
                if (AccountManager.getInstance().getGemsBalance() >= prop.getGemsPrice()) {
                    result = true;
                }
            } else {
                // A non-VIP asking for a method-1 prop gets false and sees the VIP gift dialog, so
                // the context must be able to show a dialog, such as an activity.
                showVipGiftDialog(context);
            }
        } else {
            if (AccountManager.getInstance().getGemsBalance() >= prop.getGemsPrice()) {
                result = true;
            }
        }

        return result;
    }

    public static void bindPropImage(final SVGAImageView svgaImageView, final SimpleDraweeView imageView, VPBProp gift) {
        // Gifts that are null or have an empty id are ignored and neither view is touched.
        if (gift != null && !TextUtils.isEmpty(gift.id)) {
            try {
                Pair<String, SourceType> pair;
                // Gifts registered in GiftResourceCache use their webp source; all others use
                // findSource. Either way the pair gives a file path and its source type.
                if (GiftResourceCache.isRegistered(gift)) {
                    pair = GiftResourceCache.findWebpSource(gift);
                } else {
                    pair = GiftResourceCache.findSource(gift);
                }

                // SVGA sources are played in the SVGA view. Every other type is loaded from the
                // local file into the Fresco view.
                if (pair.second.equals(SourceType.SVGA)) {
                    playSvgaFromFile(svgaImageView, pair.first);
                } else {
                    // Auto-play is enabled, and the old controller is reused. The file path is
                    // turned into a file URI for Fresco.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                            .setOldController(imageView.getController())
                            .setUri(Uri.fromFile(new File(pair.first))).setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                    // Only AnimatedDrawable2 animations get the listener below.
                                    // Any other Animatable is left under Fresco's auto-play.
                                    if (anim instanceof AnimatedDrawable2) {

                                        // The animation is started only if it is not already
                                        // running. The listener is attached right after, so it
                                        // governs the view's visibility from then on.
                                        if (anim != null && !anim.isRunning()) {
                                            anim.start();
                                            ((AnimatedDrawable2) anim).setAnimationListener(new AnimationListener() {
                                                @Override
                                                public void onAnimationStart(final AnimatedDrawable2 animatedDrawable2) {
                                                    imageView.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onAnimationStop(final AnimatedDrawable2 animatedDrawable2) {
                                                    // Hides the Fresco view once the animation stops, so
                                                    // a one-shot gift disappears when it ends.
                                                    imageView.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAnimationReset(final AnimatedDrawable2 animatedDrawable2) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(final AnimatedDrawable2 animatedDrawable2) {

                                                }

                                                @Override
                                                public void onAnimationFrame(final AnimatedDrawable2 animatedDrawable2, final int i) {

                                                }
                                            });
                                        }
                                    }
                                }
                            }).build();
                    // The view is made visible before the controller is set, so it shows while the
                    // image loads.
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setController(controller);
                }
            } catch (Exception e) {
                // Any exception from the cache lookup or the controller setup is printed and
                // ignored, and the views stay as they were.
                e.printStackTrace();
            }
        }
    }

    private static void playSvgaFromFile(final SVGAImageView svgaImageView, String file) {
        try {
            // The view is shown before decoding starts and again on completion and after setup, so
            // it is visible whichever path runs first.
            svgaImageView.setVisibility(View.VISIBLE);
            SVGAParser parser = new SVGAParser(AppGlobals.getContext());
            // The file is read through a stream, and its path is also passed to the parser as the
            // second argument of decodeFromInputStream.
            InputStream inputStream = new FileInputStream(file);

            parser.decodeFromInputStream(inputStream, file, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.setVisibility(View.VISIBLE);
                    // On a successful decode the parsed entity is set on the view and playback
                    // starts at once.
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    // A decode failure is only logged. The view stays visible without content.
                    DebugLog.Logger.log("TTTTT", "OnError");
                }
            }, true, null, null);

            svgaImageView.setVisibility(View.VISIBLE);
            // The callback is registered on the view itself, so onFinished hides it when playback
            // of the decoded animation ends.
            svgaImageView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                @Override
                public void onFinished() {
                    svgaImageView.setVisibility(View.GONE);
                }

                @Override
                public void onStep(final int i, final double v) {
                }

                @Override
                public void onRepeat() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Drawable getCountryFlag(@Nullable String countryCode) {
        // A null code returns null rather than the unknown flag, so callers must handle both a
        // null result and the generic drawable.
        if (countryCode == null) {
            return null;
        }

        int iconId = R.drawable.ic_flag_unknown;
        switch (countryCode.toLowerCase(Locale.US)) {
            case "ad":
                iconId = R.drawable.ic_flag_ad;
                break;
            case "ae":
                iconId = R.drawable.ic_flag_ae;
                break;
            case "af":
                iconId = R.drawable.ic_flag_af;
                break;
            case "ag":
                iconId = R.drawable.ic_flag_ag;
                break;
            case "ai":
                iconId = R.drawable.ic_flag_ai;
                break;
            case "al":
                iconId = R.drawable.ic_flag_al;
                break;
            case "am":
                iconId = R.drawable.ic_flag_am;
                break;
            case "ao":
                iconId = R.drawable.ic_flag_ao;
                break;
            case "aq":
                iconId = R.drawable.ic_flag_aq;
                break;
            case "ar":
                iconId = R.drawable.ic_flag_ar;
                break;
            case "at":
                iconId = R.drawable.ic_flag_at;
                break;
            case "au":
                iconId = R.drawable.ic_flag_au;
                break;
            case "aw":
                iconId = R.drawable.ic_flag_aw;
                break;
            case "az":
                iconId = R.drawable.ic_flag_az;
                break;
            case "ba":
                iconId = R.drawable.ic_flag_ba;
                break;
            case "bb":
                iconId = R.drawable.ic_flag_bb;
                break;
            case "bd":
                iconId = R.drawable.ic_flag_bd;
                break;
            case "be":
                iconId = R.drawable.ic_flag_be;
                break;
            case "bf":
                iconId = R.drawable.ic_flag_bf;
                break;
            case "bg":
                iconId = R.drawable.ic_flag_bg;
                break;
            case "bh":
                iconId = R.drawable.ic_flag_bh;
                break;
            case "bi":
                iconId = R.drawable.ic_flag_bi;
                break;
            case "bj":
                iconId = R.drawable.ic_flag_bj;
                break;
            case "bl":
                iconId = R.drawable.ic_flag_bl;
                break;
            case "bm":
                iconId = R.drawable.ic_flag_bm;
                break;
            case "bn":
                iconId = R.drawable.ic_flag_bn;
                break;
            case "bo":
                iconId = R.drawable.ic_flag_bo;
                break;
            case "br":
                iconId = R.drawable.ic_flag_br;
                break;
            case "bs":
                iconId = R.drawable.ic_flag_bs;
                break;
            case "bt":
                iconId = R.drawable.ic_flag_bt;
                break;
            case "bw":
                iconId = R.drawable.ic_flag_bw;
                break;
            case "by":
                iconId = R.drawable.ic_flag_by;
                break;
            case "bz":
                iconId = R.drawable.ic_flag_bz;
                break;
            case "ca":
                iconId = R.drawable.ic_flag_ca;
                break;
            case "cc":
                iconId = R.drawable.ic_flag_cc;
                break;
            case "cd":
                iconId = R.drawable.ic_flag_cd;
                break;
            case "cf":
                iconId = R.drawable.ic_flag_cf;
                break;
            case "cg":
                iconId = R.drawable.ic_flag_cg;
                break;
            case "ch":
                iconId = R.drawable.ic_flag_ch;
                break;
            case "ci":
                iconId = R.drawable.ic_flag_ci;
                break;
            case "ck":
                iconId = R.drawable.ic_flag_ck;
                break;
            case "cl":
                iconId = R.drawable.ic_flag_cl;
                break;
            case "cm":
                iconId = R.drawable.ic_flag_cm;
                break;
            case "cn":
                iconId = R.drawable.ic_flag_cn;
                break;
            case "co":
                iconId = R.drawable.ic_flag_co;
                break;
            case "cr":
                iconId = R.drawable.ic_flag_cr;
                break;
            case "cu":
                iconId = R.drawable.ic_flag_cu;
                break;
            case "cv":
                iconId = R.drawable.ic_flag_cv;
                break;
            case "cx":
                iconId = R.drawable.ic_flag_cx;
                break;
            case "cy":
                iconId = R.drawable.ic_flag_cy;
                break;
            case "cz":
                iconId = R.drawable.ic_flag_cz;
                break;
            case "de":
                iconId = R.drawable.ic_flag_de;
                break;
            case "dj":
                iconId = R.drawable.ic_flag_dj;
                break;
            case "dk":
                iconId = R.drawable.ic_flag_dk;
                break;
            case "dm":
                iconId = R.drawable.ic_flag_dm;
                break;
            case "do":
                iconId = R.drawable.ic_flag_do;
                break;
            case "dz":
                iconId = R.drawable.ic_flag_dz;
                break;
            case "ec":
                iconId = R.drawable.ic_flag_ec;
                break;
            case "ee":
                iconId = R.drawable.ic_flag_ee;
                break;
            case "eg":
                iconId = R.drawable.ic_flag_eg;
                break;
            case "er":
                iconId = R.drawable.ic_flag_er;
                break;
            case "es":
                iconId = R.drawable.ic_flag_es;
                break;
            case "et":
                iconId = R.drawable.ic_flag_et;
                break;
            case "fi":
                iconId = R.drawable.ic_flag_fi;
                break;
            case "fj":
                iconId = R.drawable.ic_flag_fj;
                break;
            case "fk":
                iconId = R.drawable.ic_flag_fk;
                break;
            case "fm":
                iconId = R.drawable.ic_flag_fm;
                break;
            case "fo":
                iconId = R.drawable.ic_flag_fo;
                break;
            case "fr":
                iconId = R.drawable.ic_flag_fr;
                break;
            case "ga":
                iconId = R.drawable.ic_flag_ga;
                break;
            case "gb":
                iconId = R.drawable.ic_flag_gb;
                break;
            case "gd":
                iconId = R.drawable.ic_flag_gd;
                break;
            case "ge":
                iconId = R.drawable.ic_flag_ge;
                break;
            case "gr":
                iconId = R.drawable.ic_flag_gr;
                break;
            case "gh":
                iconId = R.drawable.ic_flag_gh;
                break;
            case "gi":
                iconId = R.drawable.ic_flag_gi;
                break;
            case "gl":
                iconId = R.drawable.ic_flag_gl;
                break;
            case "gm":
                iconId = R.drawable.ic_flag_gm;
                break;
            case "gn":
                iconId = R.drawable.ic_flag_gn;
                break;
            case "gq":
                iconId = R.drawable.ic_flag_gq;
                break;
            case "gt":
                iconId = R.drawable.ic_flag_gt;
                break;
            case "gw":
                iconId = R.drawable.ic_flag_gw;
                break;
            case "gy":
                iconId = R.drawable.ic_flag_gy;
                break;
            case "hk":
                iconId = R.drawable.ic_flag_hk;
                break;
            case "hn":
                iconId = R.drawable.ic_flag_hn;
                break;
            case "hr":
                iconId = R.drawable.ic_flag_hr;
                break;
            case "ht":
                iconId = R.drawable.ic_flag_ht;
                break;
            case "hu":
                iconId = R.drawable.ic_flag_hu;
                break;
            case "id":
                iconId = R.drawable.ic_flag_id;
                break;
            case "ie":
                iconId = R.drawable.ic_flag_ie;
                break;
            case "il":
                iconId = R.drawable.ic_flag_il;
                break;
            case "im":
                iconId = R.drawable.ic_flag_im;
                break;
            case "in":
                iconId = R.drawable.ic_flag_in;
                break;
            case "iq":
                iconId = R.drawable.ic_flag_iq;
                break;
            case "ir":
                iconId = R.drawable.ic_flag_ir;
                break;
            case "is":
                iconId = R.drawable.ic_flag_is;
                break;
            case "it":
                iconId = R.drawable.ic_flag_it;
                break;
            case "jm":
                iconId = R.drawable.ic_flag_jm;
                break;
            case "jo":
                iconId = R.drawable.ic_flag_jo;
                break;
            case "jp":
                iconId = R.drawable.ic_flag_jp;
                break;
            case "ke":
                iconId = R.drawable.ic_flag_ke;
                break;
            case "kg":
                iconId = R.drawable.ic_flag_kg;
                break;
            case "kh":
                iconId = R.drawable.ic_flag_kh;
                break;
            case "ki":
                iconId = R.drawable.ic_flag_ki;
                break;
            case "km":
                iconId = R.drawable.ic_flag_km;
                break;
            case "kn":
                iconId = R.drawable.ic_flag_kn;
                break;
            case "kp":
                iconId = R.drawable.ic_flag_kp;
                break;
            case "kr":
                iconId = R.drawable.ic_flag_kr;
                break;
            case "kw":
                iconId = R.drawable.ic_flag_kw;
                break;
            case "ky":
                iconId = R.drawable.ic_flag_ky;
                break;
            case "kz":
                iconId = R.drawable.ic_flag_kz;
                break;
            case "la":
                iconId = R.drawable.ic_flag_la;
                break;
            case "lb":
                iconId = R.drawable.ic_flag_lb;
                break;
            case "lc":
                iconId = R.drawable.ic_flag_lc;
                break;
            case "li":
                iconId = R.drawable.ic_flag_li;
                break;
            case "lk":
                iconId = R.drawable.ic_flag_lk;
                break;
            case "lr":
                iconId = R.drawable.ic_flag_lr;
                break;
            case "ls":
                iconId = R.drawable.ic_flag_ls;
                break;
            case "lt":
                iconId = R.drawable.ic_flag_lt;
                break;
            case "lu":
                iconId = R.drawable.ic_flag_lu;
                break;
            case "lv":
                iconId = R.drawable.ic_flag_lv;
                break;
            case "ly":
                iconId = R.drawable.ic_flag_ly;
                break;
            case "ma":
                iconId = R.drawable.ic_flag_ma;
                break;
            case "mc":
                iconId = R.drawable.ic_flag_mc;
                break;
            case "md":
                iconId = R.drawable.ic_flag_md;
                break;
            case "me":
                iconId = R.drawable.ic_flag_me;
                break;
            case "mg":
                iconId = R.drawable.ic_flag_mg;
                break;
            case "mh":
                iconId = R.drawable.ic_flag_mh;
                break;
            case "mk":
                iconId = R.drawable.ic_flag_mk;
                break;
            case "ml":
                iconId = R.drawable.ic_flag_ml;
                break;
            case "mm":
                iconId = R.drawable.ic_flag_mm;
                break;
            case "mn":
                iconId = R.drawable.ic_flag_mn;
                break;
            case "mo":
                iconId = R.drawable.ic_flag_mo;
                break;
            case "mq":
                iconId = R.drawable.ic_flag_mq;
                break;
            case "mr":
                iconId = R.drawable.ic_flag_mr;
                break;
            case "ms":
                iconId = R.drawable.ic_flag_ms;
                break;
            case "mt":
                iconId = R.drawable.ic_flag_mt;
                break;
            case "mu":
                iconId = R.drawable.ic_flag_mu;
                break;
            case "mv":
                iconId = R.drawable.ic_flag_mv;
                break;
            case "mw":
                iconId = R.drawable.ic_flag_mw;
                break;
            case "mx":
                iconId = R.drawable.ic_flag_mx;
                break;
            case "my":
                iconId = R.drawable.ic_flag_my;
                break;
            case "mz":
                iconId = R.drawable.ic_flag_mz;
                break;
            case "na":
                iconId = R.drawable.ic_flag_na;
                break;
            case "nc":
                iconId = R.drawable.ic_flag_nc;
                break;
            case "ne":
                iconId = R.drawable.ic_flag_ne;
                break;
            case "ng":
                iconId = R.drawable.ic_flag_ng;
                break;
            case "ni":
                iconId = R.drawable.ic_flag_ni;
                break;
            case "nl":
                iconId = R.drawable.ic_flag_nl;
                break;
            case "no":
                iconId = R.drawable.ic_flag_no;
                break;
            case "np":
                iconId = R.drawable.ic_flag_np;
                break;
            case "nr":
                iconId = R.drawable.ic_flag_nr;
                break;
            case "nu":
                iconId = R.drawable.ic_flag_nu;
                break;
            case "nz":
                iconId = R.drawable.ic_flag_nz;
                break;
            case "om":
                iconId = R.drawable.ic_flag_om;
                break;
            case "pa":
                iconId = R.drawable.ic_flag_pa;
                break;
            case "pe":
                iconId = R.drawable.ic_flag_pe;
                break;
            case "pf":
                iconId = R.drawable.ic_flag_pf;
                break;
            case "pg":
                iconId = R.drawable.ic_flag_pg;
                break;
            case "ph":
                iconId = R.drawable.ic_flag_ph;
                break;
            case "pk":
                iconId = R.drawable.ic_flag_pk;
                break;
            case "pl":
                iconId = R.drawable.ic_flag_pl;
                break;
            case "pm":
                iconId = R.drawable.ic_flag_pm;
                break;
            case "pn":
                iconId = R.drawable.ic_flag_pn;
                break;
            case "pr":
                iconId = R.drawable.ic_flag_pr;
                break;
            case "ps":
                iconId = R.drawable.ic_flag_ps;
                break;
            case "pt":
                iconId = R.drawable.ic_flag_pt;
                break;
            case "pw":
                iconId = R.drawable.ic_flag_pw;
                break;
            case "py":
                iconId = R.drawable.ic_flag_py;
                break;
            case "qa":
                iconId = R.drawable.ic_flag_qa;
                break;
            case "ro":
                iconId = R.drawable.ic_flag_ro;
                break;
            case "rs":
                iconId = R.drawable.ic_flag_rs;
                break;
            case "ru":
                iconId = R.drawable.ic_flag_ru;
                break;
            case "rw":
                iconId = R.drawable.ic_flag_rw;
                break;
            case "sa":
                iconId = R.drawable.ic_flag_sa;
                break;
            case "sb":
                iconId = R.drawable.ic_flag_sb;
                break;
            case "sc":
                iconId = R.drawable.ic_flag_sc;
                break;
            case "sd":
                iconId = R.drawable.ic_flag_sd;
                break;
            case "se":
                iconId = R.drawable.ic_flag_se;
                break;
            case "sg":
                iconId = R.drawable.ic_flag_sg;
                break;
            case "sh":
                iconId = R.drawable.ic_flag_sh;
                break;
            case "si":
                iconId = R.drawable.ic_flag_si;
                break;
            case "sk":
                iconId = R.drawable.ic_flag_sk;
                break;
            case "sl":
                iconId = R.drawable.ic_flag_sl;
                break;
            case "sm":
                iconId = R.drawable.ic_flag_sm;
                break;
            case "sn":
                iconId = R.drawable.ic_flag_sn;
                break;
            case "so":
                iconId = R.drawable.ic_flag_so;
                break;
            case "sr":
                iconId = R.drawable.ic_flag_sr;
                break;
            case "st":
                iconId = R.drawable.ic_flag_st;
                break;
            case "sv":
                iconId = R.drawable.ic_flag_sv;
                break;
            case "sx":
                iconId = R.drawable.ic_flag_sx;
                break;
            case "sy":
                iconId = R.drawable.ic_flag_sy;
                break;
            case "sz":
                iconId = R.drawable.ic_flag_sz;
                break;
            case "tc":
                iconId = R.drawable.ic_flag_tc;
                break;
            case "td":
                iconId = R.drawable.ic_flag_td;
                break;
            case "tg":
                iconId = R.drawable.ic_flag_tg;
                break;
            case "th":
                iconId = R.drawable.ic_flag_th;
                break;
            case "tj":
                iconId = R.drawable.ic_flag_tj;
                break;
            case "tk":
                iconId = R.drawable.ic_flag_tk;
                break;
            case "tl":
                iconId = R.drawable.ic_flag_tl;
                break;
            case "tm":
                iconId = R.drawable.ic_flag_tm;
                break;
            case "tn":
                iconId = R.drawable.ic_flag_tn;
                break;
            case "to":
                iconId = R.drawable.ic_flag_to;
                break;
            case "tr":
                iconId = R.drawable.ic_flag_tr;
                break;
            case "tt":
                iconId = R.drawable.ic_flag_tt;
                break;
            case "tv":
                iconId = R.drawable.ic_flag_tv;
                break;
            case "tw":
                iconId = R.drawable.ic_flag_tw;
                break;
            case "tz":
                iconId = R.drawable.ic_flag_tz;
                break;
            case "ua":
                iconId = R.drawable.ic_flag_ua;
                break;
            case "ug":
                iconId = R.drawable.ic_flag_ug;
                break;
            case "us":
                iconId = R.drawable.ic_flag_us;
                break;
            case "uy":
                iconId = R.drawable.ic_flag_uy;
                break;
            case "uz":
                iconId = R.drawable.ic_flag_uz;
                break;
            case "va":
                iconId = R.drawable.ic_flag_va;
                break;
            case "vc":
                iconId = R.drawable.ic_flag_vc;
                break;
            case "ve":
                iconId = R.drawable.ic_flag_ve;
                break;
            case "vg":
                // This code is mapped to the generic unknown flag, the same drawable used for any
                // code not listed in the switch.
                iconId = R.drawable.ic_flag_unknown;
                break;
            case "vi":
                iconId = R.drawable.ic_flag_vi;
                break;
            case "vn":
                iconId = R.drawable.ic_flag_vn;
                break;
            case "vu":
                iconId = R.drawable.ic_flag_vu;
                break;
            case "wf":
                iconId = R.drawable.ic_flag_wf;
                break;
            case "ws":
                iconId = R.drawable.ic_flag_ws;
                break;
            case "ye":
                iconId = R.drawable.ic_flag_ye;
                break;
            case "za":
                iconId = R.drawable.ic_flag_za;
                break;
            case "zm":
                iconId = R.drawable.ic_flag_zm;
                break;
            case "zw":
                iconId = R.drawable.ic_flag_zw;
                break;
        }
        // The chosen resource id is turned into a Drawable by ResourceUtils. Codes with no case
        // keep the ic_flag_unknown default.
        return ResourceUtils.getDrawableRes(iconId);
    }

    /**
     * 判断一个 Activity 在最近的活动任务中是否有活动中的实例
     *
     * @param blockedActivity Activity 的类名
     * @param context         Context 用以获取当前的ActivityManager
     *
     * @return true: 有活动中的实例, false: 没有
     */
    public static boolean isActivityInRecentTasks(String blockedActivity, Context context) {
        boolean inBlockedActivity = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most four running tasks and checks each task's base activity, not its top
        // one.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(4);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                // Matching is by substring against the short class name, as in isTopActivity. The
                // loop stops at the first task that matches.
                if (blockedActivity.contains(task.baseActivity.getShortClassName())) {
                    inBlockedActivity = true;
                    break;
                }
            }
        }

        return inBlockedActivity;
    }

    public static Order parseOrderFromBundle(Bundle bundle) {
        // Builds a web order from bundle extras. Bundle.getString returns null for absent keys, so
        // missing extras leave those fields null.
        Order order = new Order();
        order.orderId = bundle.getString("extra_order_id");
        order.channelName = bundle.getString("extra_channelName");
        order.currency = bundle.getString("extra_currency");
        // The price is copied as the raw string stored under the price key, with no conversion
        // from micros; buildGooglePayOrder converts instead.
        order.price = bundle.getString("extra_price_micros");
        order.productId = bundle.getString("sku");
        order.productType = bundle.getString("skuType");
        order.type = "web";
        order.createTimestamp = System.currentTimeMillis();
        // Region and uid come from the current login user, so a user must be logged in when this
        // is called.
        order.region = UserCenter.getCurrentLoginUser().getCountry();
        order.uid = UserCenter.getCurrentLoginUser().getUserId();
        return order;
    }


    public static Order buildGooglePayOrder(com.android.billingclient.api.Purchase purchase, SkuItem item) {
        Order order = new Order();
        order.orderId = purchase.getOrderId();
        order.channelName = "google_pay";
        order.currency = item.currency;
        // The price is stored as the decimal amount. For example 4,990,000 micros becomes "4.99".
        order.price = String.valueOf(microsToAmount(item.priceMicros));
        order.productId = item.productId;
        // The product type is the key of the SKU's type. The type field is fixed to "google" and
        // the creation time to the current wall-clock time.
        order.productType = item.type.getKey();
        order.type = "google";
        order.createTimestamp = System.currentTimeMillis();
        order.region = UserCenter.getCurrentLoginUser().getCountry();
        order.uid = UserCenter.getCurrentLoginUser().getUserId();
        return order;
    }

    public static double microsToAmount(long microAmount) {
        // The double literal forces floating-point division. 4,990,000 gives 4.99, where integer
        // division by 1000000 would have given 4.
        return microAmount / 1000000d;
    }


    public static String getPriceString(SkuItem skuItem) {
        double price = microsToAmount(skuItem.priceMicros);
        if (TextUtils.isEmpty(skuItem.currency)) {
            // Without a currency the raw String.valueOf text is returned, so a whole amount reads
            // like "5.0".
            return String.valueOf(price);
        }
        // With a currency the text is reformatted to two decimals and a symbol. For example "USD"
        // with 5.0 gives "$5.00".
        return formatCurrencyCode(skuItem.currency, String.valueOf(price));
    }


    public static String formatCurrencyValue(String currency, double price) {
        if (TextUtils.isEmpty(currency)) {
            return String.valueOf(price);
        }
        // Same rule as getPriceString, applied to an amount that is already in currency units
        // rather than in micros.
        return formatCurrencyCode(currency , String.valueOf(price));
    }

    /**
     * Formats the given amount with the symbol of the given currency code;
     * on failure the amount string is returned unchanged.
     */
    public static String formatCurrencyCode(String currencyCode, String priceMicros) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setMinimumFractionDigits(2);
            // An unknown or null currency code throws here and a non-numeric amount throws at
            // parseDouble. Both return the amount text unchanged, and nothing is logged.
            format.setCurrency(Currency.getInstance(currencyCode));
            double price = Double.parseDouble(priceMicros);
            return format.format(price);
        } catch (Exception e) {
            return priceMicros;
        }
    }

    /**
     * 转换过的 VIP 时长格式
     */
    public static String formatDaysAsDuration(int days) {
        // Approximates months as 30-day blocks. For example 365 days gives 12 months, which
        // becomes 1 year, and 90 days gives 3 months.
        int months = days / 30;
        int resId = -1;
        int value = -1;
        if (months >= 12) {
            resId = R.plurals.vip_duration_year;
            value = months / 12;
        } else if (months >= 1) {
            resId = R.plurals.vip_duration_month;
            value = months;
        } else {
            // Under 30 days it falls back to weeks: 14 days gives 2 weeks and 6 days gives 6 days.
            // Unlike getDurationText, no '+' is stripped from the text.
            value = days / 7;
            if (value > 0) {
                resId = R.plurals.vip_duration_week;
            } else {
                resId = R.plurals.vip_duration_day;
                value = days;
            }
        }
        return ResourceUtils.getQuantityString(resId, value);
    }

    public static String formatDiscountLabel(Float discount) {
        // The Float is unboxed for each comparison. Zero yields an empty label.
        if (discount == 0) {
            return "";
        }

        // The values -1 and -2 are sentinels that select fixed sale string resources instead of a
        // percentage.
        if (discount == -1) {
            return ResourceUtils.getStringRes(R.string.hallowern_sale);
        }

        if (discount == -2) {
            return ResourceUtils.getStringRes(R.string.hallowern_2022_sale);
        }

        // Other values are read as fractions and cut to whole percent by the int cast. For example
        // 0.25 gives "25%" followed by the off string.
        return String.format(Locale.US, "%s %s", ((int) (discount * 100)) + "%", ResourceUtils.getStringRes(R.string.off));
    }

    public static boolean canShowLiveNotice() {
        // The notice is blocked while the live activity is on top of the current task. The checks
        // run in order and the first blocking one returns false.
        if (AppUtils.isTopActivity(UbanLiveActivity.class.getName(), AppGlobals.getContext())) {
            return false;
        }

        // A call state other than 0 blocks the notice.
        if (LiveManager.getInstance().getCallState().getValue() != 0) {
            return false;
        }

        // Any flag set in BitFlags blocks the notice.
        if (!BitFlags.INSTANCE.isEmpty()) {
            return false;
        }

        //Disturb-free mode
        if (AccountManager.getInstance().getUserAccount().isDisturbed()){
            return false;
        }


        // Reached only when all four checks pass.
        return true ;
    }

    public static void shareText(Context context, String title, String text, Uri i){
        // Sends the text as a plain-text share. The title extra is added only when it is
        // non-empty.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(title)) {
            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        }
        // Wrapping the intent in a chooser with a null title makes the system list every matching
        // app each time, instead of reusing a default handler.
        context.startActivity(Intent.createChooser(shareIntent, null));
    }
}
