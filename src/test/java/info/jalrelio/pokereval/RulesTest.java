/*
 * Checks two helpers without driving any screen: which starting-hand classes a top percentage
 * selects, and how reorderResults puts tallies into row order.
 */
package info.jalrelio.pokereval;

import static info.jalrelio.EngineTest.pocket;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.jalrelio.Holding;
import info.jalrelio.Pocket;
import info.jalrelio.Tally;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void topHandsByWeight() {
        // Zero percent selects nothing; 100 selects all 169 classes.
        assertTrue(StartingHands.topHands(0).isEmpty());
        // 5 % of 1326 combinations is 66: AA to ATs
        Set top = StartingHands.topHands(5);
        assertEquals(12, top.size());
        assertTrue(top.contains("ATs") && top.contains("AKo") && !top.contains("QJs"));
        assertEquals(169, StartingHands.topHands(100).size());
    }

    @Test
    public void reorderResultsPutsRangeInItsRow() {
        Holding known = new Holding(pocket("Ah As"));
        Holding unknown = new Holding(new Pocket((byte) -1, (byte) -1));
        Holding range = new Holding(new HashSet<>(Arrays.asList("KK")));
        Tally first = new Tally(1, 0, 0), last = new Tally(2, 0, 0), ranged = new Tally(3, 0, 0);

        // Rows: an empty hand, a known hand, the range, a known hand. Tallies come in with known
        // hands first and the range last, and go out in row order, with no tally for the empty
        // row.
        PocketAdapter middle = new PocketAdapter(null, Arrays.asList(unknown, known, range, known));
        assertArrayEquals(new Tally[] {first, ranged, last},
                RangeRankTask.reorderResults(middle, new Tally[] {first, last, ranged}));
        PocketAdapter end = new PocketAdapter(null, Arrays.asList(known, known, range));
        // With the range row already last, the order is unchanged.
        assertArrayEquals(new Tally[] {first, last, ranged},
                RangeRankTask.reorderResults(end, new Tally[] {first, last, ranged}));
    }
}
