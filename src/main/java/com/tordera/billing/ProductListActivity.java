/*
 * Lists the products of one parent key with a FirebaseRecyclerAdapter that follows the database
 * while the screen lives, and hands a chosen product, its own key and the parent key to
 * EditProductActivity. The adapter is built in onCreate and released with cleanup in onDestroy, so
 * its database listening lasts exactly as long as the activity.
 */
package com.tordera.billing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.models.Product;
import com.tordera.billing.viewholder.CatViewHolder;

/**
 * Lists the products under product/<PROD_ID>, opened from AddProductActivity's edit_prod. Choosing
 * a product (the row or its edit icon) opens EditProductActivity for it.
 */
public class ProductListActivity extends BaseActivity {
    private FirebaseRecyclerAdapter<Product, CatViewHolder> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The caller must set PROD_ID; it is both the path being listed and the SUB_PRD_KEY passed
        // on to the editor.
        final String parentKey = getIntent().getStringExtra("PROD_ID");
        // Rows reuse the category list's row layout, read through CatViewHolder.
        mAdapter = new FirebaseRecyclerAdapter<Product, CatViewHolder>(Product.class, R.layout.activity_category_listdetail,
                CatViewHolder.class, FirebaseDatabase.getInstance().getReference().child("product").child(parentKey)) {
            @Override
            protected void populateViewHolder(CatViewHolder viewHolder, final Product model, int position) {
                // The key is taken from the row's database reference while binding, so the
                // listener below carries this row's key even after the view is recycled.
                final String prodKey = getRef(position).getKey();
                viewHolder.pd_name.setText(model.pr_name);
                // The delete icon is hidden; this screen only leads to editing.
                viewHolder.delete.setVisibility(View.GONE);
                // One listener serves both the row and its edit icon, so either opens the same
                // editor with the same extras.
                View.OnClickListener edit = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductListActivity.this, EditProductActivity.class);
                        intent.putExtra(EditProductActivity.PRD_NAME, model);
                        intent.putExtra(EditProductActivity.PRD_KEY, prodKey);
                        intent.putExtra(EditProductActivity.SUB_PRD_KEY, parentKey);
                        startActivity(intent);
                    }
                };
                viewHolder.itemView.setOnClickListener(edit);
                viewHolder.edit.setOnClickListener(edit);
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter from listening to product/<PROD_ID> once the screen is gone.
        mAdapter.cleanup();
    }
}
