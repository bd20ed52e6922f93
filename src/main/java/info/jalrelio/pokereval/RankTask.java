/*
 * Runs an exact equity enumeration off the UI thread for a MainActivity's ready holdings.
 * doInBackground records the ready adapter rows and registers the task with taskTracker. It then
 * shows the progress bar through ShowProgressRunnable and calls
 * EquityCalculator.boardOutcomesExact, which reports back through onProgress. onPostExecute gives
 * each Tally to its row in order, toasts the number of boards counted and hides the bar.
 */
package info.jalrelio.pokereval;

import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.Toast;

import info.jalrelio.EquityCalculator;
import info.jalrelio.EquityListener;
import info.jalrelio.Pocket;
import info.jalrelio.Tally;

import java.util.Arrays;

/**
 * Compute ranks for given pockets. All pockets must have a valid 2 card pair.
 */
public final class RankTask extends AsyncTask implements EquityListener {

    /**
     * Static, so it is shared by all tasks. Because the default sizeOf counts each entry as 1, the
     * limit is 1024*1024 entries rather than bytes.
     */
    private static LruCache resultCache  = new LruCache<>(1024 * 1024);
    @Override
    public final void onProgress(int done, int total) {
        // Passes a percentage for the bar plus the raw counts; for example, 250 done of 1000 gives
        // 25.
        publishProgress(new Integer[]{done * 100 / total, done, total});
    }

    MainActivity activity;
    private Integer[] playerIndices;

    private Tally[] computeRanks(final MainActivity... activity) {
        /**
         *  Called by doInBackground.
         */

        this.activity = activity[0];
        playerIndices = this.activity.pocketAdapter.getReadyIndices();
        Log.i(MainActivity.LOG_TAG, "CompleteRankTask for " + Arrays.toString(playerIndices));
        synchronized(this.activity) {
            this.activity.taskTracker.setCompleteTask(this);
        }
        this.activity.runOnUiThread( new ShowProgressRunnable(this));
        // Only preflop results are cached, because the key is built from hole cards alone and any
        // community card would change the outcome.
        if(this.activity.getCommunityCards().length  == 0) {
            /**
             * Only for preflop, use cached results.
             */
            StringBuilder keyBuilder = new StringBuilder();
            Pocket[] pockets = this.activity.collectHoleCards();
            for(Pocket p : pockets) {
                keyBuilder.append(p.toString());
            }
            String key = keyBuilder.toString();
            Tally[] result = (Tally[]) resultCache.get(key);
            if(result == null) {
                result = EquityCalculator.boardOutcomesExact(this.activity.collectHoleCards(),
                        this.activity.getCommunityCards(),
                        this);
                // An empty result is not cached, so a later run computes it again.
                if(result.length > 0) {
                    resultCache.put(key, result);
                }
            } else {
                Log.d(MainActivity.LOG_TAG, "got result from cache");
            }
            return result;
        } else {
            return EquityCalculator.boardOutcomesExact(this.activity.collectHoleCards(),
                    this.activity.getCommunityCards(),
                    this);
        }
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return computeRanks((MainActivity[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Tally[] tallies = (Tally[]) result;
        int resultIdx = 0;
        // The tallies must follow the order of playerIndices. tallies[0]'s lost + split + won
        // gives the number of boards in the toast.
        for(int playerIdx : playerIndices) {
            this.activity.pocketAdapter.setResult(playerIdx,
                    tallies[resultIdx++]);
        }
        String descr = String.format(activity.getResources().getString(R.string.progressTextExact),
                (tallies[0].lost + tallies[0].split + tallies[0].won));
        Toast.makeText(this.activity.getApplicationContext(), descr, Toast.LENGTH_LONG).show();
        this.activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void onProgressUpdate(final Object[] values) {
        Integer[] vals = (Integer[]) values;
        activity.progressBar.setProgress(vals[0]);
    }
}
