package com.miraro.chatbot.model;

/** An upload shown with progress: its url (task key), label, and the result when done. */
public class ProgressModel {

    private String url;
    private String label;
    private String originalUrl;
    private String result;
    private boolean inProgress = true;

    public ProgressModel(String url, String label) {
        this.url = url;
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
