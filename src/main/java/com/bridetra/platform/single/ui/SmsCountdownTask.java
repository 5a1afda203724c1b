/*
 * Polls for the bind result on a background thread, waiting up to pollWaits[pollIndex] seconds on
 * the activity's lockCondition between queries. A wait can end early when SmsBindResultCallback
 * sets bindResult and signals, and the loop returns as soon as bindResult is non-zero. If every
 * wait passes with bindResult still 0, a CountdownTimeoutTask is posted to the UI thread.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.parser.ServiceLocator;

import java.util.concurrent.TimeUnit;

class SmsCountdownTask implements Runnable {
    final SmsCountdownCallback parent;

    private final LinearLayout loadingLayout;
    private final TextView hintView;
    private final Dialog dialog;
    private final ImageButton confirmButton;

    SmsCountdownTask(SmsCountdownCallback parent, LinearLayout loadingLayout, TextView hintView, Dialog dialog,
            ImageButton confirmButton) {
        this.parent = parent;
        this.loadingLayout = loadingLayout;
        this.hintView = hintView;
        this.dialog = dialog;
        this.confirmButton = confirmButton;
    }

    @Override
    public void run() {
        // The lock is held for the whole loop except inside await, which releases it. That window
        // is when the callbacks can take the lock and signal.
        parent.parent.parent.parent.activity.lock.lock();
        try {
            // pollIndex is reset so each run goes through the full pollWaits schedule from its
            // first entry.
            parent.parent.parent.parent.activity.pollIndex = 0;
            do {
                // A non-zero result returns without posting the timeout task; the finally block
                // still releases the lock.
                if (parent.parent.parent.parent.activity.bindResult != 0) {
                    // 已得到验证结果，直接返回
                    return;
                }
                parent.parent.parent.parent.activity.logDebug("while flag == " + parent.parent.parent.parent.activity.bindResult);
                try {
                    // A signal, a timeout or a spurious wakeup all lead to the same bindResult
                    // check below. An interrupt is only printed, and the loop goes on.
                    parent.parent.parent.parent.activity.lockCondition.await(parent.parent.parent.parent.activity.pollWaits[parent.parent.parent.parent.activity.pollIndex], TimeUnit.SECONDS);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // A query is sent only while the result is undecided. Its reply arrives in
                // SmsBindResultCallback, which may set bindResult before the next wait.
                if (parent.parent.parent.parent.activity.bindResult == 0) {
                    ServiceLocator.getService().queryBindResult(parent.parent.parent.parent.activity.sessionId, parent.parent.parent.parent.activity.randomCode,
                            new SmsBindResultCallback(this, loadingLayout, hintView, dialog, confirmButton));
                }
                // With three entries in pollWaits, the loop waits and queries at most three times
                // and leaves with pollIndex at 3.
                parent.parent.parent.parent.activity.pollIndex++;
            } while (parent.parent.parent.parent.activity.pollIndex < parent.parent.parent.parent.activity.pollWaits.length);

            // 默认由主线程执行
            parent.parent.parent.parent.activity.logDebug("index == " + parent.parent.parent.parent.activity.pollIndex);
            // The task is posted while the lock is still held; it runs later on the UI thread.
            parent.parent.parent.parent.activity.runOnUiThread(new CountdownTimeoutTask(this, loadingLayout, hintView, dialog, confirmButton));
        } finally {
            parent.parent.parent.parent.activity.lock.unlock();
        }
    }

}
