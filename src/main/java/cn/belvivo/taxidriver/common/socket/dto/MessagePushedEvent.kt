/*
 * Models a pushed message with title, texts, type and priority; fromPayMessage builds one from a
 * pay message, using its text as both broadcast and message, with type 1 and priority 4.
 */
package cn.belvivo.taxidriver.common.socket.dto

import cn.belvivo.taxidriver.R
import cn.belvivo.taxidriver.common.CCApplication
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent

class MessagePushedEvent(val title: String = "",
                         val broadcast: String = "",
                         val message: String = "",
                         val messageType: Int = 0,
                         val priorityLevel: Int = 0) {
    companion object {
        /**
         * Read once when this class is first initialized, so the main context must already exist
         * by then.
         */
        val MESSAGE_PAY = CCApplication.getMainContext().getString(R.string.message_pay)
        fun fromPayMessage(payMessageEvent: PayMessageEvent): MessagePushedEvent {
            return MessagePushedEvent(MESSAGE_PAY, payMessageEvent.message, payMessageEvent.message, 1, 4)
        }

    }
}
