package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;

/**
 * Captures Object for Gson, for replies that MessageApi does not type further.
 */
class ObjectToken extends TypeToken<Object> {
}
