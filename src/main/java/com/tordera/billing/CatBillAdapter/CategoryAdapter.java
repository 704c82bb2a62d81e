/*
 * Keeps a live list of the sub-categories stored under one category key in Firebase Realtime
 * Database and shows each by name with edit and delete buttons. The constructor empties the
 * caller's list and registers a child listener on sub_category/<key>. Additions and removals from
 * the database then update categoryList and mKeys in step and refresh the whole view. Row taps,
 * edits and deletes pass the child's database key to the hosting AddSubCategoryActivity, which the
 * context must be. cleanup detaches the listener once the adapter is no longer used.
 */
package com.tordera.billing.CatBillAdapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.AddSubCategoryActivity;
import com.tordera.billing.R;
import com.tordera.billing.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CustomViewHolder> {

    /**
     * Filled only by the listener; index n here and in mKeys describe the same database child.
     */
    List<Category> categoryList;
    List<String> mKeys = new ArrayList<>();
    Context context;

    public int mSelectedItem = -1;
    String key;
    DatabaseReference ref;
    ChildEventListener childEventListener;


    public CategoryAdapter(Context context, List<Category> categoryList, String key) {
        this.categoryList = categoryList;
        this.context = context;
        this.key = key;

        // Clearing first means the list holds only children delivered by this listener, since
        // Firebase replays each existing child through onChildAdded after registration.
        categoryList.clear();

        ref =FirebaseDatabase.getInstance().getReference().child("sub_category").child(key);



        childEventListener=new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Create an object from the JSON snapshot
                Category category = dataSnapshot.getValue(Category.class);
                // Appending to both lists together keeps each category and its key at the same
                // index.
                categoryList.add(category);
                mKeys.add(dataSnapshot.getKey());
                Log.e("RES_SUBCA",""+ category .cat_name);
                // Rebinds every row, and during the initial load this runs once per existing
                // child.
                notifyDataSetChanged();

            }

            // Updates and moves of existing children leave both lists as they are.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {


            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removing the same index from both lists keeps them aligned; a key not in mKeys
                // changes nothing.
                if (mKeys.contains(dataSnapshot.getKey())) {
                    // Remove data from the list
                    final int index = mKeys.indexOf(dataSnapshot.getKey());
                    Log.e("REMOVE IND",""+index);
                    categoryList.remove(index);
                    mKeys.remove(index);
                }

                // Update RecyclerView
                notifyDataSetChanged();

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener, such as one refused by database rules, is only reported to
                // the user as a short toast.
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        // Registered in the constructor, so callbacks can arrive as soon as the adapter exists and
        // continue until cleanup.
        ref.addChildEventListener(childEventListener);


    }

    /**
     * Stops the child listener; the screen calls it when it replaces this adapter or is destroyed.
     */
    public void cleanup() {
        ref.removeEventListener(childEventListener);
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.activity_category_listdetail, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {

        final Category category=categoryList.get(position);

        holder.pd_name.setText(category.cat_name);


         // Hands the activity the same reference the listener watches, the child key at this
         // position and the bound Category.
         holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddSubCategoryActivity)context).updateData(ref,mKeys.get(position),category);
                }
            });

            // Sends the parent key and the child key; this adapter drops the row only when the
            // removal comes back through onChildRemoved.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AddSubCategoryActivity)context).subCatRemove(key,mKeys.get(position));
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("RES", "" + mKeys.get(position));
                    ((AddSubCategoryActivity)context).onSelectId(mKeys.get(position));
                }
            });





    }


    @Override
    public int getItemCount() {
        return categoryList.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder  {
        protected AppCompatTextView date;
        protected AppCompatTextView status;
        protected AppCompatTextView pd_name;

        ImageView edit,delete;



        protected CustomViewHolder(View view) {
            super(view);

              pd_name = (AppCompatTextView)view.findViewById(R.id.pd_name);

            // In this layout the edit button's id is edit_val.
            edit = (ImageView) view.findViewById(R.id.edit_val);
            delete = (ImageView) view.findViewById(R.id.delet);
        }


    }
}
