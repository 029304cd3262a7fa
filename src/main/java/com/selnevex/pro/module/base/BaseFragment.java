/*
 * Gives screen fragments a common lifecycle: onCreate builds a main-thread Handler that routes
 * messages to handleUiMessage and asks the subclass for its presenter, and onCreateView stacks an
 * optional title view above the content. onUserVisible fires from onResume, setUserVisibleHint and
 * onHiddenChanged once the fragment is resumed and not hidden. onDestroy drops pending handler
 * work and clears Rx subscriptions, and onDetach forgets the activity.
 */
package com.selnevex.pro.module.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.selnevex.pro.R;
import com.selnevex.pro.activity.UbanBaseActivity;
import com.selnevex.pro.widget.Toolbar;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Base of every screen fragment: an optional title view above the content, a presenter, a UI
 * handler, Rx disposal and the host's progress dialog.
 */
public abstract class BaseFragment<P extends WebContract> extends Fragment implements ViewerHost {
    /**
     * Set in onAttach and cleared in onDetach; null outside that span.
     */
    protected FragmentActivity mActivity;
    protected P mPresenter;
    protected Toolbar mToolbar;
    /**
     * Exists from onCreate to onDestroy; the send and remove helpers check for null, so calls
     * outside that span are dropped.
     */
    protected Handler mUiHandler;
    /**
     * Cleared rather than disposed in onDestroy, so it can still accept new subscriptions
     * afterwards.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @NonNull
    @Override
    public ViewerHost getViewer() {
        return this;
    }

    @NonNull
    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Streams converted with this are disposed at ON_DESTROY of the fragment's own lifecycle,
        // not of its view lifecycle.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning true marks every message as handled, so the Handler's own handleMessage is not
        // called as well.
        mUiHandler = new Handler(Looper.getMainLooper(), msg -> {
            handleUiMessage(msg);
            return true;
        });
        // Created after the handler, so a presenter built here can already post UI work.
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = createContentView(inflater, container, savedInstanceState);
        // Content is created before the title, so content setup in a subclass cannot rely on
        // mToolbar yet.
        View title = createTitleView(inflater, container, savedInstanceState);
        // Without a title the content view is returned unchanged and mToolbar stays null.
        if (title == null) {
            return content;
        }
        // The title may be the Toolbar itself or contain one with id toolbar; otherwise mToolbar
        // ends up null.
        mToolbar = title instanceof Toolbar ? (Toolbar) title : title.findViewById(R.id.toolbar);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        if (content != null) {
            // Height 0 with weight 1 makes the content fill the space left below the title.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the default null and no title, onCreateView returns null; with a title, the root
        // holds only the title.
        return null;
    }

    protected View createTitleView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected P createPresenter() {
        return null;
    }

    /**
     * Called each time the fragment is resumed and shown to the user.
     */
    protected void onUserVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment can be resumed yet hidden or not flagged as visible to the user;
        // onUserVisible runs only when neither applies.
        if (getUserVisibleHint() && !isHidden()) {
            onUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the hint turning true while already resumed; onResume covers the opposite order.
        if (isVisibleToUser && isResumed()) {
            onUserVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onResume, this path does not check getUserVisibleHint.
        if (!hidden && isResumed()) {
            onUserVisible();
        }
    }

    protected void handleUiMessage(Message msg) {
    }

    public void sendUiRunnable(Runnable runnable) {
        sendUiRunnable(runnable, 0);
    }

    /**
     * With delay 0 the runnable still runs on a later pass of the main looper, never inline, even
     * when called from the main thread.
     */
    public void sendUiRunnable(Runnable runnable, long delayMillis) {
        if (mUiHandler != null) {
            mUiHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void removeUiMessage(int what) {
        if (mUiHandler != null) {
            mUiHandler.removeMessages(what);
        }
    }

    public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        if (mUiHandler != null) {
            mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public void showProgress() {
        // Cancelable by default, with no message text.
        showProgress(null, true);
    }

    /**
     * The host's loading dialog shows no text, so the message is not displayed.
     */
    public void showProgress(String message, boolean cancelable) {
        // When the host is not a UbanBaseActivity, or the fragment is detached and getActivity is
        // null, nothing is shown.
        if (getActivity() instanceof UbanBaseActivity) {
            ((UbanBaseActivity) getActivity()).showProgress(cancelable);
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof UbanBaseActivity) {
            ((UbanBaseActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUiHandler != null) {
            // Passing null removes every pending runnable and message of this handler, so nothing
            // posted earlier runs after destroy.
            mUiHandler.removeCallbacksAndMessages(null);
            // Nulling it turns any later send or remove call into a no-op.
            mUiHandler = null;
        }
        compositeDisposable.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
