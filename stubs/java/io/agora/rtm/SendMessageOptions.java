// Stand-in for Agora RTM (see io.agora.AgoraStandIn): options of sendMessageToPeer.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
