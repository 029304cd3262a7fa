/*
 * Static helpers for one-to-one chat on the Tencent IM SDK and its UI kit: turning a message into
 * a short preview line, sending call-status and gift messages as custom messages, deciding whether
 * a text may be sent, and masking text before it goes out. Custom messages are wrapped in a
 * MessageCustom whose businessID names the kind, and getMessageSummary reads that same ID back, so
 * both sides must use the same strings. Both send methods first set the target chat on the kit's
 * shared instance, then send.
 */
package com.selnevex.pro.module.message.conversations

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.selnevex.pro.R
import com.selnevex.pro.app.event.EventBusHelper
import com.selnevex.pro.app.event.TrumpetEvent
import com.selnevex.pro.app.sdks.LiveManager
import com.selnevex.pro.app.user.AccountManager
import com.selnevex.pro.app.user.UserCenter
import com.selnevex.pro.callback.ValueCallback
import com.selnevex.pro.data.model.chat.VPBProp
import com.selnevex.pro.module.billing.vip.UbanVipSubActivity
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.widget.notify.TrumpetInfo
import com.tencent.imsdk.v2.V2TIMCustomElem
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMTextElem
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.model.VideoCallStatusMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom
import com.tencent.qcloud.tim.uikit.modules.chat.model.GiftMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern

object ChatMessageHelper {

