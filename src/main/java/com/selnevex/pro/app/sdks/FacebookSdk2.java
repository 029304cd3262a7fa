/*
 * Reports purchases to the Facebook app events logger with the amount scaled by a ratio from the
 * server SDK config. logPurchase first checks the config's off switch. computeAdjustedAmount then
 * multiplies the amount, and formatAmount renders it with at most two decimals before it becomes a
 * BigDecimal. Any exception while building or logging the event is recorded as an App Center event
 * instead.
 */
package com.selnevex.pro.app.sdks;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.microsoft.appcenter.analytics.Analytics;
import com.selnevex.pro.app.AppGlobals;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.data.model.other.SdkConfig;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

public class FacebookSdk2 {

    /**
     * Created when the class loads, so AppGlobals.init must have set the context before this class
     * is first used.
     */
    private static AppEventsLogger logger = AppEventsLogger.newLogger(AppGlobals.getContext());

    //支付成功上报购买事件
    public static void logPurchase(String paymentChannel, String productId, String productType, double amount, String currencyCode, String orderid) {
        SdkConfig mainInfo = UserCenter.getInstance().getMainInfo().getSdkConfig();
        if (mainInfo != null) {//是否有总开关
            // Only an explicit af_status_off of true skips reporting; a missing config or missing
            // purchasePostTimes lets it go on.
            if (mainInfo.purchasePostTimes != null && mainInfo.purchasePostTimes.af_status_off) {//是否关闭
                return;
            }
        }

        try {
            Bundle extras = new Bundle();
            extras.putString("fb_payment_channel", paymentChannel);
            extras.putString("fb_market_code", "google");
            extras.putString("fb_content_id", productId);
            extras.putString("fb_content_type", productType);
            // The amount goes through the formatted string: for example, 9.99 with ratio 0.8 gives
            // 7.992, which is formatted as 7.99.
            BigDecimal bigDecimal = new BigDecimal(computeAdjustedAmount(amount));
            logger.logPurchase(bigDecimal, Currency.getInstance(currencyCode),
                    extras);
        } catch (Exception e) {
            // An unknown currency code, rejected by Currency.getInstance, also ends up here.
            Analytics.trackEvent("FacebookSdk.purchaseSuccess");
        }
    }

    private static String formatAmount(double amount) {
        String pattern = "#.##";
        String result;
        try {
            // Locale.US symbols keep a dot as the decimal separator, which the BigDecimal string
            // constructor needs.
            DecimalFormat ft = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
            result = ft.format(amount);
        } catch (Exception ex) {
            result = String.valueOf(amount);
        }
        return result;
    }

    private static String computeAdjustedAmount(double amount) {
        SdkConfig mainInfo = UserCenter.getInstance().getMainInfo().getSdkConfig();

        // 0.8 applies only when purchasePostTimes is absent; when it is present, its
        // facebook_times is used as is.
        double times = 0.8;
        if (mainInfo != null && mainInfo.purchasePostTimes != null) {//是否有兜底比例
            times = mainInfo.purchasePostTimes.facebook_times;
        }

        return formatAmount(amount * times);
    }
}
