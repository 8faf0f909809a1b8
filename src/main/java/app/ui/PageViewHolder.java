package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;

/**
 * One intro page of R.layout.item_page: the picture and the two enter buttons of the last page.
 */
public class PageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView img;
    public final Button enter;
    public final Button enterUg;

    public PageViewHolder(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.img);
        enter = itemView.findViewById(R.id.enter);
        enterUg = itemView.findViewById(R.id.enter_ug);
    }
}
