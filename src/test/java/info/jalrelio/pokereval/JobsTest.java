/*
 * Drives the app through Robolectric as a user would: tapping card slots and picking cards in
 * ChooseActivity, adding and swiping away rows, editing ranges in RangeActivity, then reading
 * result text and toasts once ranking has run. AsyncTask background work is held in a paused
 * executor and released by runNext or finishTasks, so each test decides when a ranking step runs.
 * Results from the child screens are fed back through returnResult, which pauses and resumes
 * MainActivity around the delivery.
 */
package info.jalrelio.pokereval;

import static info.jalrelio.EngineTest.cards;
import static info.jalrelio.EngineTest.pocket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.jalrelio.EquityCalculator;
import info.jalrelio.Pocket;
import info.jalrelio.Tally;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app, driven through its views as a user does. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Holds AsyncTask background work until the test runs it, instead of running it at once.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Set before the activity is built, so tasks started during setup also wait in the paused
        // queue.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs main-looper messages due within the next second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the rank tasks, and the tasks they start, run to their end. */
    private void finishTasks() {
        // Results posted to the main thread may start new background tasks, so the two queues take
        // turns until a background pass runs nothing; the last idle delivers the final results.
        do {
            idle();
        } while (background.runAll() > 0);
        idle();
    }

    private View row(int position) {
        // Idles first so the RecyclerView has laid out and bound the row before its holder is
        // looked up.
        idle();
        RecyclerView rows = activity.findViewById(R.id.pocketsRecycleView);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private View boardCard(int index) {
        return ((ViewGroup) activity.findViewById(R.id.communityView)).getChildAt(index);
    }

    private static int image(View view) {
        // Resource id the drawable was created from, comparable with R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View withText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view containing the text; if none matches, get(0) throws.
        return found.get(0);
    }

    /** The result sent back into MainActivity while it is paused, as Android does. */
    private void returnResult(Intent request, Activity from) {
        controller.pause();
        // The chooser's result code and data are delivered while MainActivity is paused.
        shadowOf(activity).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        controller.resume();
    }

    /** Taps a card view and picks the card ("Ah") in the chooser; returns the chooser. */
    private ChooseActivity choose(View cardView, String card) {
        cardView.performClick();
        // The tap only records the started intent; the chooser is built from that intent, so it
        // sees the extras MainActivity sent.
        Intent request = shadowOf(activity).getNextStartedActivity();
        ChooseActivity chooser = Robolectric.buildActivity(ChooseActivity.class, request).setup().get();
        byte value = cards(card)[0];
        // The low two bits pick the suit tab and the rest the grid position; in the hearts tab the
        // ace is at position 12, as pickHoleCard checks.
        GridView grid = suitGrid(chooser, value & 3);
        grid.performItemClick(grid.getChildAt(value >> 2), value >> 2, 0);
        returnResult(request, chooser);
        return chooser;
    }

    private void chooseHand(int position, String first, String second) {
        choose(row(position).findViewById(R.id.PC1), first);
        choose(row(position).findViewById(R.id.PC2), second);
    }

    /** Adds the range row, picks KK for it on the range screen and lets the ranking finish. */
    private void rangeOfKings() {
        // The floating button adds the range row, which lands at position 2 after the two starting
        // hands.
        activity.findViewById(R.id.fab).performClick();
        RangeActivity screen = openRange(2);
        cell(screen, 1, 1).performClick();
        withText(screen, "Done").performClick();
        // The range screen's own intent is the request it was started with.
        returnResult(screen.getIntent(), screen);
        finishTasks();
    }

    private static GridView suitGrid(ChooseActivity chooser, int suit) {
        TabLayout tabs = chooser.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(suit).performClick();
        idle();
        for (Fragment fragment : chooser.getSupportFragmentManager().getFragments()) {
            // The suit's fragment is found by its COLOR argument, not by its place in the fragment
            // manager.
            if (fragment.getArguments().getByte("COLOR") == suit) {
                return (GridView) fragment.getView();
            }
        }
        throw new AssertionError("no tab for suit " + suit);
    }

    /** Opens the range screen from the range row and returns it with the request. */
    private RangeActivity openRange(int rangeRow) {
        row(rangeRow).findViewById(R.id.rangeText).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(RangeActivity.class, request).setup().get();
    }

    private static TextView cell(RangeActivity screen, int row, int child) {
        // Row and column in the range table: (0, 1) is AKs and (12, 7) is 72o, as editRange
        // checks.
        return (TextView) ((TableRow) ((TableLayout) screen.findViewById(R.id.range_table)).getChildAt(row)).getChildAt(child);
    }

    private static int colour(View cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    private void swipe(int position) {
        RecyclerView rows = activity.findViewById(R.id.pocketsRecycleView);
        View item = row(position);
        // Vertical centre of the row, in RecyclerView coordinates.
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves of a tenth of the width each, 10 ms apart, drag the touch from x = 10 to past
        // the right edge.
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10 + i * rows.getWidth() / 10f, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10 + rows.getWidth(), y, 0));
        idle();
    }

    private byte[] undealtCards() {
        // Tapping a hole card starts the chooser with the undealt cards as an extra; reading the
        // extra is enough, so no chooser is built, and the started intent is consumed here.
        row(0).findViewById(R.id.PC1).performClick();
        return shadowOf(activity).getNextStartedActivity().getByteArrayExtra("undealtCards");
    }

    private static boolean contains(byte[] cards, String card) {
        return com.google.common.primitives.Bytes.contains(cards, cards(card)[0]);
    }

    /** The first line of a row's result: "Won:   81.23". */
    private String result(int position) {
        View row = row(position);
        // Hand rows carry textResult and range rows rangeTextResult; whichever the row has is
        // read.
        View result = row.findViewById(row.findViewById(R.id.textResult) != null ? R.id.textResult : R.id.rangeTextResult);
        return text(result).split("\n")[0].trim();
    }

    @Test
    public void startShowsEmptyHandsAndBoard() {
        // Two hand rows to begin with; all hole cards and all five board cards show face down.
        assertEquals(2, activity.pocketAdapter.getItemCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(R.drawable.cardback, image(row(i).findViewById(R.id.PC1)));
            assertEquals(R.drawable.cardback, image(row(i).findViewById(R.id.PC2)));
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(R.drawable.cardback, image(boardCard(i)));
        }
        // the hand table is loaded: a royal flush ranks first
        assertEquals(1, new EquityCalculator().rank(cards("Ah Kh Qh Jh Th 2c 3d")));
    }

    @Test
    public void pickHoleCard() {
        ChooseActivity chooser = choose(row(1).findViewById(R.id.PC2), "Ah");
        // The chooser is told the row and which of its two cards it fills, both 1 here.
        assertEquals(1, chooser.getIntent().getIntExtra("playerIndex", -1));
        assertEquals(1, chooser.getIntent().getIntExtra("hcIndex", -1));
        assertEquals(4, ((TabLayout) chooser.findViewById(R.id.tab_layout)).getTabCount());
        // Four suit tabs of thirteen cards each.
        assertEquals(13, suitGrid(chooser, 1).getAdapter().getCount());
        assertEquals(R.drawable.cardah, image(row(1).findViewById(R.id.PC2)));

        // choosing again for the slot: the dealt ace shows face down and goes back to the deck
        chooser = choose(row(1).findViewById(R.id.PC2), "Kh");
        assertEquals(R.drawable.cardback, image(suitGrid(chooser, 0).getChildAt(12)));
        assertEquals(R.drawable.cardkh, image(row(1).findViewById(R.id.PC2)));
        byte[] undealt = undealtCards();
        // The replaced ace is back among the undealt cards and the king is dealt.
        assertTrue(contains(undealt, "Ah"));
        assertFalse(contains(undealt, "Kh"));
    }

    @Test
    public void pickBoardCard() {
        ChooseActivity chooser = choose(boardCard(2), "7d");
        // A board slot passes its 0-based position instead of a player index.
        assertEquals(2, chooser.getIntent().getIntExtra("communityIDX", -1));
        assertEquals(R.drawable.card7d, image(boardCard(2)));
        assertFalse(contains(undealtCards(), "7d"));
    }

    @Test
    public void addPlayersUpToNine() {
        View add = withText(activity, "Add player");
        ArrayList<Integer> inserted = new ArrayList<>();
        activity.pocketAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // Ten taps, but the list stops at nine rows: seven insertions at positions 2 to 8, and the
        // last three taps add nothing.
        for (int i = 0; i < 10; i++) {
            add.performClick();
        }
        assertEquals(9, activity.pocketAdapter.getItemCount());
        // each new row is reported where it stands
        assertEquals("[2, 3, 4, 5, 6, 7, 8]", inserted.toString());
        assertEquals(R.drawable.cardback, image(row(8).findViewById(R.id.PC1)));
    }

    @Test
    public void swipeRemovesRow() {
        chooseHand(0, "Ah", "As");
        chooseHand(1, "Kh", "Ks");
        withText(activity, "Add player").performClick();
        choose(row(2).findViewById(R.id.PC1), "Qh");
        // The range row added here is position 3, after the three hand rows.
        activity.findViewById(R.id.fab).performClick();
        finishTasks();

        // Removing the range row brings the add-range button back.
        swipe(3);
        assertEquals(3, activity.pocketAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        swipe(2);
        assertEquals(2, activity.pocketAdapter.getItemCount());
        // The removed hand's card returns to the deck.
        assertTrue(contains(undealtCards(), "Qh"));
        // the ranking starts again for the hands left
        assertEquals("", result(0));
        finishTasks();
        assertTrue(result(0).startsWith("Won:   8"));
    }

    @Test
    public void equityOfKnownHands() {
        chooseHand(0, "Ah", "As");
        chooseHand(1, "Kh", "Ks");
        // before the flop a random estimate shows first, then every board
        background.runNext();
        idle();
        assertTrue(result(0).startsWith("Won:   8"));
        assertEquals(0, ShadowToast.shownToastCount());
        finishTasks();
        // With four hole cards dealt, 48 cards remain and C(48, 5) = 1712304 five-card boards.
        assertEquals("Exact: 1712304 boards evaluated", ShadowToast.getTextOfLatestToast());
        assertTrue(result(0).startsWith("Won:   8"));

        // from the flop on every board at once: quad aces can't lose
        choose(boardCard(0), "Ad");
        choose(boardCard(1), "Ac");
        choose(boardCard(2), "2d");
        finishTasks();
        // After the flop 45 cards remain, so C(45, 2) = 990 turn and river pairs.
        assertEquals("Exact: 990 boards evaluated", ShadowToast.getTextOfLatestToast());
        assertEquals("Won:   100.00", result(0));
        assertEquals("Won:   0.00", result(1));
    }

    @Test
    public void addRange() {
        View fab = activity.findViewById(R.id.fab);
        // The second tap adds nothing: one range row at most, and the button hides.
        fab.performClick();
        fab.performClick();
        assertEquals(3, activity.pocketAdapter.getItemCount());
        assertEquals(View.GONE, fab.getVisibility());
        // A new range row shows the front image and no text until a range is picked.
        assertEquals(R.drawable.rangefront, image(row(2).findViewById(R.id.rangeImageView)));
        assertEquals("", text(row(2).findViewById(R.id.rangeText)));
    }

    @Test
    public void editRange() {
        activity.findViewById(R.id.fab).performClick();
        withText(activity, "Add player").performClick();
        RangeActivity screen = openRange(2);
        TextView aks = cell(screen, 0, 1);
        assertEquals("AKs", text(aks));
        aks.performClick();
        // One tap selects the class (SlateBlue) and lists it; a second tap clears it
        // (DarkSlateBlue).
        assertEquals(screen.getColor(R.color.SlateBlue), colour(aks));
        assertEquals("AKs", text(screen.findViewById(R.id.rangeText)));
        aks.performClick();
        assertEquals(screen.getColor(R.color.DarkSlateBlue), colour(aks));

        ((SeekBar) screen.findViewById(R.id.rangeBar)).setProgress(5);
        assertEquals("Top 5%: TT+, ATs+, AKo, KJs+", text(screen.findViewById(R.id.rangeText)));
        assertEquals(screen.getColor(R.color.Red), colour(cell(screen, 0, 0)));
        TextView worst = cell(screen, 12, 7);
        assertEquals("72o", text(worst));
        // A cell outside the slider's selection turns SlateGray when tapped and is listed after
        // the slider's classes.
        worst.performClick();
        assertEquals(screen.getColor(R.color.SlateGray), colour(worst));

        withText(screen, "Done").performClick();
        returnResult(screen.getIntent(), screen);
        // Back on the main screen the row shows the selection without the Top prefix, with the
        // back image.
        assertEquals("TT+, ATs+, AKo, KJs+, 72o", text(row(2).findViewById(R.id.rangeText)));
        assertEquals(R.drawable.rangeback, image(row(2).findViewById(R.id.rangeImageView)));
    }

    @Test
    public void equityAgainstRange() {
        chooseHand(0, "Ah", "As");
        choose(boardCard(0), "2c");
        choose(boardCard(1), "7d");
        choose(boardCard(2), "9h");
        rangeOfKings();

        // every flop turn and river for each of the six pairs of kings
        assertEquals("Exact: 5940 boards evaluated", ShadowToast.getTextOfLatestToast());
        int won = 0, lost = 0;
        // The expected figures are summed pair by pair with boardOutcomesExact.
        for (Pocket kings : (Iterable<Pocket>) info.jalrelio.HandRange.parse("KK")) {
            Tally t = EquityCalculator.boardOutcomesExact(new Pocket[] {pocket("Ah As"), kings}, cards("2c 7d 9h"), null)[0];
            won += t.won;
            lost += t.lost;
        }
        assertEquals(String.format("Won:   %.2f", 100. * won / 5940), result(0));
        // The range row's win share equals the share of boards the aces lost.
        assertEquals(String.format("Won:   %.2f", 100. * lost / 5940), result(2));
        // a five-slot board whose turn and river are unknown (-1) gives the same sums
        byte[] board = {cards("2c")[0], cards("7d")[0], cards("9h")[0], -1, -1};
        // With one known hand and a range, slot 0 holds the hand's tally and slot 1 the range's.
        Tally[] slots = EquityCalculator.rangeOutcomesExact(new Pocket[] {pocket("Ah As")}, info.jalrelio.HandRange.parse("KK"), board, null);
        assertEquals(won, slots[0].won);
        assertEquals(lost, slots[1].won);
    }

    @Test
    public void equityAgainstRangeBeforeTheFlopIsSampled() {
        chooseHand(0, "Ah", "As");
        rangeOfKings();

        // 6 * 1370754 boards are too many: a million random ones, shared out among the six pairs
        assertEquals("Random sample: 999996 boards evaluated", ShadowToast.getTextOfLatestToast());
        assertTrue(result(0).startsWith("Won:   8"));
        assertTrue(result(2).startsWith("Won:   1"));
    }

    @Test
    public void restoreAfterRotation() {
        // Builds a mixed table: rows 0, 1 and 3 hold hands, row 2 the KK range, and board slot 3 a
        // card.
        rangeOfKings();
        withText(activity, "Add player").performClick();
        choose(row(0).findViewById(R.id.PC1), "Ah");
        choose(row(1).findViewById(R.id.PC2), "Kd");
        choose(row(3).findViewById(R.id.PC1), "2s");
        choose(boardCard(3), "5c");
        // The landscape qualifier plus recreate rebuild the activity as a rotation does, so every
        // row and card must come back from saved state.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        activity = controller.get();

        assertEquals(4, activity.pocketAdapter.getItemCount());
        // Landscape lays the rows out in a grid.
        assertTrue(((RecyclerView) activity.findViewById(R.id.pocketsRecycleView)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.cardah, image(row(0).findViewById(R.id.PC1)));
        assertEquals(R.drawable.cardkd, image(row(1).findViewById(R.id.PC2)));
        assertEquals("KK", text(row(2).findViewById(R.id.rangeText)));
        assertEquals(R.drawable.card2s, image(row(3).findViewById(R.id.PC1)));
        assertEquals(R.drawable.card5c, image(boardCard(3)));
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        byte[] undealt = undealtCards();
        // 52 cards less the four dealt ones; the range deals no cards.
        assertEquals(48, undealt.length);
        assertFalse(contains(undealt, "Ah") || contains(undealt, "Kd") || contains(undealt, "2s") || contains(undealt, "5c"));
    }
}
