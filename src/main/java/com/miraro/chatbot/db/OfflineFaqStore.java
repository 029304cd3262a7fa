package com.miraro.chatbot.db;

import com.miraro.chatbot.db.model.FaqItem;

import java.util.List;

/** Look-ups of stored FAQ items. */
public interface OfflineFaqStore {

    List<FaqItem> findByCategory(String categoryId);

    FaqItem getFaq(String faqId);

    List<FaqItem> searchByKeyword(String keywords);

    List<FaqItem> findByTag(String tag);

    FaqItem getFaqByTitle(String title);

    void setFlag(boolean flag, String faqId);
}
