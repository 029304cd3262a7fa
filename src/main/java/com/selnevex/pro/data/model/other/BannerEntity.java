/*
 * Holds a banner record with id, svga, thumbnail and link strings read from JSON.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;
import com.selnevex.pro.util.RandomUtils;

import java.io.Serializable;

public class BannerEntity implements Serializable {

  @JSONField(name = "ID")
  public String id;
  @JSONField(name = "svga")
  public String svga;
  @JSONField(name = "thumbnail")
  public String thumbnail;
  @JSONField(name = "url")
  public String uri;

  /**
   * Leaves every field null.
   */
  public BannerEntity() {
  }

  /**
   * Builds an entry for the given link and picks at random either the fixed svga address or the
   * fixed thumbnail address. Only one of the two is set, and the other stays null.
   */
  public BannerEntity(String uri) {
    if (RandomUtils.randomBoolean()) {
      svga = "http://cdn.example/public/files/42c534de116c562eaec478263f7e77c5.svga";
    } else {
      thumbnail = "https://media.example/storage1/M05/1B/0D/aPODC2GEzCeAKq0XAAnOY8shPV4260.gif";
    }
    this.uri = uri;
  }
}
