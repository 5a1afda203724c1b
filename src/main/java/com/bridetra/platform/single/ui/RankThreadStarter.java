/*
 * Runnable tied to one DKRankActivity; running it only calls start on that activity's
 * loadingAnimation.
 */
package com.bridetra.platform.single.ui;

/**
 * Starts the loading animation.
 */
class RankThreadStarter implements Runnable {

    final DKRankActivity activity;

    RankThreadStarter(DKRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingAnimation.start();
    }
}
