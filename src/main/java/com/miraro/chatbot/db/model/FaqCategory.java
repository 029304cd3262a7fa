package com.miraro.chatbot.db.model;

public class FaqCategory {

    private final String id;
    private final String name;

    public FaqCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
