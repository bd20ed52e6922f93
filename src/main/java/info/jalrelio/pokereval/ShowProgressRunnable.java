/*
 * Makes the task's activity progress bar visible; RankTask posts it to the UI thread from its
 * background work.
 */
package info.jalrelio.pokereval;

import android.view.View;

final class ShowProgressRunnable implements  Runnable {
    private RankTask task;
    ShowProgressRunnable(RankTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
