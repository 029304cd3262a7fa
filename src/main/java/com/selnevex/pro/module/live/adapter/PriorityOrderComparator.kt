/*
 * Orders props by ascending priority: 3 sorts before 5, since 3 - 5 is negative.
 */
package com.selnevex.pro.module.live.adapter

import com.selnevex.pro.data.model.chat.VPBProp
import java.util.Comparator

object PriorityOrderComparator: Comparator<VPBProp> {
    override fun compare(o1: VPBProp, o2: VPBProp): Int {
        return o1.priority - o2.priority
    }
}
