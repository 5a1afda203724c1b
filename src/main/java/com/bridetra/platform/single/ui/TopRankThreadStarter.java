/*
 * Runnable tied to one DKTopRankActivity; running it only calls start on that activity's
 * loadingAnimation.
 */
package com.bridetra.platform.single.ui;

/**
 * Starts the loading animation.
 */
class TopRankThreadStarter implements Runnable {

    final DKTopRankActivity activity;

    TopRankThreadStarter(DKTopRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingAnimation.start();
    }
}
