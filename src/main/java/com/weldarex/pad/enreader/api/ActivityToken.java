/*
 * Captures ActivityEntity as a Gson type for ActivityApi.getCommandCode.
 */
package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ActivityEntity;

class ActivityToken extends TypeToken<ActivityEntity> {
}
