package com.selnevex.pro.module.helper

object BitFlags {
    private var flags = 0

    fun setFlags(flags: Int) {
        updateFlags(flags, flags)
    }

    fun clearFlags(mask: Int) {
        updateFlags(0, mask)
    }

    // Replaces the bits selected by mask with the matching bits of newFlags
    fun updateFlags(
            newFlags: Int,
            mask: Int
    ) {
        // Example: flags 1010, mask 0110, newFlags 0100 gives 1000 or 0100 = 1100.
        flags = flags and mask.inv() or (newFlags and mask)
    }

    fun clearAll() {
        // Clears only the low seven bits, the same bits isEmpty checks.
        updateFlags(0, 127)
    }

    val isEmpty: Boolean
        get() = (flags and 0x7f) == 0
}
