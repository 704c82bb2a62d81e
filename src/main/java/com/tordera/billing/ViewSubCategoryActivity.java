package com.tordera.billing;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Read-only list of the sub-categories under sub_category/<KEY>, opened from
 * AddSubCategoryActivity's view_cat with the category key in the "KEY" extra.
 */
public class ViewSubCategoryActivity extends ViewCategoryActivity {

    @Override
    protected Query query() {
        return FirebaseDatabase.getInstance().getReference().child("sub_category").child(getIntent().getStringExtra("KEY"));
    }
}
