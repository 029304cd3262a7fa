package com.selnevex.pro.module.discover.tab.style

/**
 * The search cell of the tab grid; declares no members.
 */
class TabUtils
