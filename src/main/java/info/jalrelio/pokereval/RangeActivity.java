/*
 * Edits a starting-hand range on a 13x13 grid, where each hand string such as "AKo" or "77" maps
 * to one cell. Tapping a cell toggles that hand, and the seek bar replaces the whole selection
 * with the top N percent of hands. The selection arrives and leaves as the "range" String array
 * extra. The summary text comes from toString, which formats selectedHands through
 * EquityCalculator.formatRange.
 */
package info.jalrelio.pokereval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.jalrelio.EquityCalculator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RangeActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
    private Set<String> selectedHands = new HashSet<>(); // toString() may be called before onCreate
    private Set<String> allHands;
    private TextView rangeText;
    private TableLayout grid;

    /**
     * Takes r as the rank index in "23456789TJQKA", so 12-r puts the ace at 0. Pairs fall on the
     * diagonal: "77" gives (7,7). For an offsuit hand, row = rank gap + column, so "AKo" gives
     * (0,1), below the diagonal. For any other hand the values swap, so "AKs" gives (1,0), above
     * it. The first character must be the higher rank.
     */
    private IndexPair cellForHand(String s) {
        int row, column;
        char first = s.charAt(0);
        char second = s.charAt(1);
        if (first == second) {
            row = 12 - "23456789TJQKA".indexOf(first);
            column = 12 - "23456789TJQKA".indexOf(first);
        } else {
            column = 12 - "23456789TJQKA".indexOf(first);
            row = ("23456789TJQKA".indexOf(first) - "23456789TJQKA".indexOf(second));
            if(s.endsWith("o")) {
                row += column;
            } else {
                int oldcolumn = column;
                column += row;
                row = oldcolumn;
            }
        }
        return new IndexPair(column, row);
    }

    private void refreshGrid() {
        for(String hand : allHands) {
            IndexPair c = cellForHand(hand);
            paintCell(c.first, c.second, selectedHands.contains(hand));
        }
    }


    /**
     * y picks the TableRow and x the cell within it. The diagonal is red, cells with x>y are slate
     * blue and the rest slate gray, each brighter when selected.
     */
    private void paintCell(int x, int y, boolean on) {
        TableRow row = (TableRow) grid.getChildAt(y);
        TextView t = (TextView) row.getChildAt(x);
        if(y == x) {
            t.setBackgroundResource( on ? R.color.Red : R.color.DarkRed);
        } else if (x > y) {
            t.setBackgroundResource(on ? R.color.SlateBlue : R.color.DarkSlateBlue);
        } else {
            t.setBackgroundResource(on ? R.color.SlateGray : R.color.DarkSlateGray);
        }
    }

    /**
     * The cell's text is itself the hand string, so it serves as both the set key and the input to
     * cellForHand.
     */
    public void onClick(View v) {
        /**
        * Update TextView.
        */
        TextView b = (TextView) v;
        String selectedHand = b.getText().toString();
        IndexPair idx = cellForHand(selectedHand);
        if(selectedHands.contains(selectedHand)) {
            selectedHands.remove(selectedHand);
            paintCell(idx.first, idx.second, false);
        } else {
            selectedHands.add(selectedHand);
            paintCell(idx.first, idx.second, true);
        }
        rangeText.setText(toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.range_view);
        // Requires the "range" extra, which MainActivity always supplies.
        selectedHands = new HashSet<>(Arrays.asList(getIntent().getStringArrayExtra("range")));
        // The top 100 percent serves as the full set of cells that refreshGrid repaints.
        allHands = StartingHands.topHands(100);
        ((SeekBar) this.findViewById(R.id.rangeBar)).setOnSeekBarChangeListener(this);
        rangeText = (TextView) findViewById(R.id.rangeText);
        rangeText.setText(toString());
        grid = (TableLayout) findViewById(R.id.range_table);
        refreshGrid();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        Log.d(MainActivity.LOG_TAG, "dpWidth: "+ dpWidth);
    }

    public void onFinished(View v) {
        Intent i = getIntent();
        i.putExtra("range",selectedHands.toArray(new String[selectedHands.size()]));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Replaces the whole selection, so cells toggled by hand before the move are discarded.
        selectedHands = StartingHands.topHands(progress);
        Log.d(MainActivity.LOG_TAG, "Changed: " + progress );
        refreshGrid();
        rangeText.setText("Top " + progress+ "%: " + toString());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public String toString() {
        return EquityCalculator.formatRange(selectedHands);

    }
}
