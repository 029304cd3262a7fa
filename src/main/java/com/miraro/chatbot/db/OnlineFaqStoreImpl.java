package com.miraro.chatbot.db;

/** The online FAQs, in table faq_online. */
public class OnlineFaqStoreImpl extends FaqStoreImpl {

    public OnlineFaqStoreImpl() {
        super("faq_online");
    }
}
