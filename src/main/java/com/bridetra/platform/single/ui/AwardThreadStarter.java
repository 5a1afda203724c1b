/*
 * Runnable that, each time it runs, starts the loading animation of its DKGetAwardActivity.
 */
package com.bridetra.platform.single.ui;

class AwardThreadStarter implements Runnable {
    final DKGetAwardActivity activity;

    AwardThreadStarter(DKGetAwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingAnimation.start();
    }
}
