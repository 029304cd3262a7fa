// Stand-in for Agora RTC (see io.agora.AgoraStandIn): joins and leaves channels on the backend
// stand-in, which lists who is in each channel. Once a second while in a channel it reports
// RtcStats (totalDuration counts whole seconds, so every second is reported) and the users who
// joined or left; a callee who accepts is reported at once. Video is not sent: renderer views are
// plain placeholders.
package io.agora.rtc;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONArray;

import java.util.HashSet;
import java.util.Set;

import io.agora.AgoraStandIn;
import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    private static final int LOCAL_PLACEHOLDER = Color.rgb(0x37, 0x47, 0x4F);
    private static final int REMOTE_PLACEHOLDER = Color.rgb(0x26, 0x32, 0x38);
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Set<Integer> remotes = new HashSet<>();
    private final Runnable tick = this::tick;
    private String channel;
    private int uid;
    private int seconds;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
        AgoraStandIn.watchChannels(this::refresh);
    }

    /**
     * appId is not used here, while Agora uses it to pick the project; each call replaces the
     * single instance and takes over the channel watcher.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        AgoraStandIn.readAppBaseUrl(context);
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    /**
     * The token is not checked, and a uid of 0 stays 0 in onJoinChannelSuccess and at the backend,
     * where Agora assigns a uid of its own.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return -ERR_JOIN_CHANNEL_REJECTED;
        }
        String ch = channelName;
        channel = ch;
        uid = optionalUid;
        seconds = 0;
        remotes.clear();
        joinedAt = SystemClock.elapsedRealtime();
        AgoraStandIn.io(() -> {
            JSONArray members;
            try {
                members = (JSONArray) AgoraStandIn.request("POST", "/agora/rtc/join", "channel", ch, "uid", String.valueOf(optionalUid));
            } catch (AgoraStandIn.Failure f) {
                AgoraStandIn.onMain(() -> {
                    if (ch.equals(channel)) {
                        channel = null;
                        handler.onError(ERR_JOIN_CHANNEL_REJECTED);
                    }
                });
                return;
            }
            AgoraStandIn.onMain(() -> {
                if (ch.equals(channel)) {
                    handler.onJoinChannelSuccess(ch, uid, elapsed());
                    update(ch, members);
                    AgoraStandIn.onMain(tick, 1000);
                }
            });
        });
        return 0;
    }

    public int leaveChannel() {
        String ch = channel;
        if (ch == null) {
            return 0;
        }
        channel = null;
        remotes.clear();
        AgoraStandIn.cancel(tick);
        int me = uid;
        AgoraStandIn.io(() -> {
            try {
                AgoraStandIn.request("POST", "/agora/rtc/leave", "channel", ch, "uid", String.valueOf(me));
            } catch (AgoraStandIn.Failure ignored) {
                // left on this side either way
            }
        });
        return 0;
    }

    /**
     * Only paints the view a solid colour; Agora renders the local camera preview into it, and the
     * remote stream for setupRemoteVideo.
     */
    public int setupLocalVideo(VideoCanvas local) {
        if (local != null && local.view != null) {
            local.view.setBackgroundColor(LOCAL_PLACEHOLDER);
        }
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        if (remote != null && remote.view != null) {
            remote.view.setBackgroundColor(REMOTE_PLACEHOLDER);
        }
        return 0;
    }

    /**
     * Switching the camera and the three mute calls change nothing here and always return 0; in
     * Agora they act on the live streams.
     */
    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private void tick() {
        String ch = channel;
        if (ch == null) {
            return;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = ++seconds;
        stats.users = remotes.size() + 1;
        handler.onRtcStats(stats);
        refresh(ch);
        if (ch.equals(channel)) {
            AgoraStandIn.onMain(tick, 1000);
        }
    }

    /** Asks the cloud who is in the channel now (main thread). */
    private void refresh(String ch) {
        if (!ch.equals(channel)) {
            return;
        }
        AgoraStandIn.io(() -> {
            try {
                JSONArray members = (JSONArray) AgoraStandIn.request("GET", "/agora/rtc/members", "channel", ch);
                AgoraStandIn.onMain(() -> update(ch, members));
            } catch (AgoraStandIn.Failure ignored) {
                // no news this time
            }
        });
    }

    /** Reports who joined or left since the last look (main thread). */
    private void update(String ch, JSONArray members) {
        if (!ch.equals(channel)) {
            return;
        }
        Set<Integer> now = new HashSet<>();
        for (Object m : members) {
            int id = Integer.parseInt(String.valueOf(m));
            if (id != uid) {
                now.add(id);
            }
        }
        for (Integer id : now) {
            if (remotes.add(id)) {
                handler.onUserJoined(id, elapsed());
            }
        }
        for (Integer id : new HashSet<>(remotes)) {
            if (!now.contains(id) && ch.equals(channel)) {
                remotes.remove(id);
                // The reason is always 0 here, so a user who dropped reads the same as one who
                // quit, which Agora tells apart.
                handler.onUserOffline(id, 0);
            }
        }
    }
}
