package info.jalrelio;

/**
 * Equity result-ettes
 * 
 *
 */
public final class Tally
{
	/**
	 * Creates a new Tally object.
	 * 
	 * @param wins
	 *            number of times other players lost
	 * @param losses
	 *            number of times other players won
	 * @param ties
	 *            tied with another player
	 */
	public Tally(int wins, int losses, int ties)
	{
		won = wins; lost = losses; split = ties; 
	}

	public final int won, lost, split;

	public final double winPercent()
	{
		// With all three counts zero this returns NaN; the int sum can overflow beyond
		// Integer.MAX_VALUE.
		return (100. * won) / (won + lost + split);
	}

	public final double splitPercent()
	{
		return (100. * split) / (won + lost + split);
	}

	@Override
	public final String toString()
	{
		return String.format("won = %d, lost = %d, split = %d", won, lost, split);
	}

}
