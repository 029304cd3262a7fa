/*
 * Holds three integer balances read by fastjson and passes them between Android components as a
 * Parcelable. writeToParcel writes the three ints in a fixed order, and the Parcel constructor
 * reads them back in that same order. The platform uses CREATOR to rebuild single instances and
 * arrays.
 */
package com.selnevex.pro.data.model.faceu;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Balance implements Parcelable, Serializable {
    @JSONField(name = "free_msgs_balance")
    int freeMsgsBalance; //免费消息余额
    @JSONField(name = "free_oncam_balance")
    int freeOncamBalance; //免费视频通话余额
    @JSONField(name = "last_oncam_time")
    int lastOncamTime; //上次免费视频通话时间

    /**
     * Leaves all three values at 0 until they are set.
     */
    public Balance() {
    }

    public int getFreeMsgsBalance() {
        return freeMsgsBalance;
    }

    public int getFreeOncamBalance() {
        return freeOncamBalance;
    }

    public int getLastOncamTime() {
        return lastOncamTime;
    }

    public void setFreeMsgsBalance(int freeMsgsBalance) {
        this.freeMsgsBalance = freeMsgsBalance;
    }

    public void setFreeOncamBalance(int freeOncamBalance) {
        this.freeOncamBalance = freeOncamBalance;
    }

    public void setLastOncamTime(int lastOncamTime) {
        this.lastOncamTime = lastOncamTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in Balance(Parcel). A new field has to go at
        // the same position in both methods, or values land in the wrong fields.
        dest.writeInt(this.freeMsgsBalance);
        dest.writeInt(this.freeOncamBalance);
        dest.writeInt(this.lastOncamTime);
    }

    /**
     * Reads the ints in the order writeToParcel wrote them, so freeMsgsBalance comes first and
     * lastOncamTime last.
     */
    protected Balance(Parcel in) {
        this.freeMsgsBalance = in.readInt();
        this.freeOncamBalance = in.readInt();
        this.lastOncamTime = in.readInt();
    }

    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel source) {
            return new Balance(source);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };
}
