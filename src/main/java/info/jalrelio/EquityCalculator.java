package info.jalrelio;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.io.ByteSource;
import com.google.common.io.Resources;
import com.google.common.primitives.Bytes;

import info.jalrelio.pokereval.RangeComparator;

import lombok.SneakyThrows;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

/** Hold'em equity calculator based on precalculated hand lookup tables.
 *
 */
public class EquityCalculator {
	/**
	 * Shared by every instance and filled once by load(); rank() and lookupIndex() need load() to
	 * have run first. A row is null where parseLine found no successor node greater than zero.
	 */
	private static int[][] handTable;
	private static int[] nonFlushRanks, flushRanks;

	/**
	 * Scratch buffers that rank() overwrites on every call, so one instance must not rank from two
	 * threads at once. The static calculators create a fresh instance per call.
	 */
	private byte[] suitCounts = new byte[4];
	// cards of flushing suite
	private byte[] flushCards = new byte[7];

	// lookup binomial coefficient, a.k.a. 'choose' or nCk
	static int binomial(int n, int k) {
		// The product is kept in a long and divided only at the end. Each step stays exact because
		// the product of i consecutive integers is divisible by i!. Example: binomial(47, 5) =
		// 43*44*45*46*47 / 120 = 1533939. With k = 0 both loops are skipped and the result is 1.
		long f = 1;
		for (int i = n - k + 1; i <= n; i++) {
			f *= i;
		}
		for (int i = 1; i <= k; i++) {
			f /= i;
		}
		return (int)f; 
	}

	/**
	 * Starts at the node of the first card's rank (card >> 2, 0-12) and follows one edge per
	 * further card's rank, so cards[0..numCards) decides the path. The returned node indexes
	 * flushRanks or nonFlushRanks.
	 */
	private static int lookupIndex(byte[] cards, int numCards) 
	{
		// lookup hand value by traversing acyclic graph stored in array
		int p = cards[0] >> 2;
		for (int i = 1; i < numCards; i++)
		{
			p = handTable[p][cards[i] >> 2];
		}
		return p;
	}

	/**
	 * Board entries of -1 are unknown and are not counted. Result = available opponent pockets ×
	 * boards completing the remaining 5 - numDealt cards.
	 */
	public static int countCombinations(Pocket[] hands, Set range, byte[] board)
	{
		int numDealt = 0;
		// count cards remaining in deck after dealing hands and board
		Deck deck = new Deck();
		deck.dealHands(hands);
		deck.dealCards(board);
		for (byte b: board) {
			if (b != -1)
				numDealt++;
		}
		// count range of opponent's hands whose cards aren't dealt already
		int count = availablePockets(deck, range).size();
		// Minus 2 for the opponent pocket's own cards. Example: 47 left with 3 board cards gives
		// binomial(45, 2) = 990 boards per pocket.
		return binomial(deck.remainingCards().length - 2, 5 - numDealt) * count;
	}
	
    /**
     * Here range holds Strings such as "TT", "AKs" or "AKo". Equal first two chars mean a pair.
     * Every other entry goes to bucket rank*2 + (suited ? 1 : 0), e.g. "AKo" → 12*2 = 24. Output
     * lists pairs first, then buckets from the highest index down.
     */
    public static String formatRange(Set range) {
    	List pairs = new ArrayList();
    	List offs = new ArrayList(26);
    	for (int i = 0; i < 26; i++) {
    		offs.add(new ArrayList());
		}
    	for (String pocket : (Set<String>) range ) {
    		if (pocket.charAt(0) == pocket.charAt(1)) {
    			pairs.add(pocket);
    		} else {
    			// A first char missing from this string gives index -1, so the bucket index is
    			// negative and get() throws.
    			String f = "23456789TJQKA";
    			int fst = f.indexOf(pocket.charAt(0));
    			int idx = (pocket.charAt(2) == 'o') ? 0   : 1; 
    			idx += fst << 1;
    			((List)offs.get(idx)).add(pocket);
    		}
		}
    	Collections.sort(pairs, new RangeComparator());
    	for (int i = 0; i < offs.size(); i++) {
			Collections.sort((List)offs.get(i), new RangeComparator());
			offs.set(i, RangeComparator.formatPlus((List)offs.get(i)));
		}
    	pairs = RangeComparator.formatAcePlus(pairs);
    	
        Joiner joiner = Joiner.on(", ").skipNulls(); 

        // add back highcard + pairs
        for (int i = offs.size() - 1; i >= 0; i--) {
			pairs.addAll((List)offs.get(i));
		}
        return joiner.join(pairs);
	}
	
    
	/**
	 * Here range holds Pocket objects. The set undealt holds the cards still in the deck, as boxed
	 * Bytes, so the byte fields match by value. A pocket is kept only if both of its cards are still
	 * undealt.
	 */
	private static Set availablePockets(Deck deck, Set range) {
		Set avail = new HashSet();
		Set undealt = new HashSet();
		byte[] remaining = deck.remainingCards();
		for (int i = 0; i < remaining.length; i++) {
			undealt.add(remaining[i]);			
		}
		for (Iterator it = range.iterator(); it.hasNext();) {
			Pocket pocket = (Pocket) it.next();
			if (undealt.contains(pocket.firstCard) && undealt.contains(pocket.secondCard)) {
				avail.add(pocket);
			}
		}
		return avail;
	}
	
