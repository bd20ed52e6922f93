package info.jalrelio;

/** Callback for equity calculations to report progress and to abort computation interactively. */
public interface EquityListener {
	/** Callback method occasionally called to indicate progression and check for cancel.
	 * 
	 * @param progress number of steps completed.
	 * @param goal total to be completed.
	 */
	void onProgress(int progress, int goal);

	/** Method must return true to cancel calculation. */
	boolean isCancelled();
}
