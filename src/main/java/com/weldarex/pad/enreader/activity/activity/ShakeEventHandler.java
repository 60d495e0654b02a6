package com.weldarex.pad.enreader.activity.activity;

/**
 * Reacts to one shake. It starts the animation and the feedback, then waits 2 s before deciding
 * the result.
 */
class ShakeEventHandler implements ShakeDetector.OnShakeListener {
    final ShakeActivity activity;

    ShakeEventHandler(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }


    @Override
    public void onShake() {
        activity.playShakeAnimation();
        // Stops detection so shaking during the 2 s wait does not start a second round.
        // ShakeResultTask registers it again.
        activity.shakeDetector.unregister();
        activity.playShakeFeedback();
        // Through the screen's handler, so leaving the screen within the 2 s drops the task.
        activity.resultHandler.postDelayed(new ShakeResultTask(this), 2000);

    }
}
