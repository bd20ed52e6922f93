/*
 * Backs the player list with Holding entries and binds each entry to a card row or a range row.
 * Each entry is either a two-card pocket or a hand range. The adapter keeps the activity's deck in
 * step: a removed pocket returns its cards, and a restored pocket deals them again. The rank tasks
 * read getReadyIndices and getRange and compute in the background. They then write each Tally back
 * through setResult, which rebinds the row. saveState and restoreState store the list in a Bundle,
 * keeping the range's position separate from the pockets.
 */
package info.jalrelio.pokereval;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import info.jalrelio.Holding;
import info.jalrelio.Pocket;
import info.jalrelio.Tally;

public class PocketAdapter extends RecyclerView.Adapter {

    /**
     * Holds Holding objects. The rank tasks index into this same list, so its order is the row
     * order.
     */
    protected final List pockets;
    final MainActivity activity;
    private static int pocketViewType = 1;
    private static int rangeViewType = 2;

    public PocketAdapter(MainActivity activity, List pockets) {
        this.pockets = pockets;
        this.activity = activity;
    }

    /**
     * Returns the range of the first range entry, or null when the list has none; hasRange relies
     * on that null.
     */
    public final Set getRange() {
        Set range = null;

        int idx = -1;

        for (int i = 0 ; i < pockets.size() ; i++) {
            if (((Holding)pockets.get(i)).isRange()) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            range = ((Holding) pockets.get(idx)).getRange();
        }
        return range;
    }

    /**
     * A pocket's cards go back to the deck so they can be picked again. Then the row is removed
     * and ranking restarts for the entries that remain.
     */
    public final void removePocket(int index) {
        Holding p = (Holding) pockets.get(index);
        if (p.isPockets()) {
            activity.deck.undealHand(p.getPockets());
        } else {
            activity.showFab();
        }
        pockets.remove(index);
        notifyItemRemoved(index);
        activity.startRanking();
    }

    protected final void setResult(int index, Tally r) {
        ((Holding)pockets.get(index)).result = r;
        notifyItemChanged(index);
    }
    public final void saveState(Bundle savedInstanceState) {
        int pocketsSeen = 0;
        // Only pocket entries are counted; the range is stored separately under its own keys.
        savedInstanceState.putInt("nPockets", pockets.size() - (this.hasRange() ? 1 : 0));
        for (Object o : pockets) {
            Holding p = (Holding) o;
            if (p.isPockets()) {
                byte cards[] = p.getPockets().toBytes();
                savedInstanceState.putByteArray("pockets" + pocketsSeen, cards);
                pocketsSeen++;
            } else {
                // rangeIndex is the number of pockets before the range, which is also the range's
                // list position. Example: [pocket, range, pocket] saves nPockets 2, pockets0,
                // pockets1 and rangeIndex 1.
                savedInstanceState.putInt("rangeIndex", pocketsSeen);
                savedInstanceState.putStringArray("range", (String[]) p.getRange().toArray(new String[p.getRange().size()]));
            }
        }
    }
    protected final void addPocket(Holding p) {
        pockets.add(p);
        notifyItemInserted(pockets.size() - 1);
        ((LinearLayoutManager)activity.pocketsRecyclerView.getLayoutManager()).scrollToPosition(pockets.size() - 1);
    }
    public final void restoreState(Bundle in) {
        int nPockets = in.getInt("nPockets");

        String [] tmpRange = in.getStringArray("range");
        int rangeIndex = -1;
        // A saved range adds one row to rebuild. Without one, rangeIndex stays -1 and never
        // matches a position.
        if (tmpRange != null) {
            rangeIndex = in.getInt("rangeIndex");
            nPockets++;
        }
        // i walks list positions while savedPocket walks the saved pocket keys. In the example
        // above, i=0 reads pockets0, i=1 rebuilds the range, and i=2 reads pockets1.
        for (int i = 0, savedPocket = 0 ; i < nPockets; i++) {
            if (rangeIndex == i) {
                Set<String> handRanges = new HashSet<String>(Arrays.asList(tmpRange));
                addPocket(new Holding(handRanges));
            } else {
                byte cards[] = in.getByteArray("pockets" + savedPocket);
                savedPocket++;
                // -1 marks a card that has not been chosen yet
                if (cards[0] != -1) {
                    // Dealing the saved cards takes them out of the deck, so the chooser cannot
                    // offer them again.
                    activity.deck.dealCard(cards[0]);
                }
                if (cards[1] != -1) {
                    activity.deck.dealCard(cards[1]);
                }
                addPocket(new Holding(new Pocket(cards[0], cards[1])));
            }
        }
    }
    public final boolean hasRange() {
        return getRange() != null;
    }
    /**
     * Lists, in ascending order, the positions whose pocket has both cards known or whose range is
     * not empty. The rank tasks match the i-th Tally to the i-th index.
     */
    public final Integer[] getReadyIndices() {
        List indices = new ArrayList();
        for (int i = 0; i < pockets.size() ; i++) {
            Holding p = (Holding) pockets.get(i);
            if ((p.isPockets() && p.getPockets().isKnown()) || (p.isRange() && ! p.getRange().isEmpty())) {
                indices.add(i);
            }
        }
        return (Integer[])indices.toArray(new Integer[indices.size()]);
    }
    @Override
    public int getItemCount() {
        return pockets.size();
    }
    @Override
    public int getItemViewType(int i) {
        return (((Holding)pockets.get(i)).isRange() ? rangeViewType : pocketViewType);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int idx) {
        String msg = String.format("Creating Viewholder at position: %d", idx);
        Log.i("POKERMATE", msg);
        if (holder instanceof PocketViewHolder) {
            PocketViewHolder ph = (PocketViewHolder) holder;
            final Pocket p = ((Holding)pockets.get(idx)).getPockets();

            ph.card1View.setImageResource(CardImages.getCardResource(p.firstCard));
            ph.card2View.setImageResource(CardImages.getCardResource(p.secondCard));
            ph.resultText.setText(HandWeight.formatResult(((Holding)pockets.get(idx)).result));
            // The listener keeps the holder rather than idx and reads the position at click time,
            // so it stays correct after rows move.
            ph.card1View.setOnClickListener(new PocketClickListener(this, holder,0));
            ph.card2View.setOnClickListener(new PocketClickListener(this, holder, 1));

        } else if (holder instanceof RangeViewHolder) {
            RangeViewHolder rh = (RangeViewHolder)holder;
            assert(((Holding)pockets.get(idx)).isRange());
            rh.rangeResultText.setText(HandWeight.formatResult(((Holding)pockets.get(idx)).result));
            rh.showRange(((Holding)pockets.get(idx)).getRange());

        } else {
            throw new UnsupportedOperationException("Unkown ViewHolder");
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if (i == pocketViewType) {
            View view = inflater.inflate(R.layout.pocket_view, parent, false);
            holder = new PocketViewHolder(view);
        } else if (i == rangeViewType) {
            View view = inflater.inflate(R.layout.range_pocket_view, parent, false);
            holder = new RangeViewHolder(view);
        } else {
            throw new InvalidParameterException("Invalid View Type");
        }
        return holder;
    }
}
