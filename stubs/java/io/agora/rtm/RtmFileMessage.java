// Stand-in for Agora RTM (see io.agora.AgoraStandIn): a file peer message (never delivered).
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
}
