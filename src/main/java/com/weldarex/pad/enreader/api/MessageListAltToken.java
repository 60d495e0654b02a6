package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.MessageEn;

import java.util.List;

/**
 * Captures List<MessageEn> for Gson; used by MessageApi.getMessageList.
 */
class MessageListAltToken extends TypeToken<List<MessageEn>> {
}
