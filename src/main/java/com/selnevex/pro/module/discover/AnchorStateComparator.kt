/*
 * Maps each state to a rank of 0, 1 or 2 and compares the ranks, so all other states tie. For
 * example, state 1 against 5 compares 0 with 2, which gives a negative result.
 */
package com.selnevex.pro.module.discover

import com.selnevex.pro.data.model.anchor.AnchorInfo

// Orders anchors by state: online (1), busy (2), then everything else
internal object AnchorStateComparator : Comparator<AnchorInfo> {
    override fun compare(o1: AnchorInfo, o2: AnchorInfo): Int {
        val pri1 = when(o1.state) {
            1 -> 0
            2 -> 1
            else -> 2
        }
        val pri2 = when(o2.state) {
            1 -> 0
            2 -> 1
            else -> 2
        }

        return pri1.compareTo(pri2)
    }

}
