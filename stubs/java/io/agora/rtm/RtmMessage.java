// Stand-in for Agora RTM (see io.agora.AgoraStandIn): a peer message (text only).
package io.agora.rtm;

public class RtmMessage {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
