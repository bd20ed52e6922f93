/*
 * Makes the progress bar of the task's activity visible; the activity is read from the task at run
 * time, not at construction.
 */
package info.jalrelio.pokereval;

import android.view.View;

/**
 * Posted to the UI thread by RangeRankTask; it reads task.activity, which runRangeRank sets before
 * posting.
 */
final class ShowRangeProgressRunnable implements Runnable {
    private RangeRankTask task;
    ShowRangeProgressRunnable(RangeRankTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
