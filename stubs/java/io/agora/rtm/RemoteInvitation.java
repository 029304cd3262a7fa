// Stand-in for Agora RTM (see io.agora.AgoraStandIn): a call invitation this user receives.
package io.agora.rtm;

public interface RemoteInvitation {
    String getCallerId();

    String getContent();

    String getChannelId();

    void setResponse(String response);

    String getResponse();

    int getState();
}
