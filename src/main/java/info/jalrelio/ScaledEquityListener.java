package info.jalrelio;

/** Wrapper for listener overrides and counts for repetitions.
 * In other words, just calls through after 'N' repetitions.
 * Progress of each sub-calculation restarts from zero, so restarts are
 * counted and scaled to give overall progress.
 *
 */
final class ScaledEquityListener implements EquityListener {
	private int interval, lastDone, calls, wraps;
	private EquityListener delegate;
	private int multiplier, total;

	ScaledEquityListener(int numPairs, EquityListener pl,
			int samplesPerPair, int total) {
		interval = numPairs;
		delegate = pl; multiplier = samplesPerPair; this.total = total;
		wraps = lastDone = calls = 0;
	}
    
	@Override
	public final void onProgress(int done, int max) {
		// Progress falling below the previous value counts as a new sub-calculation.
		if (done < lastDone) {
			wraps++;
		}
		lastDone = done;
		// Forwards every interval-th call only; interval 0 throws. Example: multiplier 990 with
		// one wrap at done 500 reports 1490.
		if ((calls++ % interval) == 0) delegate.onProgress(multiplier * wraps + done, total);
	}
	@Override
	public final boolean isCancelled() {
		return delegate.isCancelled();
	}
}