    /** Read precalculated table from Resources, or parse to construct if file missing/bad.
     * 
     * @param resourceName name of the source file for building the lookup table; the serialized
     * table is read from this name with ".kryo" appended.
     */
    @SneakyThrows
    public static synchronized void load(String resourceName) {
        // Idempotent under the class lock. The .kryo stream must hold handTable, flushRanks and
        // nonFlushRanks in exactly this order. Any exception there falls through to rebuilding all
        // three arrays from the text resource.
        if (handTable == null) {
        	Input input = null;
			try {
				ByteSource bsource = Resources.asByteSource(Resources.getResource(resourceName+".kryo"));
				input = new Input(bsource.openStream());
				Kryo kryo = new Kryo();

				handTable = kryo.readObject(input, int[][].class);
		        flushRanks = kryo.readObject(input, int[].class);
		        nonFlushRanks = kryo.readObject(input, int[].class);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) input.close();
			}
			List<String> lines = Resources.asCharSource(Resources.getResource(resourceName), Charset.defaultCharset()).readLines();
        	// One node per text line; a file with more than 76154 lines throws
        	// ArrayIndexOutOfBoundsException.
        	handTable = new int[76154][];
        	flushRanks = new int[76154];
        	nonFlushRanks = new int[76154];
        	int i = 0;
            for (String lin : lines) {
            	parseLine(lin, handTable, flushRanks, nonFlushRanks, i);
            	i++;
			}
        }
    }
    /**
     * Expected tab-separated columns: an ignored leading int, 13 successor nodes (one per rank),
     * flush rank, non-flush rank, then one token and four ints that are skipped. A short or
     * non-numeric line throws from Scanner.
     */
    private static boolean parseLine(String line, int[][] handTable, int[] flushRanks, int[] nonFlushRanks, int i) {

    	Scanner linscan = new Scanner(line).useDelimiter("\t").useLocale(Locale.US);
		// The node index comes from line order (i), not from this column.
		linscan.nextInt();
		boolean null_lut = true;
		int[] newLut = new int[13];
		for (int j = 0; j < newLut.length; j++) {
			newLut[j] = linscan.nextInt();
			if (newLut[j] > 0)
				null_lut = false;
		}
		if (null_lut) {
			handTable[i] = null; // drop unneeded subtrees to save memory
		} else {
			handTable[i] = newLut;
		}
		flushRanks[i] = linscan.nextInt();
		nonFlushRanks[i] = linscan.nextInt();
		//skip advanced features (bits/flags...)
	    linscan.next(); linscan.nextInt(); linscan.nextInt();linscan.nextInt();linscan.nextInt();
	    linscan.close();
		return true;
	}

	/** Number of iterations used by the four-argument rangeOutcomes. */
    private static final int ITER_MIN = 100000;

    /**
	 * Calculate equities for a set of hands against a range in a given game state.
	 * 
	 * This is a wrapper around boardOutcomes, which is the real calculator. The deck is populated
	 * with cards from communal board and hands, iterations are divided between the potential pair(s)
	 * that match the range of hands, and results are summed. The tallies have one element more
	 * than the hands passed as parameters; the last one is for the range.
	 *  
	 * @param hands - the opponents
	 * @param range - this field's range.
	 * @param knownCommunal
	 * @param iterations unused; ITER_MIN iterations are used instead.
	 * @return array of Tally, one for each player.
	 */
    public static Tally[] rangeOutcomes(Pocket[] hands, Set range, byte[] knownCommunal, int iterations) {
    	return rangeOutcomes(hands, range, knownCommunal, ITER_MIN, null);
    }
	
    /**
     * The last slot of handsAndRange holds each available range pocket in turn. Its tallies are
     * summed, so every pocket weighs the same.
     */
    public static Tally[] rangeOutcomes(Pocket[] hands, Set range, byte[] knownCommunal,
              int iterations, EquityListener pl)
    {
		Tally[] equityTally = new Tally[hands.length + 1];
		Pocket[] handsAndRange = new Pocket[hands.length + 1];
		for (int i = 0; i < hands.length; i++) {
			handsAndRange[i] = hands[i];
		}
		for (int i = 0; i < equityTally.length; i++) {
			equityTally[i] = new Tally(0, 0, 0);
		}
		
		Deck deck = new Deck();
		deck.dealHands(hands);
		deck.dealCards(knownCommunal);
			
		Set avail = availablePockets(deck, range);
		// Integer division: 100000 over 7 pockets gives 14285 each, 99995 in total. An empty
		// available set divides by zero.
		int samplesPerPair = iterations / avail.size(); // should be > 1.
		// Forwards only every avail.size()-th progress call, rescaled to the overall count.
		EquityListener ctr = (pl == null) ? null : new CountingEquityListener(avail.size(), pl, samplesPerPair, iterations);
		for (Iterator it = avail.iterator(); it.hasNext();) {
			Pocket pair = (Pocket) it.next();
			handsAndRange[hands.length] = pair;
			Tally[] outcomes = boardOutcomes(handsAndRange, knownCommunal, samplesPerPair, ctr);
			for (int i = 0; i < outcomes.length; i++) {
				equityTally[i] = new Tally(equityTally[i].won + outcomes[i].won,
							   equityTally[i].lost + outcomes[i].lost,
							   equityTally[i].split + outcomes[i].split);
			}
		}
		return equityTally;
	}

    
	/** grand sum version; uses boardOutcomesExact (all possible boards) rather than random boards **/
    public static Tally[] rangeOutcomesExact(Pocket[] hands, Set range, 
            byte[] knownCommunal, EquityListener pl) {
		Deck deck = new Deck();
		deck.dealCards(knownCommunal);
		deck.dealHands(hands);
		
		// count cards of the board already dealt
		int numDealt = 0;
		for (byte b: knownCommunal) {
			if (b != -1) {
				numDealt++;
			}
		}
		// count range of opponent's hands whose cards aren't dealt already
		Set availablePockets = availablePockets(deck, range);
		int numAvailable = availablePockets.size();
		
		// Boards per pocket; the listener total is numAvailable * numOurCombs.
		int numOurCombs = binomial(deck.remainingCards().length - 2, 5 - numDealt);
		EquityListener subListener = pl == null ? null : new ScaledEquityListener(numAvailable, pl, numOurCombs, numAvailable * numOurCombs);
		Tally[] grandOutcomes = new Tally[hands.length + 1];
		for (int i = 0; i < grandOutcomes.length; i++) {
			grandOutcomes[i] = new Tally(0, 0, 0);
		}
		Pocket[] handsAndRange = new Pocket[hands.length + 1];
		for (int i = 0; i < hands.length; i++) {
			handsAndRange[i] = hands[i];
		}
		
		for (Iterator it = availablePockets.iterator(); it.hasNext();) {
			Pocket pair = (Pocket) it.next();
			handsAndRange[hands.length] = pair;

			// collect outcomes
			new Deck(deck).dealHand(pair);
			Tally[] outcomes = boardOutcomesExact(handsAndRange, knownCommunal, subListener);
			// On cancel, the partial sums are discarded and the empty array is returned to the
			// caller.
			if (outcomes.length == 0) return outcomes; // cancelled (sub)
			for (int i = 0; i < outcomes.length; i++) {
				grandOutcomes[i] = new Tally(grandOutcomes[i].won + outcomes[i].won,
								grandOutcomes[i].lost + outcomes[i].lost,
								grandOutcomes[i].split + outcomes[i].split);
			}
		}
		return grandOutcomes;
	}

	// Iterations used by the three-argument boardOutcomes
	private static final int MONTE_CARLO_SIM_COUNT = 100000;

	/**
	 * Calculate hole equities for a set of hands in a given game state.
	 * 
	 * Does a Monte Carlo simulation with MONTE_CARLO_SIM_COUNT simulations.
	 * 
	 * @param hands - array of hands playing by cards 
	 * @param knownCommunal array of communal cards known
	 * @param iterations unused; MONTE_CARLO_SIM_COUNT iterations are used instead.
	 * @return an array of Tally indicating how many sample hands this player won, lost or tied.
	 */
	public static Tally[] boardOutcomes(Pocket[] hands, byte[] knownCommunal,
										  int iterations) 
	{
		return boardOutcomes(hands, knownCommunal, MONTE_CARLO_SIM_COUNT, null);
	}

	public static Tally[] boardOutcomes(Pocket[] hands, byte[] knownCommunal,
										  int iterations,
										  EquityListener pl) {
		Deck deck = new Deck();
		deck.dealHands(hands);
		deck.dealCards(knownCommunal);
		// Progress and cancel are checked every 1% of iterations; below 100 iterations they are
		// never checked.
		int requestedMaxProgress = (iterations / 100);
		EquityCalculator calculator = new EquityCalculator();
		int[] won = new int[hands.length];
		int[] lost = new int[hands.length];
		int[] split = new int[hands.length];
		Arrays.fill(won, 0);
		Arrays.fill(lost, 0);
		Arrays.fill(split, 0);

		// Assumes every hand put exactly 2 cards into the deck; the remainder is the known board.
		int knownCommunalCount = (deck.dealt - (hands.length * 2));
		int[] rankings = new int[hands.length];
		byte[][] communalCopies = new byte[hands.length][];
		// hole cards followed by the known communal cards
		for (int i = 0; i < hands.length; i++) {
			communalCopies[i] = new byte[7];
			System.arraycopy(hands[i].toBytes(), 0, communalCopies[i], 0, 2);
			System.arraycopy(deck.cards, 52 - deck.dealt, communalCopies[i], 2, knownCommunalCount);
		}

		deck.dealRandom(5 - knownCommunalCount);
		int iter = 0;
		int remaining = iterations;
		while (remaining-- > 0) {
			iter++;
			if (requestedMaxProgress > 0 && iter % requestedMaxProgress == 0) {
				// Check now and then to keep calc responsive to events.
				if (pl != null) {
					pl.onProgress(iter, iterations);
					if (pl.isCancelled()) {
						return new Tally[0];
					}
				}
			}

			deck.undealRandom(5 - knownCommunalCount);
			// Lower ranks are stronger. A hand wins only if it is strictly below secondbest, which
			// happens only when no other hand ties the minimum. Example: ranks {3, 3, 7} give
			// winning = 3 and secondbest = 3, so both 3s split and 7 loses.
			int winning = Integer.MAX_VALUE - 1;
			int secondbest = Integer.MAX_VALUE;
			for (int j = 0; j < hands.length; j++) {
				System.arraycopy(deck.cards, 52 - deck.dealt, communalCopies[j], knownCommunalCount + 2,
						5 - knownCommunalCount);
				rankings[j] = calculator.rank(communalCopies[j]);
				if (rankings[j] < winning) {
					winning = rankings[j];
				} else if (rankings[j] < secondbest) {
					secondbest = rankings[j];
				}
			}
			for (int i = 0; i < rankings.length; i++) {
				if (rankings[i] > winning) {
					lost[i]++;
				} else if (rankings[i] < secondbest) {
					won[i]++;
				} else {
					split[i]++;
				}
			}
		}
		Tally[] outcomes = new Tally[hands.length];
		for (int i = 0; i < outcomes.length; i++) {
			outcomes[i] = new Tally(won[i], lost[i], split[i]);
		}
		return outcomes;
	}
	
	/**
	 * Calculate hole equities for a set of hands in a given game state.
	 * 
	 * Uses all possible boards to calculate equity.
	 * 
	 * @param hands - array of hands playing by cards 
	 * @param knownCommunal array of communal cards known
	 * @param pl listener for progress and cancellation, may be null
	 * @return an array of Tally indicating how many sample hands this player won, lost or tied.
	 */
	public static Tally[] boardOutcomesExact(Pocket[] hands,
			byte[] knownCommunal, EquityListener pl) {
		Deck deck = new Deck();
		deck.dealCards(knownCommunal);
		deck.dealHands(hands);
		// Unknown board slots (-1) are dropped, as the deck skips them.
		knownCommunal = Bytes.toArray(Collections2.filter(Bytes.asList(knownCommunal), Predicates.not(Predicates.equalTo((byte) -1))));
		byte[] available = deck.remainingCards();
		EquityCalculator calculator = new EquityCalculator();
		int[] won = new int[hands.length];
		int[] lost = new int[hands.length];
		int[] split = new int[hands.length];
		Arrays.fill(won, 0);
		Arrays.fill(lost, 0);
		Arrays.fill(split, 0);

		// Now knownCommunal.length is the number of known cards. Example: with a 3-card
		// flop and 2 hands, 45 cards remain and binomial(45, 2) = 990 boards are enumerated.
		int maxSampleCount = binomial(available.length, 5 - knownCommunal.length); 
		int requestedMaxProgress = maxSampleCount / 100;
		int iter = 0;
		// Yields index tuples into available, not card values.
		Combinations possibleOpponentBoards = new Combinations((byte)available.length, (byte)(5 - knownCommunal.length));
		byte[] opponentBoardChoice = new byte[5 - knownCommunal.length];
		int[] rankings = new int[hands.length];
		byte[][] communalCopies = new byte[hands.length][];
		for (int i = 0; i < hands.length; i++) {
			communalCopies[i] = new byte[7];
			System.arraycopy(hands[i].toBytes(), 0, communalCopies[i], 0, 2);
			System.arraycopy(knownCommunal, 0, communalCopies[i], 2, knownCommunal.length);
		}
		// With a full board there is a single showdown, so each hand's tally totals 1.
		if (knownCommunal.length == 5) { // Optimization when betting on 'river', essentially
			int winning = Integer.MAX_VALUE - 1;
			int secondbest = Integer.MAX_VALUE;
			
			for (int i = 0; i < hands.length; i++) {
				rankings[i] = calculator.rank(communalCopies[i]);
				if (rankings[i] < winning) {
					winning = rankings[i];
				} else if (rankings[i] < secondbest) {
					secondbest = rankings[i];
				}
			} 
			for (int i = 0; i < rankings.length; i++) {
				if (rankings[i] > winning) {
					lost[i]++;
				} else if (rankings[i] < secondbest) {
					won[i]++;
				} else {
					split[i]++;
				}
			}
		} else {
			while (possibleOpponentBoards.hasNext()) {
				byte[] remainingChoice = (byte[]) possibleOpponentBoards.next();
				iter++;
				if (requestedMaxProgress > 0 && iter % requestedMaxProgress == 0) {
					// Check now and then to keep calc responsive to events.
					if (pl != null) {
						pl.onProgress(iter, maxSampleCount);
						if (pl.isCancelled()) {
							return new Tally[0];
						}
					}
				}
				int remaining = 0;
				for (byte opponentCard : remainingChoice) {
					opponentBoardChoice[remaining++] = available[opponentCard];					
				}
			
				int winning = Integer.MAX_VALUE - 1;
				int secondbest = Integer.MAX_VALUE;
				for (int j = 0; j < hands.length; j++) {
					System.arraycopy(opponentBoardChoice, 0, communalCopies[j], knownCommunal.length + 2,
							opponentBoardChoice.length);
					rankings[j] = calculator.rank(communalCopies[j]);
					if (rankings[j] < winning) {
						winning = rankings[j];
					} else if (rankings[j] < secondbest) {
						secondbest = rankings[j];
					}
				}
				for (int i = 0; i < rankings.length; i++) {
					if (rankings[i] > winning) {
						lost[i]++;
					} else if (rankings[i] < secondbest) {
						won[i]++;
					} else {
						split[i]++;
					}
				}
			}
		}
		Tally[] outcomes = new Tally[hands.length];
		for (int i = 0; i < outcomes.length; i++) {
			outcomes[i] = new Tally(won[i], lost[i], split[i]);
		}
		return outcomes;
	}

	/** Determine hand strength of the current best 5 card pokerhand.
	 * The hand comes from either the suite/flush table or non suite/flush table depending
     * on whether 5 or more cards of a given suite have been dealt.
	 * @param cards the cards from which to compute hand strength, including either hole cards, 
	 * community cards or both.
	 * @return integer ranking for this hand; lower is stronger.
	 */
    public final int rank(byte[] cards) {
        int numFlushing = 0;

        // Reset, since the buffers persist from the previous call.
        for (int i = 0; i < 4; i++) suitCounts[i] = 0;
        for (byte card : cards) {
        	suitCounts[card & 3]++;
        }

        for (int i = 0; i <= 3; i++)
        {
            if (suitCounts[i] < 5) continue;

            for (byte card : cards) {
            	if ((card & 3) == i) flushCards[numFlushing++] = card;
			}

            return flushRanks[lookupIndex(flushCards, numFlushing)];
        }
        return nonFlushRanks[lookupIndex(cards, cards.length)];
    }

}
