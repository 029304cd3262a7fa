/*
 * Exposes the single ChatLayout of the fragment_conversation_chat layout as a final field, and
 * offers static factories that inflate that layout or bind an existing view of it. It declares no
 * bindable variables, so after inflation the chat layout is used directly through the field.
 */
package com.selnevex.pro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnevex.pro.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

public abstract class FragmentConversationChatBinding extends ViewDataBinding {
  @NonNull
  public final ChatLayout chatLayout;

  /**
   * Stores the chat layout once; _localFieldCount goes straight to ViewDataBinding.
   */
  protected FragmentConversationChatBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ChatLayout chatLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatLayout = chatLayout;
  }

  /**
   * Inflates with the default component; with attachToRoot true the inflated view is added to
   * root.
   */
  @NonNull
  public static FragmentConversationChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentConversationChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConversationChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationChatBinding>inflateInternal(inflater, R.layout.fragment_conversation_chat, root, attachToRoot, component);
  }

  /**
   * Passes a null root and attachToRoot false, so the view comes back unattached.
   */
  @Deprecated
  @NonNull
  public static FragmentConversationChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationChatBinding>inflateInternal(inflater, R.layout.fragment_conversation_chat, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_conversation_chat rather than inflating a new one.
   */
  public static FragmentConversationChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConversationChatBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentConversationChatBinding)bind(component, view, R.layout.fragment_conversation_chat);
  }
}
