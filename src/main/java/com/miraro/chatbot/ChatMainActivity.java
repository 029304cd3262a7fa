package com.miraro.chatbot;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.view.ChatActivityTracker;
import com.selnevex.pro.R;

/** The help screen: hosts the chat (or FAQ) fragment and shows loading while the session logs in. */
public class ChatMainActivity extends FragmentActivity {

    public static final String EXTRA_FAQ = "faq";

    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_chat_activity);
        loading = findViewById(R.id.cs_loading);
        ChatActivityTracker.setChatActivity(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cs_container, ChatMainFragment.newInstance(getIntent().getBooleanExtra(EXTRA_FAQ, false)))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (ChatActivityTracker.getChatActivity() == this) {
            ChatActivityTracker.setChatActivity(null);
        }
        super.onDestroy();
    }

    public void showProgressLoading() {
        runOnUiThread(() -> loading.setVisibility(View.VISIBLE));
    }

    public void hideProgressLoading() {
        runOnUiThread(() -> loading.setVisibility(View.GONE));
    }
}
