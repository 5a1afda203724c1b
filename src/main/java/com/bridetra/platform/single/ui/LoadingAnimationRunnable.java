/*
 * Starts the activity's loadingAnimation when run. It reads that field at run time, so the field
 * must be set by then.
 */
package com.bridetra.platform.single.ui;

/**
 * Starts the self-rank screen's loading animation.
 */
class LoadingAnimationRunnable implements Runnable {

    final DKCPSelfRankActivity activity;

    LoadingAnimationRunnable(DKCPSelfRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingAnimation.start();
    }
}
