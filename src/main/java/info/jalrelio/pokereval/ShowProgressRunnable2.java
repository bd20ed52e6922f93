package info.jalrelio.pokereval;

import android.view.View;

/**
 * Posted to the UI thread by RangeRankTask; it reads r.activity, which runRangeRank sets before
 * posting.
 */
final class ShowProgressRunnable2 implements Runnable {
    private RangeRankTask r;
    ShowProgressRunnable2(RangeRankTask r) {
        this.r = r;
    }

    @Override
    public final void run() {
        r.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
