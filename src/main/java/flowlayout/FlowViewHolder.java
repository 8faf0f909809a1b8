package flowlayout;

import android.view.View;

/**
 * Holds the view made for one tag of a TagFlowLayout, with its position.
 */
public class FlowViewHolder {
    public final View itemView;
    public final int position;

    public FlowViewHolder(View itemView, int position) {
        this.itemView = itemView;
        this.position = position;
    }
}
