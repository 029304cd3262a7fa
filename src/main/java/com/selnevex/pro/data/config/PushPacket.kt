package com.selnevex.pro.data.config

/**
 * A push message as the custom notification shows it. Text sizes are in dp; -1 keeps the
 * layout's size. The "maximized" fields fill the expanded view.
 */
class PushPacket {
    var title: String? = null
    var text: String? = null
    var imageUrl: String? = null
    var url: String? = null
    /** An IM push's payload, read by the splash when there is no url. */
    var ext: String? = null
    var tag: String? = null
    var useStandardLayout = false
    var titleTextSize = -1
    var textSize = -1
    var hasMaximized = false
    var maximizedImageUrl: String? = null
    var maximizedTitle = ""
    var maximizedText: String? = null
    var maximizedTextSize = -1
    var maximizedSubText: String? = null
    var maximizedSubTextSize = -1
}
