package com.selnevex.pro.data.model.billing;

import com.selnevex.pro.data.model.account.UserAccount;

/**
 * Outcome of checking a web-pay order, built on the client: the status ("success" once paid) and
 * the account read afterwards. payStatus reads the same status.
 */
public class PayStatusResponse {

    private String status;
    private UserAccount userAccount;

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getPayStatus() { return status; }

    public UserAccount getUserAccount() { return userAccount; }

    public void setUserAccount(UserAccount userAccount) { this.userAccount = userAccount; }
}
