// Stand-in for Agora RTM (see io.agora.AgoraStandIn): an image peer message (never delivered).
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
}
