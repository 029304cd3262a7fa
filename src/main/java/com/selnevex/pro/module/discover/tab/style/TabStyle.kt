/*
 * Pairs unselected and selected typefaces with a mutable selection flag.
 */
package com.selnevex.pro.module.discover.tab.style

import android.graphics.Typeface

class TabStyle(val unSelectedTypeface: Typeface, val selectedTypeface: Typeface) {

    var isSelected = false
}
