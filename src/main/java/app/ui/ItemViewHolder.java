/*
 * Holds the image and two text views of one list row, looked up once per row, so an adapter in
 * this package can bind data without repeated view lookups.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    final ImageView img;
    final TextView enter;
    final TextView enterUg;

    public ItemViewHolder(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.img);
        enter = itemView.findViewById(R.id.enter);
        enterUg = itemView.findViewById(R.id.enter_ug);
    }
}
