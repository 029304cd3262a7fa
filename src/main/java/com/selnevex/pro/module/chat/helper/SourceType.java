package com.selnevex.pro.module.chat.helper;

/**
 * Kind of animation source a resolved gift path is rendered with.
 */
public enum SourceType {
  WEBP,//逐帧图
  SVGA;//svga 渲染引擎
}
