/*
 * Main screen: holds five community card slots, a list of player holdings shown by PocketAdapter,
 * and a Deck that records which cards are dealt. Tapping a slot launches ChooseActivity with the
 * undealt cards, and the picked card returns through onActivityResult into updateCard, which moves
 * cards between the deck and the slots and refreshes the views. Running evaluations are cancelled
 * through taskTracker before every card change and state save. startRanking, called from onResume,
 * clears shown results and picks one of three evaluation tasks. The community cards and holdings
 * are saved in onSaveInstanceState and read back in onCreate.
 */
package info.jalrelio.pokereval;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.primitives.Bytes;

import info.jalrelio.Deck;
import info.jalrelio.EquityCalculator;
import info.jalrelio.Holding;
import info.jalrelio.Pocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
    /**
     * The same list object is handed to PocketAdapter in onCreate. updateCard replaces entries by
     * row index and then notifies the adapter for that row.
     */
    private ArrayList<Holding> pockets;
    protected RecyclerView pocketsRecyclerView;
    protected PocketAdapter pocketAdapter;


    private FloatingActionButton addFab; // Button for adding further pockets.
    private int orientation;
    private LinearLayout communityLayout;
    // in all byte arrays card value -1 represents unassigned/totally unknown card
    private byte[] community = {-1, -1, -1, -1, -1};
    /**
     * The five slot views in on-screen order, so indexOf(view) in ccClicked yields the community
     * index 0..4.
     */
    private ArrayList communityViews;
    Deck deck;
    ProgressBar progressBar;
    final static String LOG_TAG = "POKERMATE";

    /**
     * Cancelling tasks and clearing shown results happens first, under the activity monitor, which
     * RankTask also locks when registering itself with taskTracker.
     */
    private void updateCard(final byte newCardNumber, int communityIndex, int playerIndex, int holeCardIndex) {
        synchronized (this) {
            taskTracker.cancelAll();
            resetPocketCards();
        }
        /**
        * Assume that newCardNumber is valid.
        * Either communityIndex or playerIndex selects the card to replace.
        */
        if (communityIndex >= 0) {
            // The old card goes back to the deck before the new one is dealt, so re-picking or
            // clearing a slot keeps the deck consistent. Example: slot 2 holds 17 and the user
            // picks 30, so 17 is undealt, 30 is dealt and community[2] becomes 30.
            if(community[communityIndex] != -1) {
                deck.undealCard(community[communityIndex]);
                community[communityIndex] = -1;
            }
            if(newCardNumber != -1) {
                byte[] cardArray = {newCardNumber};
                deck.dealCards(cardArray);
                community[communityIndex] = newCardNumber;
            }
            showCommunity(community);
        } else if (playerIndex >= 0) {
            // Both previous cards are read first because the Holding is rebuilt from a new Pocket
            // that keeps the untouched card. An exception from undealing the old card is
            // discarded, so the new card is still dealt and stored.
            byte prevCard1 = pockets.get(playerIndex).getPockets().firstCard,
                    prevCard2 = pockets.get(playerIndex).getPockets().secondCard;
            try {
                deck.undealCard((holeCardIndex == 0) ? prevCard1 : prevCard2);
            } catch (Exception ignored) {}
            if(newCardNumber != -1) {
                deck.dealCard(newCardNumber);
            }
            if(holeCardIndex == 0) {
                // holeCardIndex 0 replaces the first card; any other value replaces the second.
                pockets.set(playerIndex, new Holding(new Pocket(newCardNumber, prevCard2)));
            } else {
                pockets.set(playerIndex, new Holding(new Pocket(prevCard1, newCardNumber)));
            }
            pocketAdapter.notifyItemChanged(playerIndex);
        }
    }

    /**
     * Expects communityLayout to hold five ImageView children in slot order and cards to have five
     * entries.
     */
    private void showCommunity(byte[] cards) {
        for(int i = 0; i<5; i++) {
            ((ImageView)communityLayout.getChildAt(i)).setImageResource(CardImages.getCardResource(cards[i]));
        }
    }

    private void addPocket() {
        /**
         * This function adds a new empty Pocket to the pocket adapter.
         */
        pocketAdapter.addPocket(new Holding(new Pocket((byte) -1, (byte) -1)));
    }

    /**
     * Only holdings that carry a result are cleared and notified, so rows that are already blank
     * are not rebound.
     */
    private void resetPocketCards() {
        for(int i = 0; i<pockets.size(); i++) {
            Holding p = pockets.get(i);
            if(p.result != null) {
                p.result = null;
                pocketAdapter.notifyItemChanged(i);
            }
        }
    }

    private void hideFab() {
        addFab.setVisibility(View.GONE);
    }

    /**
     * Keeps list order and takes only pocket holdings with both cards known, skipping range
     * holdings and incomplete pairs. RankTask assigns its results to
     * pocketAdapter.getReadyIndices() in order, so both selections must agree.
     */
    final Pocket[] collectHoleCards() {
        Integer[] readyPocketIndices;
        {
            ArrayList<Integer> idxs = new ArrayList<>();
            for(int i = 0; i<pockets.size(); i++) {
                Holding h = pockets.get(i);
                if(h.isPockets() && h.getPockets().isKnown()) {
                    idxs.add(i);
                }
            }
            readyPocketIndices = idxs.toArray(new Integer[idxs.size()]);
        }
        Pocket[] result = new Pocket[readyPocketIndices.length];
        int counter = 0;
        for(int i : readyPocketIndices) {
            result[counter++] = pockets.get(i).getPockets();
        }
        return result;
    }

    public void addPlayerClicked(View view) {
        // At most maxPlayers holdings; a range row counts toward the limit.
        if(pockets.size() < maxPlayers) {
            addPocket();
        }
    }

    /**
     * Adds a range row only if none exists, and hides the add button in either case.
     */
    public void addRangeClicked(View view) {
        if(!pocketAdapter.hasRange()) {
            pocketAdapter.addPocket(new Holding(new HashSet<String>()));
        }
        hideFab();
    }

    /**
     * Sends the current range as a String array under "range". RangeActivity returns the edited
     * set under the same key, tagged with RANGE_REQUEST_CODE.
     */
    public void on_rangeText_clicked(View view) {
        Intent i = new Intent(this, RangeActivity.class);
        String[] rng = (String[]) pocketAdapter.getRange().toArray(new String[pocketAdapter.getRange().size()]);
        i.putExtra("range", rng);
        startActivityForResult(i, RANGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the cards and range unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_REQUEST_CODE) {
            // Chooser result
            byte cardToSet = data.getByteExtra("Card", (byte) -1);
            int communityIDX = data.getIntExtra("communityIDX", -1);
            int cardPlayerIDX = data.getIntExtra("playerIndex", -1);
            int cardHandIDX = data.getIntExtra("hcIndex", -1);
            Log.i(LOG_TAG, "Chooser result(before):" + deck.toString());
            updateCard(cardToSet, communityIDX, cardPlayerIDX, cardHandIDX);
            Log.i(LOG_TAG, "Chooser result(after):" + deck.toString());

        } else if (resultCode == Activity.RESULT_OK && requestCode == RANGE_REQUEST_CODE) {
            // Range result
            String[] newRangeStrings = data.getStringArrayExtra("range");
            // The adapter's range set is changed in place rather than replaced.
            Set<String> rng = pocketAdapter.getRange();
            rng.clear();
            rng.addAll(Arrays.asList(newRangeStrings));
            pocketAdapter.notifyDataSetChanged(); // the range row need not be the last one
        }
    }

    /**
     * Returns the assigned community cards in slot order without the -1 entries; for example
     * {12,-1,40,-1,-1} gives {12,40}. startRanking treats a length below 3 as a case for random
     * sampling.
     */
    final byte[] getCommunityCards() {
        final byte emptyCard = -1;
        return Bytes.toArray(Lists.newArrayList(
                Iterables.filter(
                        Bytes.asList(community),
                        Predicates.not(Predicates.equalTo(emptyCard)))));
    }
    protected EvalTaskManager taskTracker;

    /**
     * Hides the bar, cancels running work and clears old results, then starts a task only when at
     * least two holdings are ready. A non-empty range selects RandomRangeRankTask, fewer than
     * three community cards selects RandomRankTask, and otherwise RankTask enumerates boards
     * exactly.
     */
    protected final void startRanking() {
        progressBar.setVisibility(View.INVISIBLE);
        taskTracker.cancelAll();

        int readyCount = pocketAdapter.getReadyIndices().length;
        resetPocketCards();
        if(readyCount >= 2) {
            if (pocketAdapter.hasRange() && !pocketAdapter.getRange().isEmpty() ) {
                new RandomRangeRankTask().execute(new MainActivity[]{this});    // Range sampling
            } else if (getCommunityCards().length < 3) {
                new RandomRankTask().execute(new MainActivity[]{this});         // Random sampling
            } else {
                new RankTask().execute(new MainActivity[]{this});                      // All boards
            }
        }
    }

    public void ccClicked(View view) {
        int index = communityViews.indexOf(view);
        /**
         * Show card choose activity.
         */
        Intent i = new Intent(this,ChooseActivity.class);
        // Only undealt cards are offered; SuitFragment shows every other card as a back.
        i.putExtra("undealtCards", deck.remainingCards());
        i.putExtra("communityIDX", index);
        Log.i(LOG_TAG, "cc Clicked" + deck.toString());
        startActivityForResult(i, CHOOSE_REQUEST_CODE);
    }

    protected final void showFab() {
        addFab.setVisibility(View.VISIBLE);
    }

    static final int maxPlayers = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pockets = new ArrayList<>();
        taskTracker = new EvalTaskManager();
        setContentView(R.layout.activity_main);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        pocketsRecyclerView = (RecyclerView) findViewById(R.id.pocketsRecycleView);
        addFab = (FloatingActionButton) findViewById(R.id.fab);
        pocketAdapter = new PocketAdapter(this, pockets);
        pocketsRecyclerView.setAdapter(pocketAdapter);
        /**
         * Determine the LayoutManager for the recycler view. Use GridLayout in landscape,
         * LinearLayout otherwise.
         */
        orientation = this.getResources().getConfiguration().orientation;
        Log.i(LOG_TAG, "Oriantation: " + ((orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" :
                "Landscape"));
        // Portrait gives a single-column list; any other orientation gives a two-column grid.
        RecyclerView.LayoutManager manager = (orientation == Configuration.ORIENTATION_PORTRAIT) ? new LinearLayoutManager(this) :
                new GridLayoutManager(this, 2);
        pocketsRecyclerView.setLayoutManager(manager);
        /**
         * Support swipe gesture for pocket cards.
         */
        SwipeRemoveCallback swipeHandler = new SwipeRemoveCallback(pocketAdapter);
        ItemTouchHelper mIth = new ItemTouchHelper(swipeHandler);
        mIth.attachToRecyclerView(pocketsRecyclerView);
        deck = new Deck(); // all cards in the deck
        communityLayout = (LinearLayout) findViewById(R.id.communityView);
        communityViews = Lists.newArrayList(findViewById(R.id.CC1), findViewById(R.id.CC2), findViewById(R.id.CC3),
                findViewById(R.id.CC4), findViewById(R.id.CC5));
        // On recreation the saved community cards are dealt again into the new Deck, so the deck
        // matches the slots. Holdings come back through pocketAdapter.restoreState.
        if(savedInstanceState != null) {
            community = savedInstanceState.getByteArray("community");
            for (int i = 0; i < community.length; i++) {
                if (community[i] != -1) {
                    deck.dealCard(community[i]);
                }
            }
            pocketAdapter.restoreState(savedInstanceState);
        }
        // Two empty pockets are added only on a fresh start, since restored holdings would
        // otherwise be doubled.
        if (savedInstanceState == null) {
            /**
             * Start with two empty player cards. Do not do this when restoring state, since pockets
             * are restored from bundle.
             */
            while (pockets.size() < 2) {
                addPocket();
            }
        }
        showCommunity(community);
        // Mirrors addRangeClicked: with a range row present, the add button stays hidden.
        if (pocketAdapter.hasRange()) {
            hideFab();
        }
        // A load failure is only logged, and the activity keeps running.
        try {
            EquityCalculator.load("carddag");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Cant load DAG!");
        }

    }

    /**
     * onResume follows onActivityResult when a chooser or range editor returns, so every change is
     * followed by a fresh ranking.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startRanking();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Running evaluations are cancelled before the state is written.
        taskTracker.cancelAll();
        pocketAdapter.saveState(savedInstanceState);
        savedInstanceState.putByteArray("community", community);
        super.onSaveInstanceState(savedInstanceState);
    }

    final static int RANGE_REQUEST_CODE = 2;
    final static int CHOOSE_REQUEST_CODE = 1;
}
