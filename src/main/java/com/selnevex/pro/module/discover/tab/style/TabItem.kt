/*
 * One tab's title, key, enabled flag, both typefaces and mutable selection state.
 */
package com.selnevex.pro.module.discover.tab.style

import android.graphics.Typeface

class TabItem(val title: String, val key: String, val isEnabled: Boolean, val unSelectedTypeface: Typeface, val selectedTypeface: Typeface) {
    var isSelected = false
}
