/*
 * Opens ChooseActivity to pick one card of a pocket. It sends the deck's remaining cards, the row
 * position, and which of the two cards (0 or 1) was tapped. The request code lets MainActivity
 * recognise the reply.
 */
package info.jalrelio.pokereval;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

final class PocketClickListener implements View.OnClickListener {
    private final RecyclerView.ViewHolder holder;
    private final int cardIdx;
    private PocketAdapter adapter;

    public PocketClickListener(PocketAdapter adapter, RecyclerView.ViewHolder holder, int cardIndex) {
        this.adapter = adapter;
        this.holder = holder;
        this.cardIdx = cardIndex;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.activity, ChooseActivity.class);
        String msg = String.format("PocketAdapter %d(onClick):", holder.getAdapterPosition()) + adapter.activity.deck.toString();
        Log.i("POKERMATE", msg);
        // Only undealt cards are offered, so a card already held in another pocket cannot be
        // chosen.
        intent.putExtra("undealtCards", adapter.activity.deck.remainingCards());
        intent.putExtra("playerIndex", holder.getAdapterPosition());
        intent.putExtra("hcIndex", cardIdx);
        adapter.activity.startActivityForResult(intent, MainActivity.CHOOSE_REQUEST_CODE);
    }
}
