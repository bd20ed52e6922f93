/*
 * Holds one player's hand as either a fixed Pocket or a range Set. Each constructor sets exactly
 * one and leaves the other null, so the getters throw IllegalArgumentException for the wrong kind.
 */
package info.jalrelio;

import java.util.Set;

/** Holding of a player: either known pocket cards or a range of pockets.
 *
 */
public final class Holding {
	private final Pocket pockets;
	private final Set range;
	/**
	 * Starts null, and nothing in this class assigns it later.
	 */
	public Tally result;
	
	public Holding(Pocket cards) {
		this.pockets = cards;
		this.range = null;
		result = null;
	}
	
	public Holding(Set range) {
		this.range = range;
		this.pockets = null;		
		result = null;
	}
	
	public final boolean isPockets() { return pockets != null; }
	public final boolean isRange() { return range != null; }

	public final Pocket getPockets() {
		if (!isPockets()) throw new IllegalArgumentException("Not Pockets");
		return pockets;
	}
	public final Set getRange() {
		if (!isRange()) throw new IllegalArgumentException("Not Range");
		return range;
	}
}
