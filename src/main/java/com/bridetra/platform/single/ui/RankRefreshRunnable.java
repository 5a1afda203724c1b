/*
 * Runnable that, when run, asks its DKRankActivity to animate the cup background.
 */
package com.bridetra.platform.single.ui;

class RankRefreshRunnable implements Runnable {

    final DKRankActivity activity;

    RankRefreshRunnable(DKRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateCupBackground();
    }
}
