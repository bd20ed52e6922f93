package info.jalrelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class EngineTest {

    @BeforeClass
    public static void loadTable() {
        EquityCalculator.load("carddag");
    }

    /** "Ah Kd" to card values. */
    public static byte[] cards(String names) {
        String[] split = names.split(" ");
        byte[] result = new byte[split.length];
        for (int i = 0; i < split.length; i++) {
            result[i] = Card.encode(Card.rankIndex(split[i].substring(0, 1)), (byte) "hscd".indexOf(split[i].charAt(1)));
        }
        return result;
    }

    public static Pocket pocket(String names) {
        byte[] c = cards(names);
        return new Pocket(c[0], c[1]);
    }

    private static int rank(String names) {
        return new EquityCalculator().rank(cards(names));
    }

    @Test
    public void handTableOrdersHands() {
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
        assertEquals(rank("Ah Ad Kc Ks Qh 3d 2c"), rank("As Ac Kh Kd Qd 3h 2s"));
        // a pair over high card, high card by its kickers
        assertTrue(rank("2h 2d Ac Ks Qh 9d 7c") < rank("Ah Jd 9c 7s 5h 4d 2c"));
        assertTrue(rank("Ah Jd 9c 7s 5h 4d 2c") < rank("Ah Td 9c 7s 5h 4d 2c"));
    }

    @Test
    public void fullBoardHasOneShowdown() {
        Pocket[] hands = {pocket("Ah As"), pocket("Kh Ks")};
        Tally[] won = EquityCalculator.boardOutcomesSampled(hands, cards("2c 7d 9h Js 3c"), null);
        assertEquals("won = 1, lost = 0, split = 0", won[0].toString());
        assertEquals("won = 0, lost = 1, split = 0", won[1].toString());
        Tally[] plays = EquityCalculator.boardOutcomesSampled(hands, cards("Qd Jd Td 9d 8d"), null);
        assertEquals(1, plays[0].split);
        assertEquals(1, plays[1].split);
    }
}
