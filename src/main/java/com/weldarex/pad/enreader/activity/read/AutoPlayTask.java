/*
 * Runs one second after a track completes: it resets the shared player, then clicks play to start
 * the entry at currentIndex.
 */
package com.weldarex.pad.enreader.activity.read;

class AutoPlayTask implements Runnable {
    final AudioPlayController controller;

    AutoPlayTask(AudioPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.player.reset();
        controller.playButton.performClick();
    }
}
