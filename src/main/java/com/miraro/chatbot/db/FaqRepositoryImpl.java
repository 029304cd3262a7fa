package com.miraro.chatbot.db;

/** The repository side of the offline FAQ store. */
public class FaqRepositoryImpl extends FaqStoreImpl {
}
