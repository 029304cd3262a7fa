package com.selnevex.pro.module.discover.tab.style

/**
 * Declares no members, so there is nothing to call on it.
 */
object TabUtils
