/*
 * Wraps a list-style FAQ store and repository behind a gate. Both are created only when
 * ChatActivityTracker reports a top activity, and every public call first checks the
 * faqListEnabled flag and retries creation if it failed before. Imports go to the repository and
 * lookups to the store; when gated off, callers get false or null.
 */
package com.miraro.chatbot.service;

import com.miraro.chatbot.db.FaqListRepository;
import com.miraro.chatbot.db.FaqListStore;
import com.miraro.chatbot.db.FaqRepository;
import com.miraro.chatbot.db.OfflineFaqStore;
import com.miraro.chatbot.db.model.FaqItem;
import com.miraro.chatbot.core.ChatSdkConfig;
import com.miraro.chatbot.view.ChatActivityTracker;

import java.util.List;

import org.json.JSONArray;

public class FaqListService {

    private OfflineFaqStore store;
    private FaqRepository repository;
    /**
     * True once both store and repository exist; it is never set back to false after success.
     */
    private boolean         available;

    public FaqListService() {
        this.available = this.initRepositories();
    }

    /**
     * Exceptions thrown during construction are printed and treated as failure.
     */
    private boolean initRepositories() {
        try {
            boolean success = false;
            if (ChatActivityTracker.getTopActivity() != null) {
                this.store = new FaqListStore();
                this.repository = new FaqListRepository();
                success = true;
            }
            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isAvailable() {

        if (!ChatSdkConfig.getInstance().faqListEnabled) {
            return false;
        }

        // 如果未初始化成功，则尝试再初始化
        if (!this.available) {
            this.available = this.initRepositories();
        }

        // 再次未初始化成功，放弃
        if (!this.available) {
            return false;
        }

        return true;
    }

    public boolean importFaqs(JSONArray array) {
        if (!this.isAvailable()) {
            return false;
        }
        return this.repository.importFaqs(array);
    }

    /**
     * maxId is passed straight to findByCategory on the store; a null result means the feature is
     * off or not initialized.
     */
    public List<FaqItem> searchFaqs(String maxId) {
        if (!this.isAvailable()) {
            return null;
        }
        return this.store.findByCategory(maxId);
    }

}
