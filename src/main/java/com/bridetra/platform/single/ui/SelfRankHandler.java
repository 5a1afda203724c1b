/*
 * Handles the messages sent once rank pages are loaded. On the handler's thread, it moves the
 * activity's static buffers into the list adapters, and it switches pull-up and pull-down loading
 * off once the list's end or start is reached. The message's what value chooses the case. The
 * static buffers and window bounds must already be filled when the message is sent, because the
 * handler only reads them.
 */
package com.bridetra.platform.single.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Updates the self-rank screen's lists once their pages are ready.
 */
class SelfRankHandler extends Handler {

    final DKCPSelfRankActivity activity;

    SelfRankHandler(DKCPSelfRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every what value, unknown ones included, so a pending pull refresh always ends.
        activity.rankListView.refreshComplete();
        switch (msg.what) {
            // Appends a page below the list. For example, windowEnd 60 with totalCount 60 turns
            // pull-up off, since no rows are left to load.
            case 0:
                DKCPSelfRankActivity.myRankAdapter.appendItems(DKCPSelfRankActivity.pageBuffer);
                if (DKCPSelfRankActivity.windowEnd >= DKCPSelfRankActivity.totalCount) {
                    DKCPSelfRankActivity.canLoadMore = false;
                    activity.rankListView.setPullUpEnabled(DKCPSelfRankActivity.canLoadMore);
                }
                break;
            // Prepends a page above the list, and turns pull-down off once windowStart has reached
            // firstWindowStart or gone below it.
            case 1:
                DKCPSelfRankActivity.myRankAdapter.prependItems(DKCPSelfRankActivity.pageBuffer);
                if (DKCPSelfRankActivity.windowStart <= DKCPSelfRankActivity.firstWindowStart) {
                    DKCPSelfRankActivity.canRefreshHead = false;
                    activity.rankListView.setPullDownEnabled(DKCPSelfRankActivity.canRefreshHead);
                }
                break;
            // Appends a top-rank page; pull-up stops once the adapter holds as many rows as
            // rankItems.
            case 2:
                DKCPSelfRankActivity.topRankAdapter.appendItems(DKCPSelfRankActivity.rankPageBuffer, activity.orientation);
                if (DKCPSelfRankActivity.topRankAdapter.getCount() >= DKCPSelfRankActivity.rankItems.size()) {
                    DKCPSelfRankActivity.canLoadMoreTop = false;
                    activity.rankListView.setPullUpEnabled(DKCPSelfRankActivity.canLoadMoreTop);
                }
                break;
            // Shows the whole own-rank list at once and scrolls to the user's row, so both pull
            // directions are turned off.
            case 10:
                DKCPSelfRankActivity.myRankAdapter.prependItems(DKCPSelfRankActivity.myRankItems);
                DKCPSelfRankActivity.scrollPosition = DKCPSelfRankActivity.userRankIndex;
                activity.rankListView.setSelection(DKCPSelfRankActivity.scrollPosition);
                DKCPSelfRankActivity.canRefreshHead = false;
                DKCPSelfRankActivity.canLoadMore = false;
                activity.rankListView.setPullUpEnabled(DKCPSelfRankActivity.canLoadMore);
                activity.rankListView.setPullDownEnabled(DKCPSelfRankActivity.canRefreshHead);
                break;
            case 11:
                DKCPSelfRankActivity.myRankAdapter.prependItems(DKCPSelfRankActivity.pageBuffer);
                // The user's row sits userRankIndex - windowStart rows into the loaded window. For
                // example, index 45 with windowStart 40 selects row 5.
                DKCPSelfRankActivity.scrollPosition = DKCPSelfRankActivity.userRankIndex - DKCPSelfRankActivity.windowStart;
                activity.rankListView.setSelection(DKCPSelfRankActivity.scrollPosition);
                // This case compares with equality rather than the <= and >= of cases 0 and 1, so
                // each direction only stops when its bound matches exactly.
                if (DKCPSelfRankActivity.windowStart == DKCPSelfRankActivity.firstWindowStart) {
                    DKCPSelfRankActivity.canRefreshHead = false;
                    activity.rankListView.setPullDownEnabled(DKCPSelfRankActivity.canRefreshHead);
                }
                if (DKCPSelfRankActivity.windowEnd == DKCPSelfRankActivity.totalCount) {
                    DKCPSelfRankActivity.canLoadMore = false;
                    activity.rankListView.setPullUpEnabled(DKCPSelfRankActivity.canLoadMore);
                }
                break;
            // Shows all of rankItems at once, so pull-up is turned off before the items are
            // appended.
            case 12:
                DKCPSelfRankActivity.canLoadMoreTop = false;
                activity.rankListView.setPullUpEnabled(DKCPSelfRankActivity.canLoadMoreTop);
                DKCPSelfRankActivity.topRankAdapter.appendItems(DKCPSelfRankActivity.rankItems, activity.orientation);
                break;
            // Cases 13 and 14 only fill adapters and leave the pull settings as they are.
            case 13:
                DKCPSelfRankActivity.topRankAdapter.appendItems(DKCPSelfRankActivity.rankDisplayList, activity.orientation);
                break;
            case 14:
                DKCPSelfRankActivity.chessAdapter.setItems(DKCPSelfRankActivity.chessItems);
                break;
            default:
                break;
        }
    }
}
