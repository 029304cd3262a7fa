/*
 * Holds an integer likes count and state code plus match and wait-mode flags. fastjson fills these
 * fields, and the object is passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR rebuilds instances
 * from a Parcel.
 */
package com.selnevex.pro.data.model.faceu;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserClickLikeResponse implements Parcelable, Serializable {
  @JSONField(name = "likes")
  public int likes;

  @JSONField(name = "state")
  public int state;

  /**
   * Has no JSONField mapping, unlike the other fields, but it is the first value written to the
   * parcel.
   */
  public boolean isMatch;

  @JSONField(name = "waitMode")
  public boolean waitMode;

  /**
   * Leaves both counts at 0 and both flags false.
   */
  public UserClickLikeResponse(){

  }

  /**
   * Returns the same CREATOR instance declared at the bottom of the class.
   */
  public static Creator<UserClickLikeResponse> getCREATOR() {
    return CREATOR;
  }

  public boolean isMatch() {
    return isMatch;
  }

  public boolean isWaitMode() {
    return waitMode;
  }

  public int getLikes() {
    return likes;
  }

  public int getState() {
    return state;
  }

  public void setLikes(int likes) {
    this.likes = likes;
  }

  public void setMatch(boolean match) {
    isMatch = match;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setWaitMode(boolean waitMode) {
    this.waitMode = waitMode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each boolean takes one byte, 1 for true and 0 for false. The order is isMatch, likes, state,
    // waitMode, and the constructor below must read in that order.
    dest.writeByte(this.isMatch ? (byte) 1 : (byte) 0);
    dest.writeInt(this.likes);
    dest.writeInt(this.state);
    dest.writeByte(this.waitMode ? (byte) 1 : (byte) 0);
  }

  /**
   * Reads the fields in the order they were written. Any nonzero byte counts as true, so a stored
   * 2 also gives true.
   */
  protected UserClickLikeResponse(Parcel in) {
    this.isMatch = in.readByte() != 0;
    this.likes = in.readInt();
    this.state = in.readInt();
    this.waitMode = in.readByte() != 0;
  }

  public static final Parcelable.Creator<UserClickLikeResponse> CREATOR = new Parcelable.Creator<UserClickLikeResponse>() {
    @Override
    public UserClickLikeResponse createFromParcel(Parcel source) {
      return new UserClickLikeResponse(source);
    }

    @Override
    public UserClickLikeResponse[] newArray(int size) {
      return new UserClickLikeResponse[size];
    }
  };
}
