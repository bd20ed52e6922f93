/*
 * Holds two hole cards as bytes, with -1 meaning unknown; isKnown needs both cards set.
 */
package info.jalrelio;

/** 2 cards (hole pockets); abstracted with byte value 0-51, or -1 unknown.
 * 
 *
 */
public final class Pocket {
	public final byte firstCard, secondCard;
	
	public Pocket(byte first, byte second) {
		firstCard = first;
		secondCard = second;
	}
	
	public final boolean isKnown() {
		return firstCard != -1 && secondCard != -1;
	}
		
	/**
	 * A new array on each call, so changing it leaves this Pocket unchanged.
	 */
	public final byte[] toBytes() { 
		return new byte[] {firstCard, secondCard};
	}
	
	@Override public final String toString() {
		return Card.cardName(firstCard) + Card.cardName(secondCard);
	}
}
