// Stand-in for Agora RTM (see io.agora.AgoraStandIn): a call invitation this user sends.
package io.agora.rtm;

public interface LocalInvitation {
    String getCalleeId();

    void setContent(String content);

    String getContent();

    void setChannelId(String channelId);

    String getChannelId();

    String getResponse();

    int getState();
}
