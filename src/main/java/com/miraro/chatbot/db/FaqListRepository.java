package com.miraro.chatbot.db;

/** The repository side of the FAQ list store. */
public class FaqListRepository extends FaqListStore {
}
