/*
 * Computes range equity for the ready rows. It uses 1000000 sampled boards when the combination
 * count exceeds 1000000, and exact enumeration otherwise. Reordered results go into a static
 * LruCache shared by every instance, keyed on the sorted range, hole cards, board and mode.
 * Progress arrives through EquityListener and goes through publishProgress to the progress bar.
 * onPostExecute writes each Tally, shows a toast with the outcome count, and hides the bar.
 */
package info.jalrelio.pokereval;

import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import info.jalrelio.EquityCalculator;
import info.jalrelio.EquityListener;
import info.jalrelio.Holding;
import info.jalrelio.Pocket;
import info.jalrelio.Tally;

public final class RangeRankTask extends AsyncTask implements EquityListener {
    private Integer[] pocketIndices;
    /**
     * With the default sizeOf of one per entry, the limit is 1048576 entries.
     */
    private static LruCache resultCache = new LruCache(1048576);
    MainActivity activity;
    private boolean exactResult;

    // Moves the range result (last entry) to the position of the range pocket
    protected static Tally[] reorderResults(PocketAdapter pa, Tally[] o) {
        LinkedList l = new LinkedList(Arrays.asList(o));

        // nKnown counts the known pockets ahead of the first non-pocket entry, which is the
        // range's place among the ready rows. Example: [known, range, known] gives [t1, t2, tR]
        // with nKnown 1, so tR moves to make [t1, tR, t2]. A range in last place leaves the order
        // unchanged.
        int nKnown = 0;
        for (Object ho: pa.pockets) {
            Holding h = (Holding) ho;
            if (! h.isPockets()) {
                break;
            }
            if (h.getPockets().isKnown()) {
                nKnown++;
            }
        }
        if (nKnown != l.size() - 1) {
            l.add(nKnown, l.remove(l.size() - 1));
        }
        return (Tally[]) l.toArray(new Tally[l.size()]);
    }
    private Tally[] runRangeRank(MainActivity... activities) {
        activity = activities[0];
        synchronized (activity) {
            activity.taskTracker.setRangeTask(this);
        }
        // Views may only be touched on the UI thread, so the progress display is posted there from
        // the background.
        activity.runOnUiThread(new ShowRangeProgressRunnable(this));
        pocketIndices = activity.pocketAdapter.getReadyIndices();
        Log.i("POKERMATE", "RangeRankTask for " + Arrays.toString(pocketIndices));
        List<String>rangePockets = new ArrayList<>();
        for (Pocket p : (Set<Pocket>) RandomRangeRankTask.expandRanges(activity.pocketAdapter.getRange())) {
            rangePockets.add(p.toString());
        }
        // Sorting gives one range the same key whatever order the set iterates in.
        Collections.sort(rangePockets);
        String cacheKey = rangePockets.toString();
        for (Pocket p : activity.collectHoleCards()) {
            cacheKey = cacheKey + p.toString();
        }
        for (byte b : activity.getCommunityCards()) {
            cacheKey = cacheKey + b + ", ";
        }

        Log.i("POKERMATE", String.format("RangeRangeTask for %d pockets and Range %s", activity.collectHoleCards().length, activity.pocketAdapter.getRange()));
        Tally[] ret;
        if (EquityCalculator.countCombinations(activity.collectHoleCards(), RandomRangeRankTask.expandRanges(activity.pocketAdapter.getRange()), activity.getCommunityCards()) > 1000000) {
            exactResult = false;
            // The suffix keeps sampled and exact results under different keys.
            cacheKey = cacheKey + 1000000;
            Tally[] o = (Tally[]) resultCache.get(cacheKey);
            if (o == null) {
                Log.d("POKERMATE", "missed cache: " + cacheKey);
                o = EquityCalculator.rangeOutcomes(activity.collectHoleCards(), RandomRangeRankTask.expandRanges(activity.pocketAdapter.getRange()), activity.getCommunityCards(), 1000000, this);
                ret = reorderResults(activity.pocketAdapter, o);
                // Empty results are not cached, so that case is computed again next time.
                if (ret.length > 0) {
                    resultCache.put(cacheKey, ret);
                }
            } else {
                // Cached arrays are already reordered, so a hit is returned as it is.
                ret = o;
            }
        } else {
            exactResult = true;
            cacheKey = cacheKey + "exact";
            Tally[] o = (Tally[]) resultCache.get(cacheKey);
            if (o == null) {
                Log.d("POKERMATE", "missed cache" + cacheKey);
                o = EquityCalculator.rangeOutcomesExact(activity.collectHoleCards(), RandomRangeRankTask.expandRanges(activity.pocketAdapter.getRange()), activity.getCommunityCards(), this);
                ret = reorderResults(activity.pocketAdapter, o);
                if (ret.length > 0) {
                    resultCache.put(cacheKey, ret);
                }
            } else {
                ret = o;
            }
        }
        return ret;
    }

    @Override
    public final void onProgress(final int i, final int max) {
        // Sends the percentage first: 250000 of 1000000 gives 25. onProgressUpdate uses only that
        // value.
        this.publishProgress(new Integer[] {i * 100 / max, i, max});
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return runRangeRank((MainActivity[]) params);
    }

    @Override
    protected final void onPostExecute(final Object r) {
        int i = 0;
        Tally[] results = (Tally[]) r;
        for (int holeCardsIndex : pocketIndices) {
            activity.pocketAdapter.setResult(holeCardsIndex, results[i++]);
        }
        String template = activity.getResources().getString(exactResult ? R.string.progressTextExact : R.string.progressTextRandom);
        Tally rc = results[0];
        // won + lost + split of the first Tally is the number of boards counted, inserted into the
        // exact or sampled message.
        Toast toast = Toast.makeText(activity.getApplicationContext(), String.format(template, rc.won + rc.lost + rc.split), Toast.LENGTH_LONG);
        toast.show();
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
    @Override
    protected final void onProgressUpdate(final Object[] integers) {
        Integer[] i = (Integer[]) integers;
        activity.progressBar.setProgress(i[0]);
    }
}
