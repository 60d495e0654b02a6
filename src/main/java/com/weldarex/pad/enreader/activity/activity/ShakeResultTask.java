/*
 * Decides one shake's outcome 2 s after it. First it stops the vibration and resumes detection.
 * Then it sends the code request or uses up a chance, and it always stores the resulting count for
 * the current user.
 */
package com.weldarex.pad.enreader.activity.activity;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.h.request.ShakeCommandCodeHandler;
import com.weldarex.pad.enreader.util.Preferences;

import zhl.common.utils.Logger;

class ShakeResultTask implements Runnable {
    final ShakeEventHandler handler;

    ShakeResultTask(ShakeEventHandler eventHandler) {
        handler = eventHandler;
    }

    @Override
    public void run() {
        handler.activity.vibrator.cancel();
        handler.activity.shakeDetector.register();

        // The request goes out on about one shake in three, or always when no extra chances are
        // left. For example, starting at 2: a miss goes to 1, a miss goes to 0, and the next shake
        // requests.
        if (Math.abs(handler.activity.random.nextInt()) % 3 == 0 || handler.activity.remainingChances == 0) {
            handler.activity.sendRequest(ShakeCommandCodeHandler.newRequest(), handler.activity);
        } else {
            handler.activity.remainingChances--;
            // Keeps the count at 0 or above, so the -1 "won" mark is set only by onRequestSuccess.
            handler.activity.remainingChances = handler.activity.remainingChances <= 0 ? 0 : handler.activity.remainingChances;
            handler.activity.updateCountText();
            Logger.showToast(handler.activity.context, "还有" + (handler.activity.remainingChances + 1) + "次机会，再接再厉哦");
        }
        // Also runs after a request is sent, storing the unchanged count. onRequestSuccess
        // overwrites it with -1 later.
        Preferences.put(handler.activity, "KEY_SHAKE_OPP" + OwnApplication.getCurrentUserId(), handler.activity.remainingChances);
    }
}
