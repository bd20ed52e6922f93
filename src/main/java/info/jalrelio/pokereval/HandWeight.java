/*
 * Pairs a starting-hand class name with its combination weight, and turns a Tally into two text
 * lines whose colored backgrounds act as bars for the win and split percentages. StartingHands
 * adds up the weights to choose hands by their share of all two-card combinations.
 */
package info.jalrelio.pokereval;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import info.jalrelio.Tally;

public class HandWeight {
    /**
     * The weight is the number of two-card combinations in the class: 4 for a suited name ending
     * in s, 12 for an offsuit name ending in o, and 6 for a pair.
     */
    HandWeight(String name) {
        this.name = name;
        if (name.endsWith("s")) {
            this.weight = 4;
        } else if (name.endsWith("o")) {
            this.weight = 12;
        } else {
            this.weight = 6;
        }
    }

    public static SpannableString formatResult(Tally r) {
        SpannableString s;

        if (r == null) {
            s = new SpannableString("                    ");
        } else {
            String t;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            BackgroundColorSpan wonSpan = new BackgroundColorSpan(Color.parseColor("#1A760C"));
            t=String.format("Won:   %.2f", r.winPercent());
            while (t.length() < 10) { t = t + " "; }
            ssb.append(String.format("%-20s\n", t));
            // The first line is 21 characters long including its newline, so the split bar starts
            // at position 21.
            int pos = ssb.length();
            // Each 5 percent colors one character. So 62.5 percent colors 12 characters, and 100
            // percent fills the 20-character line.
            ssb.setSpan(wonSpan, 0, (int) (r.winPercent()/5), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            t = String.format("Split:  %.2f", r.splitPercent());
            while (t.length() < 10) { t = t + " "; }
            BackgroundColorSpan splitSpan = new BackgroundColorSpan(Color.parseColor("#80800D"));
            ssb.append(String.format("%-20s", t));
            ssb.setSpan(splitSpan, pos, pos + (int) (r.splitPercent()/5), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            s = SpannableString.valueOf(ssb);
        }
        return s;
    }
    String name;
    int weight;
}
