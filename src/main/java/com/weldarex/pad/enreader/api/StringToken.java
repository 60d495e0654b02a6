/*
 * Captures String for Gson; FeedbackApi uses it for its plain-text reply.
 */
package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;

class StringToken extends TypeToken<String> {
}
