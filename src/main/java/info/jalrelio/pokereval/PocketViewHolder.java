/*
 * Looks up the two card images and the result text once, when a pocket row is inflated, so
 * onBindViewHolder can fill them without searching the view tree again.
 */
package info.jalrelio.pokereval;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PocketViewHolder extends RecyclerView.ViewHolder {
    public final ImageView card1View;
    public final ImageView card2View;
    protected TextView resultText;
    public PocketViewHolder(View itemView) {
        super(itemView);
        this.card1View = (ImageView)itemView.findViewById(R.id.PC1);
        this.card2View = (ImageView)itemView.findViewById(R.id.PC2);
        this.resultText = (TextView)itemView.findViewById(R.id.textResult);
    }
}
