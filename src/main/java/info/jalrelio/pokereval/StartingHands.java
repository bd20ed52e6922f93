/*
 * Lists all 169 starting-hand classes in one fixed ranking order. topHands answers which classes
 * make up a given percentage of all two-card combinations. It sums every class's weight for the
 * total, then takes classes from the front until their combined weight reaches the target, so the
 * last class added may overshoot it. The result is a set of class names such as AKs, which callers
 * get as plain strings.
 */
package info.jalrelio.pokereval;

import java.util.HashSet;
import java.util.Set;

public final class StartingHands {
    /**
     * The table holds 13 pairs, 78 suited and 78 offsuit classes. At weights 6, 4 and 12 they sum
     * to 78 + 312 + 936 = 1326, the number of two-card combinations from 52 cards. Order matters,
     * because topHands takes entries from the front, so moving a class changes which percentages
     * include it.
     */
    private static HandWeight [] hands = new HandWeight[] {
        new HandWeight("AA"),
        new HandWeight("KK"),
        new HandWeight("QQ"),
        new HandWeight("AKs"),
        new HandWeight("JJ"),
        new HandWeight("AQs"),
        new HandWeight("KQs"),
        new HandWeight("AJs"),
        new HandWeight("KJs"),
        new HandWeight("TT"),
        new HandWeight("AKo"),
        new HandWeight("ATs"),
        new HandWeight("QJs"),
        new HandWeight("KTs"),
        new HandWeight("QTs"),
        new HandWeight("JTs"),
        new HandWeight("99"),
        new HandWeight("AQo"),
        new HandWeight("A9s"),
        new HandWeight("KQo"),
        new HandWeight("88"),
        new HandWeight("K9s"),
        new HandWeight("T9s"),
        new HandWeight("A8s"),
        new HandWeight("Q9s"),
        new HandWeight("J9s"),
        new HandWeight("AJo"),
        new HandWeight("A5s"),
        new HandWeight("77"),
        new HandWeight("A7s"),
        new HandWeight("KJo"),
        new HandWeight("A4s"),
        new HandWeight("A3s"),
        new HandWeight("A6s"),
        new HandWeight("QJo"),
        new HandWeight("66"),
        new HandWeight("K8s"),
        new HandWeight("T8s"),
        new HandWeight("A2s"),
        new HandWeight("98s"),
        new HandWeight("J8s"),
        new HandWeight("ATo"),
        new HandWeight("Q8s"),
        new HandWeight("K7s"),
        new HandWeight("KTo"),
        new HandWeight("55"),
        new HandWeight("JTo"),
        new HandWeight("87s"),
        new HandWeight("QTo"),
        new HandWeight("44"),
        new HandWeight("22"),
        new HandWeight("33"),
        new HandWeight("K6s"),
        new HandWeight("97s"),
        new HandWeight("K5s"),
        new HandWeight("76s"),
        new HandWeight("T7s"),
        new HandWeight("K4s"),
        new HandWeight("K2s"),
        new HandWeight("K3s"),
        new HandWeight("Q7s"),
        new HandWeight("86s"),
        new HandWeight("65s"),
        new HandWeight("J7s"),
        new HandWeight("54s"),
        new HandWeight("Q6s"),
        new HandWeight("75s"),
        new HandWeight("96s"),
        new HandWeight("Q5s"),
        new HandWeight("64s"),
        new HandWeight("Q4s"),
        new HandWeight("Q3s"),
        new HandWeight("T9o"),
        new HandWeight("T6s"),
        new HandWeight("Q2s"),
        new HandWeight("A9o"),
        new HandWeight("53s"),
        new HandWeight("85s"),
        new HandWeight("J6s"),
        new HandWeight("J9o"),
        new HandWeight("K9o"),
        new HandWeight("J5s"),
        new HandWeight("Q9o"),
        new HandWeight("43s"),
        new HandWeight("74s"),
        new HandWeight("J4s"),
        new HandWeight("J3s"),
        new HandWeight("95s"),
        new HandWeight("J2s"),
        new HandWeight("63s"),
        new HandWeight("A8o"),
        new HandWeight("52s"),
        new HandWeight("T5s"),
        new HandWeight("84s"),
        new HandWeight("T4s"),
        new HandWeight("T3s"),
        new HandWeight("42s"),
        new HandWeight("T2s"),
        new HandWeight("98o"),
        new HandWeight("T8o"),
        new HandWeight("A5o"),
        new HandWeight("A7o"),
        new HandWeight("73s"),
        new HandWeight("A4o"),
        new HandWeight("32s"),
        new HandWeight("94s"),
        new HandWeight("93s"),
        new HandWeight("J8o"),
        new HandWeight("A3o"),
        new HandWeight("62s"),
        new HandWeight("92s"),
        new HandWeight("K8o"),
        new HandWeight("A6o"),
        new HandWeight("87o"),
        new HandWeight("Q8o"),
        new HandWeight("83s"),
        new HandWeight("A2o"),
        new HandWeight("82s"),
        new HandWeight("97o"),
        new HandWeight("72s"),
        new HandWeight("76o"),
        new HandWeight("K7o"),
        new HandWeight("65o"),
        new HandWeight("T7o"),
        new HandWeight("K6o"),
        new HandWeight("86o"),
        new HandWeight("54o"),
        new HandWeight("K5o"),
        new HandWeight("J7o"),
        new HandWeight("75o"),
        new HandWeight("Q7o"),
        new HandWeight("K4o"),
        new HandWeight("K3o"),
        new HandWeight("96o"),
        new HandWeight("K2o"),
        new HandWeight("64o"),
        new HandWeight("Q6o"),
        new HandWeight("53o"),
        new HandWeight("85o"),
        new HandWeight("T6o"),
        new HandWeight("Q5o"),
        new HandWeight("43o"),
        new HandWeight("Q4o"),
        new HandWeight("Q3o"),
        new HandWeight("74o"),
        new HandWeight("Q2o"),
        new HandWeight("J6o"),
        new HandWeight("63o"),
        new HandWeight("J5o"),
        new HandWeight("95o"),
        new HandWeight("52o"),
        new HandWeight("J4o"),
        new HandWeight("J3o"),
        new HandWeight("42o"),
        new HandWeight("J2o"),
        new HandWeight("84o"),
        new HandWeight("T5o"),
        new HandWeight("T4o"),
        new HandWeight("32o"),
        new HandWeight("T3o"),
        new HandWeight("73o"),
        new HandWeight("T2o"),
        new HandWeight("62o"),
        new HandWeight("94o"),
        new HandWeight("93o"),
        new HandWeight("92o"),
        new HandWeight("83o"),
        new HandWeight("82o"),
        new HandWeight("72o"),
    };

    /** Return set of hands that represent the top n% of possible hands */
    public static Set topHands(int percent) {
        int maxWeight = 0;
        int currentWeight = 0;
        // nHands is both the number of classes taken so far and the next table index to read.
        int nHands = 0;

        // maxWeight is recomputed on each call; with this table it is 1326.
        for (HandWeight hw : hands) {
            maxWeight += hw.weight;
        }

        // Integer division rounds the target down: 10 percent gives 13260 / 100 = 132.
        int target = percent * maxWeight / 100;

        Set ret = new HashSet();

        // Worked example for 10 percent: adding from AA, the weight reaches 130 at T9s, still
        // below 132, so A8s is added too. That ends with 24 classes and a weight of 134. A percent
        // of 0 or less gives an empty set, and 100 adds every class and stops at 1326.
        while (currentWeight < target) {
            ret.add(hands[nHands].name);
            currentWeight += hands[nHands].weight;
            nHands++;
        }


        return ret;
    }
}
