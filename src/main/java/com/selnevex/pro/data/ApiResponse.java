package com.selnevex.pro.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.selnevex.pro.data.model.ListItemData;

import java.util.Collection;

/**
 * Server envelope {"code", "msg", "data"}; code 200 is success. error marks a request that failed
 * on the client side, and a response made with only a message is such a failure.
 */
public class ApiResponse<T> {

    @JSONField(name = "code")
    private int code = 200;
    @JSONField(name = "msg")
    private String msg;
    @JSONField(name = "data")
    private T data;
    @JSONField(serialize = false, deserialize = false)
    private boolean error;

    public ApiResponse() {
    }

    public ApiResponse(String msg) {
        this.msg = msg;
        this.error = true;
    }

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public T getData() { return data; }

    public void setData(T data) { this.data = data; }

    public boolean getError() { return error; }

    public void setError(boolean error) { this.error = error; }

    /** A client-side failure or any server code other than 200. */
    public boolean isError() { return error || code != 200; }

    public boolean isSuccess() { return !isError(); }

    /** No data, or a list (or ListItemData) without items. */
    public boolean isEmpty() {
        if (data instanceof ListItemData) {
            Collection<?> items = ((ListItemData<?>) data).getItems();
            return items == null || items.isEmpty();
        }
        return data == null || data instanceof Collection && ((Collection<?>) data).isEmpty();
    }
}
