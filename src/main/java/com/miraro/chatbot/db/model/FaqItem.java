package com.miraro.chatbot.db.model;

public class FaqItem {

    private final String faqId;
    private final String categoryId;
    private final String title;
    private final String content;

    public FaqItem(String faqId, String categoryId, String title, String content) {
        this.faqId = faqId;
        this.categoryId = categoryId;
        this.title = title;
        this.content = content;
    }

    public String getFaqId() {
        return faqId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
