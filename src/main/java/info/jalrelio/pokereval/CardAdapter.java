/*
 * Supplies a grid with one image per card byte, drawing the card face or, for -1, the card back
 * through CardImages. Views are recycled: a passed-in ImageView is reused and only its image and
 * layout params are replaced, so the padding is set only once, when the view is first created.
 */
package info.jalrelio.pokereval;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// A simple CardAdapter for the chooser
public final class CardAdapter extends BaseAdapter {
    public CardAdapter(byte[] _cards, Context _context) {
        context = _context;
        cards = _cards;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final int getCount() {
        return cards.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if(convertView == null) {
            imageView = new ImageView(context);
            imageView.setPadding(8,8,8,8);
        } else {
            imageView = (ImageView) convertView;
        }
        // Position indexes cards directly, so getCount must equal the array length; a -1 entry
        // draws as a card back.
        imageView.setImageResource(CardImages.getCardResource(cards[position]));
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }
    private Context context;
    private byte[] cards; // Card values for every image.
}
