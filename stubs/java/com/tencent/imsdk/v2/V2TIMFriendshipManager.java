// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Unlike the SDK, which sends friend requests through the IM service, this stub posts them to the
 * /im endpoints at ImClient's base URL and reads userID and resultCode from the JSON answer.
 */
public class V2TIMFriendshipManager {
    static final V2TIMFriendshipManager INSTANCE = new V2TIMFriendshipManager();

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        Map<String, String> p = V2TIMManager.getInstance().session();
        if (p == null) {
            V2TIMManager.fail(callback, 6014, "not logged in");
            return;
        }
        p.put("peer", application.userID);
        ImClient.call("POST", "/im/friend/add", p, new ImClient.Result() {
            @Override
            public void ok(Object data) {
                V2TIMFriendOperationResult r = new V2TIMFriendOperationResult();
                r.userID = ((JSONObject) data).getString("userID");
                r.resultCode = ((JSONObject) data).getIntValue("resultCode");
                if (callback != null) {
                    callback.onSuccess(r);
                }
            }

            @Override
            public void fail(int code, String desc) {
                V2TIMManager.fail(callback, code, desc);
            }
        });
    }
}
