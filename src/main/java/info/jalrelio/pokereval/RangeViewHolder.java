/*
 * Binds the range row. showRange sets the formatted range text and picks the rangefront picture
 * for an empty range and rangeback otherwise. The adapter fills rangeResultText with the formatted
 * Tally, while the image and text views stay private to showRange.
 */
package info.jalrelio.pokereval;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Set;

import info.jalrelio.EquityCalculator;

public final class RangeViewHolder extends RecyclerView.ViewHolder {
    protected TextView rangeResultText;
    private final ImageView rangeImage;
    private final TextView rangeText;
    public RangeViewHolder(View itemView) {
        super(itemView);
        rangeResultText = (TextView) itemView.findViewById(R.id.rangeTextResult);
        rangeText = (TextView)itemView.findViewById(R.id.rangeText);
        rangeImage = (ImageView)itemView.findViewById(R.id.rangeImageView);
    }
    public final void showRange(final Set range) {
        String text = EquityCalculator.formatRange(range);
        int rangePic = range.size() == 0 ? R.drawable.rangefront : R.drawable.rangeback;
        rangeImage.setImageResource(rangePic);
        rangeText.setText(text);
    }
}
