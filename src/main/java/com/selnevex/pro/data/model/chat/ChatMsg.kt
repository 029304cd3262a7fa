/*
 * Holds one chat message's text, optional title, sender flag and user id.
 */
package com.selnevex.pro.data.model.chat

data class ChatMsg(
    val content: String,
    private val title: String?,
    val isSender: Boolean = false,
    val userId: String = ""
)
