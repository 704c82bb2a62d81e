package com.tordera.billing;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.models.Category;
import com.tordera.billing.viewholder.CatViewHolder;

/**
 * Read-only list of the sub-categories under sub_category/<KEY>, opened from
 * AddSubCategoryActivity's view_cat with the category key in the "KEY" extra.
 */
public class ViewSubCategoryActivity extends BaseActivity {
    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new FirebaseRecyclerAdapter<Category, CatViewHolder>(Category.class, R.layout.activity_category_listdetail,
                CatViewHolder.class, FirebaseDatabase.getInstance().getReference()
                .child("sub_category").child(getIntent().getStringExtra("KEY"))) {
            @Override
            protected void populateViewHolder(CatViewHolder viewHolder, Category model, int position) {
                viewHolder.bindToPost(model, null);
                viewHolder.edit.setVisibility(View.GONE);
                viewHolder.delete.setVisibility(View.GONE);
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.cleanup();
    }
}
