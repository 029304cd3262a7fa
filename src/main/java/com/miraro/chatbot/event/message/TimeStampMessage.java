package com.miraro.chatbot.event.message;

/** Posted when the time stamp of the latest chat message changes. */
public class TimeStampMessage {

    public final String timeStamp;

    public TimeStampMessage(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
