package com.selnevex.pro.app.deeplink;

import com.airbnb.deeplinkdispatch.BaseRegistry;
import com.airbnb.deeplinkdispatch.DeepLinkEntry;

import java.util.Arrays;
import java.util.Collections;

public final class DeepLinkRegistry2 extends BaseRegistry {

  private static String getDefaultHost() {
    return "";
  }

  @SuppressWarnings("deprecation")
  public DeepLinkRegistry2() {
    super(
        Collections.unmodifiableList(
            Arrays.asList(
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://auto_call",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"autoCall"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://browser",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openBrowser"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://check_update",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"checkUpdate"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://conversationlist",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"viewMessages"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://conversation",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"messageChat"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://customer_service",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openCustomerService"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://direct_recharge",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"directRecharge"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://exit",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"closeApp"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://first_recharge",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openFirstRecharge"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://login",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"login"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://logout",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"logout"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://make_call",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"makeCall"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://open_third_part",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openThirdPart"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://open",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openApp"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://receive_call",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"receiveCall"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://receive_mock",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"receiveMock"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://recharge",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openRecharge"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://reward",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openReward"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://search",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"search"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://share",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"share"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://subscription",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"openSubscription"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://view_anchor_detail",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"viewAnchorInfo"),
                new DeepLinkEntry(
                    /*Annotated URI:*/"nabu://view_discover",
                    /*Type:*/DeepLinkEntry.Type.METHOD,
                    /*Loaded from class:*/com.selnevex.pro.app.deeplink.DeepLinkManager.class,
                    /*Loaded from method:*/"viewDiscover")

                )),
        com.airbnb.deeplinkdispatch.base.Utils.readMatchIndexFromStrings(new String[]{getDefaultHost()}),
        new String[]{

        }
    );

  }
}
