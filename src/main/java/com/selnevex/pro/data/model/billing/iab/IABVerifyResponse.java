package com.selnevex.pro.data.model.billing.iab;

import com.selnevex.pro.data.model.account.UserAccount;

/**
 * Outcome of verifying a Google Play purchase, built on the client: status 1 is verified, with the
 * account read afterwards.
 */
public class IABVerifyResponse {

    private int status;
    private UserAccount userAccount;

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public boolean isSuccess() { return status == 1; }

    public UserAccount getUserAccount() { return userAccount; }

    public void setUserAccount(UserAccount userAccount) { this.userAccount = userAccount; }
}
