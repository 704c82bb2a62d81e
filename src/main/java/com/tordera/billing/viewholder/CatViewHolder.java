package com.tordera.billing.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tordera.billing.R;
import com.tordera.billing.models.Category;

/**
 * Row of activity_category_listdetail for FirebaseRecyclerAdapter, which creates it by reflection
 * through the public (View) constructor.
 */
public class CatViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView pd_name;
    public ImageView edit, delete;

    public CatViewHolder(View itemView) {
        super(itemView);
        pd_name = (AppCompatTextView) itemView.findViewById(R.id.pd_name);
        edit = (ImageView) itemView.findViewById(R.id.edit_val);
        delete = (ImageView) itemView.findViewById(R.id.delet);
    }

    /**
     * The same listener serves both icons; it tells them apart by view id (R.id.delet).
     */
    public void bindToPost(Category model, View.OnClickListener listener) {
        pd_name.setText(model.cat_name);
        edit.setOnClickListener(listener);
        delete.setOnClickListener(listener);
    }
}
