package com.bridetra.platform.single.ui;

/**
 * Starts the self-rank screen's turning cup once its view is laid out.
 */
class CupAnimationRunnable implements Runnable {

    final DKCPSelfRankActivity activity;

    CupAnimationRunnable(DKCPSelfRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startCupAnimation();
    }
}
