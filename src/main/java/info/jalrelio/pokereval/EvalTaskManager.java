/*
 * Tracks at most one evaluation task per mode. Each setter cancels, with interruption, the task
 * already held for its mode before storing the new one, and cancelAll stops and forgets every
 * stored task.
 */
package info.jalrelio.pokereval;

import android.os.AsyncTask;
import android.util.Log;

public final class EvalTaskManager {
    private final String[] modeNames = {"Complete", "Random", "Range", "RandomRange"};
    /**
     * Slot i holds the task for modeNames[i]: 0 complete, 1 random, 2 range, 3 random-range; null
     * means no task for that mode.
     */
    private AsyncTask[] tasks = new AsyncTask[]{null, null, null, null};

    public final void cancelAll() {
        for (int i = 0; i < this.tasks.length; ++i) {
            if (this.tasks[i] != null) {
                Log.i("POKERMATE", "Canceling " + modeNames[i]);
                this.tasks[i].cancel(true);
                // Clearing the slot keeps a later cancelAll from cancelling the same task again.
                this.tasks[i] = null;
            }
        }
    }

    public final void setCompleteTask(RankTask task) {
        if(this.tasks[0] != null) {
            this.tasks[0].cancel(true);
        }
        this.tasks[0] = task;
    }

    public final void setRandomTask(RandomRankTask task) {
        if(this.tasks[1] != null) {
            this.tasks[1].cancel(true);
        }
        this.tasks[1] = task;
    }

    public final void setRandomRangeTask(RandomRangeRankTask task) {
        if(this.tasks[3] != null) {
            this.tasks[3].cancel(true);
        }
        this.tasks[3] = task;
    }

    public final void setRangeTask(RangeRankTask task) {
        if(this.tasks[2] != null) {
            this.tasks[2].cancel(true);
        }
        this.tasks[2] = task;
    }
}
