/*
 * Keeps the generic type so that fastjson can parse input into ReceivedRtmMessage.
 */
package com.selnevex.pro.app.sdks

import com.alibaba.fastjson.TypeReference
import com.selnevex.pro.data.model.other.ReceivedRtmMessage

class ReceivedRtmMessageType : TypeReference<ReceivedRtmMessage>() {
}
