package com.selnevex.pro.app.event

class UnreadCounter private constructor() {

    private var messageCount = 0
    private var noticeCount = 0
    private var followCount = 0

    val total: Int
            get () = messageCount + noticeCount + followCount

    fun reset() {
        if (messageCount == 0 && noticeCount == 0 && followCount == 0)
            return
        messageCount = 0
        noticeCount = 0
        followCount = 0
        postChange()
    }

    fun getFollowCount(): Int {
        return followCount
    }

    fun setFollowCount(followCount: Int) {
        this.followCount = followCount
        postChange()
    }

    fun setMessageCount(count: Int) {
        messageCount = count
        postChange()
    }

    fun setNoticeCount(count: Int) {
        noticeCount = count
        postChange()
    }

    private fun postChange() {
        EventBusHelper.postEvent(ChangedEvent())
    }

    companion object {
        @JvmStatic
        val shared = UnreadCounter()
    }
}