    /**
     * Entries are checked against a lower-cased copy of the text in array order, so a phrase
     * listed before a shorter word it contains is masked whole first; a phrase ending in "number"
     * is replaced before "number" itself is checked.
     */
    private val blockedWords = arrayOf(
        "facebook",
        "फेसबुक",
        "فيسبوك",
        "twitter",
        "تويتر",
        "whatsapp",
        "واتساب",
        "phone number",
        "nomor telepon",
        "\u092b\u093c\u094b\u0928 \u0928\u0902\u092c\u0930",
        "رقم الهاتف",
        "numaranız",
        "number",
        "angka",
        "رقم",
        "numara",
        "\u0938\u0902\u0916\u094d\u092f"
    )
    /**
     * 获取消息的摘要信息
     */
    fun getMessageSummary(message: V2TIMMessage?): String? {
        // A null message gives an empty string, while an unknown type or custom kind gives null,
        // so callers can see two different empty results.
        if (message == null) {
            return ""
        }
        when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                val textElem: V2TIMTextElem = message.textElem
                return textElem.text
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ->
                try {
                    val customElem: V2TIMCustomElem = message.customElem
                    // The custom payload is read as text and parsed as JSON; a null parse result
                    // or an unlisted businessID gives null.
                    val customElemString = String(customElem.data)
                    val custom: MessageCustom = JSON.parseObject(customElemString, MessageCustom::class.java)?:return null
                    when (custom.businessID) {
                        "gift" ->
                            return ResourceUtils.getStringRes(R.string.received_introduction_gift_message)
                        "video_call_status" ->
                            return ResourceUtils.getStringRes(R.string.video_call_message)
                        "virtual_video" ->
                            return ResourceUtils.getStringRes(R.string.virtual_video_message)
                        "request_gift" ->
                            return ResourceUtils.getStringRes(R.string.request_gift_message)
                        "remote_voice" ->
                            return ResourceUtils.getStringRes(R.string.sound_message)
                        "remote_video" ->
                            return ResourceUtils.getStringRes(R.string.video_message)
                        "remote_image" ->
                            return ResourceUtils.getStringRes(R.string.image_message)
                        else -> return null
                    }
                } catch (e: Exception) {
                    // unparsable custom data has no summary
                }
            V2TIMMessage.V2TIM_ELEM_TYPE_FACE ->
                return ResourceUtils.getStringRes(R.string.face_message)
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND ->
                return ResourceUtils.getStringRes(R.string.sound_message)
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO ->
                return ResourceUtils.getStringRes(R.string.video_message)
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ->
                return ResourceUtils.getStringRes(R.string.image_message)
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE ->
                return ResourceUtils.getStringRes(R.string.file_message)
            V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION ->
                return ResourceUtils.getStringRes(R.string.location_message)
            else -> return null
        }
        // Reached only when custom parsing throws, since every other branch returns.
        return null
    }

    /**
     * Wraps the status and call id in a VideoCallStatusMessage, encodes it as a
     * "video_call_status" custom message and sends it to chatId; success and errors are not passed
     * back to the caller for either value of reliable.
     */
    fun sendVideoCallStatus(chatId: String?, chatName: String?, callId: String?, callStatus: LiveManager.MessageStatus, reliable: Boolean = false){
        val message = VideoCallStatusMessage().apply {
            setStatus(callStatus.status)
            setCallId(callId)
        }
        val oppoPushBean = MessageInfoUtil.buildCustomMessage (message, MessageCustom.encode(
            MessageCustom("video_call_status", message.toData())
        ))
        val chatInfo = ChatInfo(chatId, chatName)
        // The current chat is set on the shared kit instance, not on a local object, before the
        // send.
        C2CChatManagerKit.getInstance().setCurrentChatInfo(chatInfo)
        if(reliable){
            C2CChatManagerKit.getInstance().sendMessage(oppoPushBean, true, object : IUIKitCallBack{
                override fun onSuccess(o: Any?) {}
                override fun onError(module: String, code: Int, desc: String) {}
            })
        }else {
            C2CChatManagerKit.getInstance().sendMessage(oppoPushBean, true, object : IUIKitCallBack {
                override fun onSuccess(o: Any?) {}
                override fun onError(module: String, code: Int, desc: String) {}
            })
        }
    }

    @JvmStatic
    fun sendGift(chatId: String?, chatName: String?, vpbProp: VPBProp, callback: ValueCallback<Any>?){
        val giftMessage = GiftMessage().apply {
            targetJid = chatId
            iconUrl = vpbProp.iconUrl
            prop = vpbProp
            propId = vpbProp.id
            setSender(UserCenter.currentLoginUser)
        }
        // requireNonNull throws at once if encoding returns null, instead of sending a message
        // with no payload.
        val oppoPushBean = MessageInfoUtil.buildCustomMessage (( giftMessage), Objects.requireNonNull(MessageCustom.encode(
            MessageCustom("gift", giftMessage.toData())
        )))
        val chatInfo = ChatInfo(chatId, chatName)
        C2CChatManagerKit.getInstance().setCurrentChatInfo(chatInfo)
        C2CChatManagerKit.getInstance().sendMessage(
            oppoPushBean, true,
            object : IUIKitCallBack {
                override fun onSuccess(data: Any) {
                    val trumpetInfo = TrumpetInfo()
                    // Throws if no user is logged in at the moment the send succeeds.
                    trumpetInfo.from = UserCenter.currentLoginUser!!.userName
                    trumpetInfo.to = chatName
                    trumpetInfo.imageUrl = vpbProp.iconUrl
                    EventBusHelper.postEvent(TrumpetEvent(trumpetInfo))
                    callback?.accept(data)
                }
                override fun onError(module: String, code: Int, desc: String) {
                    callback?.accept(desc)
                }
            }
        )
    }

    @JvmStatic
    fun canChat(context: Context, message: String) : Boolean{
        return if(TextUtils.isEmpty(message)){
            false
        }else if(AccountManager.instance.getFreeMsgsBalance() <= 0 && !AccountManager.instance.isVip()){
            UbanVipSubActivity.start(context, "message_chat")
            false
        }else{
            true
        }
    }

    @JvmStatic
    fun filterText(content: String?): String {
        if (content == null || content.isEmpty()) return ""
        val regex = Pattern.compile("(\\d)|\u2070|\u00b9|\u00b2|\u00b3|\u2074|\u2075|\u2076|\u2077|\u2078|\u2079|\u2460|\u2461|\u2462|\u2463|\u2464|\u2465|\u2466|\u2467|\u2468|\u2469|\u2081|\u2082|\u2083|\u2084|\u2085|\u2086|\u2087|\u2088|\u2089|\u2080");
        val matcher = regex.matcher(content)
        val result1 = matcher.replaceAll("")
        if (result1.isEmpty()) return ""
        // Inside a character class each listed character is removed wherever it appears alone, not
        // only as part of the whole run.
        val regex2 = Pattern.compile("[\ud83c\udf4c\ud83c\udf46\ud83c\udf51\ud83d\udc48\ud83d\udc4c\ud83c\udf36\ufe0f\ud83d\udca6]");
        val matcher2 = regex2.matcher(result1)
        val result = matcher2.replaceAll("")
        if (result.isEmpty()) return ""
        var resultStr = result
        for (keyword in blockedWords) {
            // Lower-casing with Locale.US gives the same result on any device language, and it is
            // redone each pass so earlier masks are already in the text.
            val lowContent = resultStr.lowercase(Locale.US)
            if (lowContent.contains(keyword)) {
                // ignoreCase masks every occurrence whatever its casing, so "WhatsApp" also
                // becomes "****".
                resultStr = resultStr.replace(keyword, "****", ignoreCase = true)
            }
        }
        return resultStr
    }

}
