// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, not served; an animation renderer); see SVGAParser.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
