/*
 * Runs a quick sampled estimate of 100000 boards for the ready pockets against the range, shows
 * it, and then starts RangeRankTask for the longer count. It registers with the activity's task
 * tracker and keeps the ready indices for onPostExecute.
 */
package info.jalrelio.pokereval;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import info.jalrelio.EquityCalculator;
import info.jalrelio.HandRange;
import info.jalrelio.Pocket;
import info.jalrelio.Tally;

public final class RandomRangeRankTask extends AsyncTask {
    private MainActivity activity;
    private Integer[] pocketIndices;

    /**
     * Parses each range string into pockets. Duplicates merge in the set, and a string that fails
     * to parse is logged and skipped, so the result may be empty.
     */
    public static Set expandRanges(Set<String> strings) {
        Set<Pocket> ret = new HashSet<Pocket>();
        for (String s : strings) {
            try { ret.addAll(HandRange.parse(s));
            } catch (Exception e) {
                Log.e("POKERMATE", "Cannot add range" + e);
            }
        }
        return ret;
    }
    private Tally[] runRangeSimulation(MainActivity ... activities) {
        activity = activities[0];
        synchronized (this) {
            activity.taskTracker.setRandomRangeTask(this);
        }
        pocketIndices = activity.pocketAdapter.getReadyIndices();
        Log.i("POKERMATE", "RandomRangeRankTask for " + Arrays.toString(pocketIndices) + (isCancelled() ? " (cancelled)" : " not cancelled"));
        Tally[] o = EquityCalculator.rangeOutcomes(activity.collectHoleCards(), expandRanges(activity.pocketAdapter.getRange()), activity.getCommunityCards(), 100000);
        // The calculator returns the range's tally last; reordering moves it to the range's row.
        return RangeRankTask.reorderResults(activity.pocketAdapter, o);
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return runRangeSimulation((MainActivity[]) params);
    }

    @Override
    protected final void onPostExecute(final Object r) {
        int i = 0;
        Tally results[] = (Tally[]) r;
        for (int holeCardsIndex : pocketIndices) {
            activity.pocketAdapter.setResult(holeCardsIndex, results[i++]);
        }
        // This is called from onPostExecute, so the next task starts on the UI thread, where
        // AsyncTask.execute has to be called.
        new RangeRankTask().execute(new MainActivity[] {activity});
    }
}
