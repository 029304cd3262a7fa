package com.miraro.chatbot.db;

/** The repository side of the online FAQ store. */
public class OnlineFaqRepository extends OnlineFaqStoreImpl {
}
