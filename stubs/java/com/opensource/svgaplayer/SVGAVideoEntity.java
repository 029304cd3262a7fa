// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, not served; an animation renderer); see SVGAParser.
package com.opensource.svgaplayer;

/** A parsed movie; this stand-in keeps none of its frames. */
public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
