/*
 * On a grid tap, reads the card byte at that position from the fragment's cards array and stores
 * it as the "Card" extra on the activity's starting intent. It then returns that intent with
 * RESULT_OK and finishes the chooser.
 */
package info.jalrelio.pokereval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// Return the selected card.
final class CardClickListener implements AdapterView.OnItemClickListener {
    private SuitFragment fragment;
    CardClickListener(SuitFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent,
                            View v, int position, long id) {
        byte clickedCard = fragment.cards[position];
        Intent data = fragment.getActivity().getIntent();
        data.putExtra("Card", clickedCard);
        fragment.getActivity().setResult(Activity.RESULT_OK, data);
        fragment.getActivity().finish();
    }
}
