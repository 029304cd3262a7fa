/*
 * Gates an offline FAQ store and repository behind the faqEnabled flag and the presence of a top
 * activity, creating both lazily and retrying on each gated call until they exist. The repository
 * imports, lists categories and clears data, while the store answers single-item and category
 * lookups. Calls made while disabled or uninitialized return null, false or nothing.
 */
package com.miraro.chatbot.service;

import com.miraro.chatbot.db.FaqRepository;
import com.miraro.chatbot.db.FaqRepositoryImpl;
import com.miraro.chatbot.db.FaqStoreImpl;
import com.miraro.chatbot.db.OfflineFaqStore;
import com.miraro.chatbot.db.model.FaqCategory;
import com.miraro.chatbot.db.model.FaqItem;
import com.miraro.chatbot.core.ChatSdkConfig;
import com.miraro.chatbot.view.ChatActivityTracker;

import java.util.List;

import org.json.JSONArray;

public class FaqService {

    private OfflineFaqStore store;
    private FaqRepository repository;
    /**
     * Becomes true once both store and repository are built; a failed build is retried on the next
     * gated call.
     */
    private boolean         available;

    public FaqService() {
        this.available = this.initRepositories();
    }

    /**
     * Success depends only on a top activity being present; exceptions are printed and reported as
     * false.
     */
    private boolean initRepositories() {
        try {
            boolean success = false;
            if (ChatActivityTracker.getTopActivity() != null) {
                this.store = new FaqStoreImpl();
                this.repository = new FaqRepositoryImpl();
                success = true;
            }

            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isAvailable() {
        if (!ChatSdkConfig.getInstance().faqEnabled) {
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

    /**
     * Import faqs from a JSON array
     */
    public boolean importFaqs(JSONArray array) {
        // The flag and initialization are checked only while repository is null; once it exists,
        // imports go ahead even when faqEnabled is false.
        if (this.repository == null && !this.isAvailable()) {
            return false;
        }
        return this.repository.importFaqs(array);
    }

    /**
     * Get all categories
     */
    public List<FaqCategory> getCategories() {
        if (!this.isAvailable()) {
            return null;
        }
        return this.repository.getCategories();
    }

    /**
     * Get faq item by faq id
     */
    public FaqItem getFaq(String faqId) {
        if (!this.isAvailable()) {
            return null;
        }
        return this.store.getFaq(faqId);
    }

    public List<FaqItem> searchFaqs(String keywords) {
        if (!this.isAvailable()) {
            return null;
        }
        // keywords is passed to findByCategory on the store.
        return this.store.findByCategory(keywords);
    }

    /**
     * Clear the faq database
     */
    public void clearFaqs() {
        if (!this.isAvailable()) {
            return;
        }

        // Delegates to repository.clear; does nothing while the flag is off or initialization
        // keeps failing.
        this.repository.clear();
    }
}
