/*
 * Shows the thirteen cards of one suit in a grid for the chooser. The suit comes from the fragment
 * arguments set by newInstance, and the available cards from the host activity's "undealtCards"
 * extra. Cards already dealt become -1, so CardAdapter draws them as backs. CardClickListener
 * later reads the cards array to return the picked byte.
 */
package info.jalrelio.pokereval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * SuitFragment is a Fragment instance. It should be instanciated only through the static
 * newInstance-function.
 */


public final class SuitFragment extends Fragment {
    private GridView grid; // The view showing all 13 cards
    byte[] cards; // The byte values for the available cards in this tab.
    public static SuitFragment newInstance(byte suit) {
        /**
         * Use this static constructor instead of "new".
         */
        Bundle fargs = new Bundle();
        // Storing the suit in the arguments lets it survive fragment recreation, unlike a
        // constructor field.
        fargs.putByte("COLOR", suit);
        SuitFragment fragment = new SuitFragment();
        fragment.setArguments(fargs);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        View rootView = inflater.inflate(R.layout.choose_tab, null);
        grid = (GridView) rootView.findViewById(R.id.chooseView);
        cards = new byte[13];
        /**
         * suit is in 0-3 : heart, spade, club, diamond.
         */
        byte suit = getArguments().getByte("COLOR");
        byte[] cardsLeft = getActivity().getIntent().getByteArrayExtra("undealtCards");
        for (int i = 0; i < 13; i++) {
            // The card byte is rank index times four plus suit, with rank 0 being two; for example
            // i=12 (ace) with suit 3 gives 51.
            byte c = (byte) ((i << 2) + suit );
            boolean found = false;
            // Linear scan of the undealt list for each of the 13 cards, with at most 52 entries
            // each time.
            for (byte b : cardsLeft) {
                if (b == c) {
                    found = true;
                    break;
                }
            }
            if (found) {
                cards[i] = c;
            } else {
                /**
                 * Card already dealt; shown as card back.
                 */
                cards[i] = -1;
            }
        }
        grid.setAdapter(new CardAdapter(cards, getActivity()));
        grid.setOnItemClickListener(new CardClickListener(this));
        Log.i(MainActivity.LOG_TAG, "Time after ChooserFrame:oncreateView:" + (System.currentTimeMillis()-startTime));
        return rootView;
    }
}
