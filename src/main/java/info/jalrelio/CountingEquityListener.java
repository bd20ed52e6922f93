package info.jalrelio;

/** Wrapper for listener overrides and counts for repetitions.
 * In other words, just calls through after 'N' repetitions.
 * 
 */
final class CountingEquityListener implements EquityListener {
	private int interval, lastDone, calls, wraps; 
	private EquityListener delegate;
	private int multiplier, total;

	CountingEquityListener(int numPairs, EquityListener delegate, int multiplier, int total) {
		this.interval = numPairs;
		this.delegate = delegate;
		this.multiplier = multiplier;
		this.total = total;
		wraps = lastDone = calls = 0;
	}
    
	@Override
	public final void onProgress(int done, int max) {
		// A drop in done marks the start of the next pocket's run.
		if (done < lastDone) {
			wraps++;
		}
		lastDone = done;
		
		// Reports multiplier*wraps + done against total; numPairs 0 would throw here.
		if ((calls++ % interval) == 0) {
			delegate.onProgress((multiplier * wraps) + done, total);
		}
	}
	@Override
	public final boolean isCancelled() {
		return delegate.isCancelled();
	}
}
