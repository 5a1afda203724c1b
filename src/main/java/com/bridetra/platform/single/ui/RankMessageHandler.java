/*
 * Applies the results of rank loading to DKRankActivity's adapters and list. The message code
 * picks which static list is appended or prepended, and whether pull-up or pull-down loading is
 * switched off. The handler only reads the lists and window bounds, so the sender must fill these
 * static fields before posting a message.
 */
package com.bridetra.platform.single.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Updates the rank list views after rank data has been loaded.
 */
class RankMessageHandler extends Handler {

    final DKRankActivity activity;

    RankMessageHandler(DKRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This runs for every code, even unhandled ones, so the refresh always ends even when no
        // items are added.
        activity.pullRankListView.refreshComplete();
        switch (msg.what) {
            // Code 0: a page loaded below is appended. Pull-up stops once the window reaches the
            // total count, for example windowEnd 100 with totalRankCount 100.
            case 0:
                DKRankActivity.nonchessRankAdapter.appendItems(DKRankActivity.pageRankItems);
                if (DKRankActivity.windowEnd >= DKRankActivity.totalRankCount) {
                    DKRankActivity.canLoadMoreDown = false;
                    activity.pullRankListView.setPullUpEnabled(DKRankActivity.canLoadMoreDown);
                }
                break;
            // Code 1: a page loaded above is prepended. Pull-down stops once windowStart is at or
            // below firstIndexLimit.
            case 1:
                DKRankActivity.nonchessRankAdapter.prependItems(DKRankActivity.pageRankItems);
                if (DKRankActivity.windowStart <= DKRankActivity.firstIndexLimit) {
                    DKRankActivity.canLoadMoreUp = false;
                    activity.pullRankListView.setPullDownEnabled(DKRankActivity.canLoadMoreUp);
                }
                break;
            // Code 2: another page of top ranks is appended. Pull-up stops once the adapter holds
            // as many items as topRankItems.
            case 2:
                DKRankActivity.topRankAdapter.appendItems(DKRankActivity.topRankPageItems, activity.orientation);
                if (DKRankActivity.topRankAdapter.getCount() >= DKRankActivity.topRankItems.size()) {
                    DKRankActivity.canLoadMoreTop = false;
                    activity.pullRankListView.setPullUpEnabled(DKRankActivity.canLoadMoreTop);
                }
                break;
            // Code 10: the whole list is loaded at once. The absolute position is selected and
            // loading is disabled in both directions.
            case 10:
                DKRankActivity.nonchessRankAdapter.prependItems(DKRankActivity.allRankItems);
                activity.pullRankListView.refreshComplete();
                DKRankActivity.selectionPosition = DKRankActivity.myRankPosition;
                activity.pullRankListView.setSelection(DKRankActivity.selectionPosition);
                DKRankActivity.canLoadMoreUp = false;
                DKRankActivity.canLoadMoreDown = false;
                activity.pullRankListView.setPullUpEnabled(DKRankActivity.canLoadMoreDown);
                activity.pullRankListView.setPullDownEnabled(DKRankActivity.canLoadMoreUp);
                break;
            case 11:
                DKRankActivity.nonchessRankAdapter.prependItems(DKRankActivity.pageRankItems);
                activity.pullRankListView.refreshComplete();
                // The adapter holds only the loaded window, so the absolute rank is shifted by
                // windowStart. For example, rank 57 in a window starting at 50 selects row 7.
                DKRankActivity.selectionPosition = DKRankActivity.myRankPosition - DKRankActivity.windowStart;
                activity.pullRankListView.setSelection(DKRankActivity.selectionPosition);
                // Exact matches on either bound switch off further loading on that side.
                if (DKRankActivity.windowStart == DKRankActivity.firstIndexLimit) {
                    DKRankActivity.canLoadMoreUp = false;
                    activity.pullRankListView.setPullDownEnabled(DKRankActivity.canLoadMoreUp);
                }
                if (DKRankActivity.windowEnd == DKRankActivity.totalRankCount) {
                    DKRankActivity.canLoadMoreDown = false;
                    activity.pullRankListView.setPullUpEnabled(DKRankActivity.canLoadMoreDown);
                }
                break;
            // Code 12: the full top list is added in one step, so no more pages can be pulled.
            case 12:
                DKRankActivity.canLoadMoreTop = false;
                activity.pullRankListView.setPullUpEnabled(DKRankActivity.canLoadMoreTop);
                DKRankActivity.topRankAdapter.appendItems(DKRankActivity.topRankItems, activity.orientation);
                break;
            case 13:
                DKRankActivity.topRankAdapter.appendItems(DKRankActivity.topRankDisplayList, activity.orientation);
                break;
            // Code 14 replaces the chess adapter's contents instead of adding to them.
            case 14:
                DKRankActivity.chessRankAdapter.setItems(DKRankActivity.chessRankItems);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
