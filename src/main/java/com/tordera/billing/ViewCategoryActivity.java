/*
 * Shows a live Firebase list of category records in a plain vertical RecyclerView. onCreate builds
 * a FirebaseRecyclerAdapter over whatever query() returns, binds each record with no click
 * listener and hides both icons. Subclasses change only the query. The adapter keeps listening to
 * the database until onDestroy calls cleanup.
 */
package com.tordera.billing;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.tordera.billing.models.Category;
import com.tordera.billing.viewholder.CatViewHolder;

/**
 * Read-only list of the current user's categories, opened from AddCategoryActivity's view_cat.
 * Editing and deleting stay on AddCategoryActivity, so the row icons are hidden here.
 */
public class ViewCategoryActivity extends BaseActivity {
    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // query() is called here, once, during onCreate; ViewSubCategoryActivity's override reads
        // its KEY extra at this point.
        mAdapter = new FirebaseRecyclerAdapter<Category, CatViewHolder>(Category.class, R.layout.activity_category_listdetail,
                CatViewHolder.class, query()) {
            @Override
            protected void populateViewHolder(CatViewHolder viewHolder, Category model, int position) {
                viewHolder.bindToPost(model, null);
                viewHolder.edit.setVisibility(View.GONE);
                viewHolder.delete.setVisibility(View.GONE);
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Matches only the records whose uid child equals the signed-in user's id.
     */
    protected Query query() {
        return FirebaseDatabase.getInstance().getReference().child("category")
                .orderByChild("uid")
                .equalTo(getUid());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's database listeners so they stop updating a screen that is gone.
        mAdapter.cleanup();
    }
}
