package com.selnevex.pro.app.event

/**
 * 对一些不需要传递消息的时间，可以用这个简单实现
 */
class SimpleEvent
