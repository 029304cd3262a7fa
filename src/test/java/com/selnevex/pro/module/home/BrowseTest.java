package com.selnevex.pro.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanHostActivity;
import com.selnevex.pro.app.deeplink.NabuDeepLinkActivity;
import com.selnevex.pro.app.user.UserCenter;
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity;
import com.selnevex.pro.module.discover.VisitorHome;
import com.selnevex.pro.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {
    /** Follows the link and returns the browser screen it opens. */
    private static Activity openBrowser(String link) {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), NabuDeepLinkActivity.class));
        Activity host = nextActivity();
        // The deep-link activity may start other screens first; they are passed over until the
        // host screen appears.
        while (!(host instanceof UbanHostActivity)) {
            host = nextActivity();
        }
        return host;
    }

    @Test
    public void browserLinkLoadsPageWithTokenAndRoutesNabuLinks() {
        VisitorHome.login();
        // A page on the API's own host, with xxxx as the token placeholder.
        String page = System.getProperty("api.base.url") + "files/offer.html?token=xxxx";
        Activity host = openBrowser("nabu://browser?title=Offer&url=" + Uri.encode(page));

        WebView web = host.findViewById(R.id.wvContent);
        assertEquals(page.replace("xxxx", UserCenter.getCurrentLoginUser().getToken()), shadowOf(web).getLastLoadedUrl());
        // the page opens a nabu:// link
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nabu://subscription"));
        assertEquals(UbanVipSubActivity.class, nextActivity().getClass());
    }

    @Test
    public void pageOnAnotherHostKeepsItsTokenPlaceholder() {
        VisitorHome.login();
        String page = "https://pages.example/offer.html?token=xxxx";
        Activity host = openBrowser("nabu://browser?title=Offer&url=" + Uri.encode(page));
        // On another host the URL loads exactly as given, with the placeholder unreplaced.
        assertEquals(page, shadowOf((WebView) host.findViewById(R.id.wvContent)).getLastLoadedUrl());
    }

    @Test
    public void browserLinkWithoutTitleShowsThePagesOwnTitle() {
        VisitorHome.login();
        String page = System.getProperty("api.base.url") + "files/offer.html";
        Activity host = openBrowser("nabu://browser?url=" + Uri.encode(page));

        WebView web = host.findViewById(R.id.wvContent);
        // Plays the page reporting its title through the WebChromeClient, since no title was given
        // in the link.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Offer");
        assertEquals("Offer", ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());
    }
}
