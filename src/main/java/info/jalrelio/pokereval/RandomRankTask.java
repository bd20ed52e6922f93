/*
 * Samples 100000 boards for the ready pockets with no range involved, writes each Tally to its
 * row, and then starts RankTask.
 */
package info.jalrelio.pokereval;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Arrays;

import info.jalrelio.EquityCalculator;
import info.jalrelio.Tally;

public final class RandomRankTask extends AsyncTask {
    private Integer[] pocketIndices;
    private MainActivity activity;

    public RandomRankTask() {
    }

    private Tally[] runRandomSimulation(MainActivity... activities) {
        activity = activities[0];
        synchronized (activity) {
            activity.taskTracker.setRandomTask(this);
        }
        // The indices are fixed before the simulation, so onPostExecute can give the i-th result
        // to the i-th ready row.
        pocketIndices = activity.pocketAdapter.getReadyIndices();
        Log.i("POKERMATE", "RandomRankTask for " + Arrays.toString(pocketIndices));
        return EquityCalculator.boardOutcomes(activity.collectHoleCards(), activity.getCommunityCards(), 100000);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return runRandomSimulation((MainActivity[]) params);
    }

    @Override
    protected final void onPostExecute(Object r) {
        int i = 0;


        Tally[] results = (Tally[]) r;
        for (int holeCardIndex : pocketIndices) {
            activity.pocketAdapter.setResult(holeCardIndex, results[i++]);
        }
        // Started from onPostExecute, so the next task is launched on the UI thread as AsyncTask
        // requires.
        new RankTask().execute(new MainActivity[] {activity});
    }
}
