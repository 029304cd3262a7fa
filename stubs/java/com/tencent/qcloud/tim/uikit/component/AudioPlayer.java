// Stand-in for Tencent's chat UI kit (TUIKit, not on any registry): only what the app calls; see ChatLayout.
package com.tencent.qcloud.tim.uikit.component;

/** Plays voice messages; this stand-in shows none, so there is never anything to stop. */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void stopPlay() {
    }
}
