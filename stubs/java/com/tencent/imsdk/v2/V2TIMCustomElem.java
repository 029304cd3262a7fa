// Stand-in for the Tencent IM SDK (native library and Tencent's servers can't be had); see V2TIMManager.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
