/*
 * Runnable that, when run, finishes the account-manager activity it reaches through its callback
 * owner, ending that screen.
 */
package com.bridetra.platform.single.ui;

        class FinishActivityRunnable implements Runnable {
            final PasswordChangeCallback owner;

            FinishActivityRunnable(PasswordChangeCallback owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                // Two owner hops lead to the activity.
                this.owner.owner.activity.finish();
            }
        }
