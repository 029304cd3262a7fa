package com.miraro.chatbot.op;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.miraro.chatbot.db.model.FaqCategory;
import com.miraro.chatbot.db.model.FaqItem;
import com.miraro.chatbot.mqtt.ElvaMqttManager;
import com.miraro.chatbot.mqtt.Payload;
import com.miraro.chatbot.service.OnlineFaqService;
import com.miraro.chatbot.utils.MqttHelper;
import com.miraro.chatbot.view.ChatActivityTracker;
import com.selnevex.pro.R;

import java.util.List;

/** The session's messages (after the FAQs in FAQ mode) and an input; opening it logs the session in. */
public class ChatMainFragment extends Fragment {

    private boolean faqMode;
    private OnlineFaqService faqService;
    private ArrayAdapter<String> adapter;
    private EditText input;
    private View progress;

    public static ChatMainFragment newInstance(boolean faqMode) {
        ChatMainFragment fragment = new ChatMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("faq", faqMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_chat_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        faqMode = getArguments() != null && getArguments().getBoolean("faq");
        faqService = new OnlineFaqService();
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.cs_messages)).setAdapter(adapter);
        input = view.findViewById(R.id.cs_input);
        progress = view.findViewById(R.id.cs_progress);
        view.findViewById(R.id.cs_send).setOnClickListener(v -> send());
        ChatActivityTracker.setChatFragment(this);
        MqttHelper.clearUnread();
        render();
        ElvaMqttManager manager = ElvaMqttManager.getInstance();
        manager.setLoginRequested();
        manager.reconnect();
        manager.startConnection(false);
    }

    @Override
    public void onDestroyView() {
        if (ChatActivityTracker.getChatFragment() == this) {
            ChatActivityTracker.setChatFragment(null);
        }
        adapter = null;
        super.onDestroyView();
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (!text.isEmpty()) {
            input.setText("");
            MqttHelper.sendChat(text);
        }
    }

    /** May be called from any thread. */
    public void refresh() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::render);
        }
    }

    private void render() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        List<FaqCategory> categories = faqMode ? faqService.getCategories() : null;
        for (int i = 0; categories != null && i < categories.size(); i++) {
            for (FaqItem faq : faqService.getFaqsByCategory(categories.get(i).getId())) {
                adapter.add(categories.get(i).getName() + " · " + faq.getTitle() + "\n" + faq.getContent());
            }
        }
        for (Payload m : MqttHelper.getMessages()) {
            String text = m.getString("url").isEmpty() ? m.getString("msg") : m.getString("msg") + "\n" + m.getString("url");
            adapter.add(getString("user".equals(m.getString("from")) ? R.string.cs_you : R.string.cs_support, text));
        }
    }

    public void setShowProgressBarLoading() {
        showProgress(View.VISIBLE);
    }

    public void setHideProgressBarLoading() {
        showProgress(View.GONE);
    }

    private void showProgress(int visibility) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> progress.setVisibility(visibility));
        }
    }
}
