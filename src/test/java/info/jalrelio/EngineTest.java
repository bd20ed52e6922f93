/*
 * Tests the engine directly: hand ranks from the table loaded once per class, showdown tallies,
 * range parsing and formatting, deck bookkeeping, combination order and counts. The cards and
 * pocket helpers turn text such as "Ah Kd" into card values and are reused by the app tests.
 */
package info.jalrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class EngineTest {

    /**
     * Runs once before the tests of the class, so the table is loaded before the first rank call.
     */
    @BeforeClass
    public static void loadTable() {
        EquityCalculator.load("carddag");
    }

    /** "Ah Kd" to card values. */
    public static byte[] cards(String names) {
        // Names are separated by single spaces; each is a rank letter followed by a suit letter.
        String[] split = names.split(" ");
        byte[] result = new byte[split.length];
        for (int i = 0; i < split.length; i++) {
            // The suit is the letter's position in "hscd" (h = 0, d = 3); a letter outside it
            // gives -1.
            result[i] = Card.encode(Card.rankIndex(split[i].substring(0, 1)), (byte) "hscd".indexOf(split[i].charAt(1)));
        }
        return result;
    }

    public static Pocket pocket(String names) {
        byte[] c = cards(names);
        // Only the first two names are used.
        return new Pocket(c[0], c[1]);
    }

    private static int rank(String names) {
        return new EquityCalculator().rank(cards(names));
    }

    @Test
    public void handTableOrdersHands() {
        // Seven cards go in and the best five are ranked, so the royal flush takes rank 1 despite
        // the two extra cards.
        assertEquals(1, rank("Ah Kh Qh Jh Th 2c 3d"));
        // straight flush over four of a kind, four of a kind over full house
        assertTrue(rank("9h 8h 7h 6h 5h Ac Ad") < rank("Ac Ad Ah As Kd 2c 3s"));
        assertTrue(rank("Ac Ad Ah As Kd 2c 3s") < rank("Kc Kd Ks Ah Ad 9s 7c"));
        // full house over flush over straight
        assertTrue(rank("Kc Kd Ks 2h 2d 9s 7c") < rank("Ah Qh 9h 7h 3h 2c 4d"));
        assertTrue(rank("Ah Qh 9h 7h 3h 2c 4d") < rank("Ts 9d 8c 7h 6s 2d 2c"));
        // the wheel is the lowest straight, still above three of a kind
        assertTrue(rank("2d 3c 4s 5h 6h 9d Jc") < rank("Ah 2d 3c 4s 5h 9d Jc"));
        assertTrue(rank("Ah 2d 3c 4s 5h 9d Jc") < rank("Ah Ad Ac Ks Qh 3d 2c"));
        // two pair decided by the kicker, equal hands in other suits split
        assertTrue(rank("Ah Ad Kc Ks Qh 3d 2c") < rank("Ah Ad Kc Ks Jh 3d 2c"));
        // The same hand in other suits gets the same rank.
        assertEquals(rank("Ah Ad Kc Ks Qh 3d 2c"), rank("As Ac Kh Kd Qd 3h 2s"));
        // a pair over high card, high card by its kickers
        assertTrue(rank("2h 2d Ac Ks Qh 9d 7c") < rank("Ah Jd 9c 7s 5h 4d 2c"));
        assertTrue(rank("Ah Jd 9c 7s 5h 4d 2c") < rank("Ah Td 9c 7s 5h 4d 2c"));
    }

    @Test
    public void fullBoardHasOneShowdown() {
        Pocket[] hands = {pocket("Ah As"), pocket("Kh Ks")};
        // With all five board cards known there is exactly one board, so each tally counts a
        // single result.
        Tally[] won = EquityCalculator.boardOutcomesExact(hands, cards("2c 7d 9h Js 3c"), null);
        assertEquals("won = 1, lost = 0, split = 0", won[0].toString());
        assertEquals("won = 0, lost = 1, split = 0", won[1].toString());
        // The straight flush on the board plays for both hands, so each records one split.
        Tally[] plays = EquityCalculator.boardOutcomesExact(hands, cards("Qd Jd Td 9d 8d"), null);
        assertEquals(1, plays[0].split);
        assertEquals(1, plays[1].split);
    }

    @Test
    public void parseHandRanges() {
        // A pair class is six suit pairs, so JJ-QQ gives 12 and QQ+ (QQ, KK, AA) gives 18.
        assertEquals(6, HandRange.parse("QQ").size());
        assertEquals(12, HandRange.parse("JJ-QQ").size());
        assertEquals(18, HandRange.parse("QQ+").size());
        assertEquals(12, HandRange.parse("AK").size());
        assertEquals(12, HandRange.parse("AKo").size());
        // An offsuit class has 12 combinations, so A9o, ATo and AJo give 36, as do KTo, KJo and
        // KQo.
        assertEquals(36, HandRange.parse("A9o-AJo").size());
        assertEquals(36, HandRange.parse("KTo+").size());
        // A suited class has 4 combinations, so three classes give 12 and ATs to AKs give 16.
        assertEquals(12, HandRange.parse("A9s-AJs").size());
        Set<Pocket> suited = HandRange.parse("ATs+");
        assertEquals(16, suited.size());
        for (Pocket p : suited) {
            // The low two bits of a card value are taken as its suit.
            assertEquals(p.firstCard & 3, p.secondCard & 3);
            assertEquals('A', p.toString().charAt(0));
        }
        for (Pocket p : (Set<Pocket>) HandRange.parse("AKo")) {
            assertTrue((p.firstCard & 3) != (p.secondCard & 3));
        }
        Exception bad = assertThrows(Exception.class, () -> HandRange.parse("AX"));
        // A class that does not parse throws with exactly this message.
        assertEquals("Didn't match:AX", bad.getMessage());
    }

    @Test
    public void formatRangeJoinsSpans() {
        // Consecutive classes collapse into a plus form reaching the top; 72o stands alone.
        assertEquals("KK+, AQs+, AKo, 72o",
                EquityCalculator.formatRange(new HashSet<>(Arrays.asList("AA", "KK", "AKs", "AQs", "AKo", "72o"))));
        // Input order does not matter; 22 stays alone because 33 to 66 are absent.
        assertEquals("22, 77-99, K9o-KTo",
                EquityCalculator.formatRange(new HashSet<>(Arrays.asList("99", "22", "88", "77", "KTo", "K9o"))));
    }

    @Test
    public void deckDealsEachCardOnce() {
        Deck deck = new Deck().dealCards(cards("Ah Kd"));
        assertEquals(50, deck.remainingCards().length);
        assertFalse(Bytes.contains(deck.remainingCards(), cards("Ah")[0]));
        // Dealing a card twice, or returning a card that was never dealt, is rejected.
        assertThrows(IllegalArgumentException.class, () -> deck.dealCard(cards("Kd")[0]));
        assertThrows(IllegalArgumentException.class, () -> deck.undealCard(cards("Qs")[0]));
        deck.undealHand(pocket("Ah Kd"));
        assertEquals(52, deck.remainingCards().length);
    }

    @Test
    public void combinationsInOrder() {
        Combinations combinations = new Combinations((byte) 4, (byte) 2);
        List<String> seen = new ArrayList<>();
        while (combinations.hasNext()) {
            seen.add(Arrays.toString((byte[]) combinations.next()));
        }
        // Index pairs come in lexicographic order.
        assertEquals("[[0, 1], [0, 2], [0, 3], [1, 2], [1, 3], [2, 3]]", seen.toString());
    }

    @Test
    public void countCombinationsLeavesOutDealtCards() {
        Pocket[] aces = {pocket("Ah As")};
        // 52 cards less two aces, two kings and the flop leave 45, so each of the 6 king pairs has
        // C(45, 2) = 990 turn and river pairs.
        assertEquals(6 * 990, EquityCalculator.countCombinations(aces, HandRange.parse("KK"), cards("2c 7d 9h")));
        byte[] board = {cards("Kh")[0], cards("7d")[0], cards("2c")[0], -1, -1};
        // Kh on the board rules out the three king pairs that use it; -1 marks the open turn and
        // river slots.
        assertEquals(3 * 990, EquityCalculator.countCombinations(aces, HandRange.parse("KK"), board));
    }
}
