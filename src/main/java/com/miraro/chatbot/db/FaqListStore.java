package com.miraro.chatbot.db;

/** The FAQ list, in table faq_list. */
public class FaqListStore extends FaqStoreImpl {

    public FaqListStore() {
        super("faq_list");
    }
}
