/*
 * Checks whether a product or a sub-category with a given key exists in the Firebase database and
 * reports the answer through CheckFurtherProduct. Each call replaces lookupRef and reads the node
 * once. If the read is cancelled, neither callback runs.
 */
package com.tordera.billing;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class CheckProductClient {
    CheckFurtherProduct checkFurtherProduct;
    Context context;

    public CheckProductClient(Context context, CheckFurtherProduct checkFurtherProduct) {
        this.checkFurtherProduct = checkFurtherProduct;
        this.context = context;
    }

    /**
     * Holds only the most recent lookup; a new call replaces it.
     */
    private DatabaseReference lookupRef;

    public void getProduct(String key) {
        lookupRef = FirebaseDatabase.getInstance().getReference().child("product").child(key);
        // A single-value listener gets the node's current value once and then detaches.
        lookupRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    checkFurtherProduct.isAvailable();
                } else {
                    checkFurtherProduct.notAvailable();
                    // Only the product lookup shows a toast when nothing is found; the
                    // sub-category lookup only logs.
                    Toast.makeText(context, "No data available!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void getSubCategory(String key) {
        // Same check under "sub_category"; the key must be a valid child path, as for products.
        lookupRef = FirebaseDatabase.getInstance().getReference().child("sub_category").child(key);
        lookupRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.e("DATAS", "AVAIL");
                    checkFurtherProduct.isAvailable();
                } else {
                    Log.e("DATAS", "NOTAVAIL");
                    checkFurtherProduct.notAvailable();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
