/*
 * Gives gated access to online FAQ data: an OnlineFaqRepository for imports and category lookups,
 * and an OnlineFaqStoreImpl for item queries by category, keyword, tag, title or id. Both are
 * built only when a top activity exists, and a failed build is retried on later calls. Read
 * methods also require the onlineFaqEnabled flag and return null when it is off, whereas
 * setFaqFlag and importFaqs check only initialization.
 */
package com.miraro.chatbot.service;

import com.miraro.chatbot.db.FaqRepository;
import com.miraro.chatbot.db.OnlineFaqRepository;
import com.miraro.chatbot.db.OnlineFaqStoreImpl;
import com.miraro.chatbot.db.OfflineFaqStore;
import com.miraro.chatbot.db.model.FaqCategory;
import com.miraro.chatbot.db.model.FaqItem;
import com.miraro.chatbot.core.ChatSdkConfig;
import com.miraro.chatbot.view.ChatActivityTracker;

import java.util.List;

import org.json.JSONArray;

public class OnlineFaqService {

    private FaqRepository repository;
    private OfflineFaqStore localStore;
    /**
     * Set after both objects are created; once true, later calls skip re-creation.
     */
    private boolean         available;

    public OnlineFaqService() {
        this.available = this.initRepositories();
    }

    /**
     * The flag is checked before any initialization retry, so no repositories are built here while
     * the feature is disabled.
     */
    private boolean isAvailable() {
        if (!ChatSdkConfig.getInstance().onlineFaqEnabled) {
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
     * Success depends only on a top activity being present; constructor exceptions are printed and
     * reported as false.
     */
    private boolean initRepositories() {
        try {
            boolean success = false;
            if (ChatActivityTracker.getTopActivity() != null) {
                this.localStore = new OnlineFaqStoreImpl();
                this.repository = new OnlineFaqRepository();
                success = true;
            }

            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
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
     * Items for a category come from the local store, while the category itself comes from the
     * repository through getCategory.
     */
    public List<FaqItem> getFaqsByCategory(String categoryId) {
        if (!this.isAvailable()) {
            return null;
        }
        return this.localStore.findByCategory(categoryId);
    }

    public List<FaqItem> searchFaqs(String keywords) {
        if (!this.isAvailable()) {
            return null;
        }
        return this.localStore.searchByKeyword(keywords);
    }


    /**
     * Get faq item by faq id
     */
    public FaqItem getFaq(String faqId) {

        if (!this.isAvailable()) {
            return null;
        }

        return this.localStore.getFaq(faqId);
    }

    public FaqCategory getCategory(String categoryId){
        if (!this.isAvailable()) {
            return null;
        }
        return this.repository.findCategory(categoryId);
    }

    public List<FaqItem> getFaqsByTag(String tag){
        if (!this.isAvailable()) {
            return null;
        }
        return this.localStore.findByTag(tag);
    }

    public FaqItem getFaqByTitle(String title){
        if (!this.isAvailable()) {
            return null;
        }
        return this.localStore.getFaqByTitle(title);
    }

    public List<FaqCategory> searchCategories(String categoriesName){
        if (!this.isAvailable()) {
            return null;
        }
        return this.repository.searchCategories(categoriesName);
    }

    public void setFaqFlag(String faqId,boolean isOnlineFaq){
        // The assignment inside the condition retries initialization and records its result;
        // onlineFaqEnabled is not consulted, so flags can be set while the feature is disabled.
        if (!this.available && !(this.available = this.initRepositories())) {
            return;
        }
        // The store call takes the flag before the id, the reverse of this method's parameters.
        this.localStore.setFlag(isOnlineFaq,faqId);
    }

    public boolean importFaqs(JSONArray array) {
        // Same initialization-only check as setFaqFlag, so imports proceed regardless of
        // onlineFaqEnabled.
        if (!this.available && !(this.available = this.initRepositories())) {
            return false;
        }
        return this.repository.importFaqs(array);
    }

}
