// Stand-in for Agora RTM (see io.agora.AgoraStandIn): progress of a media upload or download.
package io.agora.rtm;

public class RtmMediaOperationProgress {
    public long currentSize;
    public long totalSize;
}
