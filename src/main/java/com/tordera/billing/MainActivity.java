/*
 * Home screen: on creation it fills in users/<uid>/username from the signed-in account's display
 * name when the stored user has none, asks Constants for the category list of this uid, and routes
 * four home tiles through one click listener. The user read and the category call are both started
 * in onCreate, and neither waits for the other.
 */
package com.tordera.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.models.User;

/**
 * Home screen and launcher. Makes sure users/<uid> holds the signed-in user's name, loads the
 * categories that billing shows, and leads to billing, the item screens, the invoice template and
 * settings.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("users").child(getUid());
        // A single-value read, so the name check runs once per creation and does not follow later
        // changes to the record.
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                // Covers both a missing user record and one without a name.
                if (user == null || user.username == null) {
                    // Only the username child is written, so other fields of an existing record
                    // stay as they are.
                    userRef.child("username").setValue(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Passed the same uid as the user lookup above.
        Constants.getCategoryList(this, getUid());
        findViewById(R.id.home_billing).setOnClickListener(this);
        findViewById(R.id.home_items).setOnClickListener(this);
        findViewById(R.id.home_invoice).setOnClickListener(this);
        findViewById(R.id.home_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its screen on top of this one; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.home_billing:
                startActivity(new Intent(this, BillingCategoryActivity.class));
                break;
            case R.id.home_items:
                startActivity(new Intent(this, AddCategoryActivity.class));
                break;
            case R.id.home_invoice:
                startActivity(new Intent(this, ChooseInvTmpltActivity.class));
                break;
            case R.id.home_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }
}
