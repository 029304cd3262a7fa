package com.miraro.chatbot.db;

import com.miraro.chatbot.db.model.FaqCategory;

import org.json.JSONArray;

import java.util.List;

/** Filling of the FAQ store and its categories. */
public interface FaqRepository {

    boolean importFaqs(JSONArray array);

    List<FaqCategory> getCategories();

    FaqCategory findCategory(String categoryId);

    List<FaqCategory> searchCategories(String name);

    void clear();
}
