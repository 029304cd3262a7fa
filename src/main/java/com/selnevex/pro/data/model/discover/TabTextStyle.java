/*
 * Groups two typefaces, created in NORMAL style for each new instance, with a line range of 1 to
 * 4.
 */
package com.selnevex.pro.data.model.discover;

import android.graphics.Typeface;

public class TabTextStyle {

    public Typeface blackTypeface = Typeface.create("sans-serif-black", Typeface.NORMAL);
    public Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public int maxLines = 4;
    public int minLines = 1;
}
