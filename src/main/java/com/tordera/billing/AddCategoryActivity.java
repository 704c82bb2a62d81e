/*
 * Lets the signed-in user create, list, edit and delete their own categories under /category, each
 * row holding the owner's uid. On start a one-time query for the user's categories decides whether
 * the list or the add form is shown. Picked images and audio go to UploadService, and its
 * broadcast fills img_link or audio_link. A submit reads the user record, rejects a name that
 * already exists, writes the new category and moves on to AddSubCategoryActivity with the new key.
 * List clicks store the chosen row in fields that the delete dialog and the edit result in
 * onActivityResult later read.
 */
package com.tordera.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.User;
import com.tordera.billing.viewholder.CatViewHolder;

import java.util.HashMap;
import java.util.Map;

public class AddCategoryActivity extends BaseActivity {
    private static final String TAG = "Add#Category";
    /**
     * The two request codes and the 223 used for editing must stay distinct, since
     * onActivityResult tells the three results apart only by code.
     */
    private static final int RC_TAKE_PICTURE = 131;
    private static final int RC_TAKE_AUDIO = 132;
    @BindView(R.id.cate_name)
    AppCompatEditText cat_name;
    @BindView(R.id.upload_audio)
    TextView upl_audio;
    @BindView(R.id.upload_img)
    TextView upl_img;
    @BindView(R.id.add_category_section)
    CardView add_cat;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view_cat)
    TextView view_cat;
    @BindView(R.id.add_new_catr)
    CardView add_new_catr;
    @BindView(R.id.next)
    Button next;
    private DatabaseReference mDatabase;
    private DatabaseReference globalPostRef;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Both URIs are set from the picker result and again in uploadFromUri, so they always hold the
     * last file sent to the service for that type.
     */
    private Uri mFileAudioUri = null;
    private Uri mFileUri = null;
    /**
     * Reset to false at the start of every duplicate check in writeNewPost, so an earlier match
     * does not leak into a later submit.
     */
    private boolean isCatExist = false;
    /**
     * Null until an upload broadcast arrives; whatever these hold at submit time is copied into
     * the new Category, so a missing upload stores null.
     */
    private String audio_link = null;
    private String img_link = null;
    private LinearLayoutManager mManager;
    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;
    /**
     * Set by the last list click and read by editCategory; a later click on another row overwrites
     * it and globalPostRef together.
     */
    private String categ_name;
    /**
     * Null until writeNewPost creates a category, and next() does nothing while it is null.
     */
    private String new_cat_key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        ButterKnife.bind(this);

        mDatabase = FirebaseDatabase.getInstance().getReference();


        // One read only, so the list/form choice is not revisited when categories change later;
        // any match, even a single row, counts as available.
        mDatabase.child("category").orderByChild("uid").equalTo(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.e("DATAS", "AVAIL");
                    categoryAvail(true);

                } else {
                    Log.e("DATAS", "NOTAVAIL");
                    categoryAvail(false);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Built here but registered only in onStart and removed in onStop, so broadcasts arriving
        // while stopped are not seen.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onReceive:" + intent);
                hideProgressDialog();

                switch (intent.getAction()) {
                    case "upload_completed":
                        onUploadResultIntent(intent);
                        break;
                    case "upload_error":
                        // A missing is_audio_file extra reads as false, so the message then names
                        // the picture.
                        Toast.makeText(AddCategoryActivity.this, intent.getBooleanExtra("is_audio_file", false) ? " Audio Upload Failed." : " Picture Upload Failed.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    /**
     * True shows the list and the "add new" card and hides the form, rebuilding the adapter each
     * time; false does the reverse and leaves any existing adapter in place.
     */
    private void categoryAvail(boolean b) {
        if (b) {
            viewCategory();
            recyclerView.setVisibility(View.VISIBLE);
            add_new_catr.setVisibility(View.VISIBLE);
            add_cat.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            add_new_catr.setVisibility(View.GONE);
            add_cat.setVisibility(View.VISIBLE);

        }
    }

    @OnClick(R.id.add_new_catr)
    public void addCat() {
        categoryAvail(false);
    }

    @OnClick(R.id.view_cat)
    public void view_category() {
        Intent i = new Intent(this, ViewCategoryActivity.class);
        startActivity(i);
    }

    private void onUploadResultIntent(Intent intent) {
        // Got a new intent from UploadService with a success
        hideProgressDialog();

        // The is_audio_file flag picks which link the URL fills, and a missing flag counts as an
        // image.
        Uri downloadUrl = intent.getParcelableExtra("extra_download_url");
        Log.e("URL", downloadUrl.toString());
        boolean isAudio = intent.getBooleanExtra("is_audio_file", false);
        if (isAudio) {
            audio_link = downloadUrl.toString();
            upl_audio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        } else {
            img_link = downloadUrl.toString();
            upl_img.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }

    }

    @OnClick(R.id.upload_img)
    public void choose_image() {
        // Before KitKat the generic content picker is used; from KitKat on, OPEN_DOCUMENT with
        // CATEGORY_OPENABLE limits choices to documents that can be opened as a stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

            startActivityForResult(intent, RC_TAKE_PICTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Filter to only images.
            intent.setType("image/*");

            startActivityForResult(intent, RC_TAKE_PICTURE);
        }
    }

    @OnClick(R.id.upload_audio)
    public void choose_audio() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");

            startActivityForResult(intent, RC_TAKE_AUDIO);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Filter to only audio.
            intent.setType("audio/*");

            startActivityForResult(intent, RC_TAKE_AUDIO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (next != null) {
            next.setVisibility(View.GONE);

        }
    }

    @OnClick(R.id.submit)
    public void getValues() {
        // Only checks for a non-zero length, so a name of spaces passes here; trimming happens
        // later, in the duplicate comparison.
        if (cat_name.getText().length() > 0) {
            addNewCategory();
        } else {
            Toast.makeText(this, "Enter category name", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.back)
    public void goBack() {
        // The activity finishes before MainActivity starts, so Back from there does not return
        // here.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.next)
    public void next() {
        // writeNewPost calls this itself right after a write, so after a successful submit the
        // user is taken on without tapping the button.
        if (new_cat_key != null) {
            finish();
            Intent intent = new Intent(this, AddSubCategoryActivity.class);
            intent.putExtra("CAT_ID", new_cat_key);
            startActivity(intent);
        }
    }

    public void addNewCategory() {
        final String userId = getUid();
        // The user record is read once only to copy its username into the category; a missing
        // record stops the write with a toast.
        mDatabase.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get user value
                User user = dataSnapshot.getValue(User.class);

                if (user == null) {
                    // User is null, error out
                    Toast.makeText(AddCategoryActivity.this,
                            "Error: could not fetch user.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Write new post
                    writeNewPost(userId, user.username, cat_name.getText().toString());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void writeNewPost(final String userId, final String username, final String title) {
        netChecking();
        // Reads every category owned by this user and compares names after trim and ignoring case,
        // so "Drinks " and " drinks" count as the same and the write is skipped.
        FirebaseDatabase.getInstance().getReference().child("category").orderByChild("uid").equalTo(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                isCatExist = false;
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Category cate = snapshot.getValue(Category.class);
                    if (cate.cat_name.trim().equalsIgnoreCase(title.trim())) {
                        isCatExist = true;
                    }
                }

                if (!isCatExist) {
                    // Create new post at /category/$categoryid
                    String key = mDatabase.child("category").push().getKey();
                    Category post = new Category(userId, username, title, img_link, audio_link);
                    Map<String, Object> postValues = post.toMap();

                    Map<String, Object> childUpdates = new HashMap<>();
                    // A multi-path map with one path; updateChildren writes the whole category
                    // object at /category/<key> in one update.
                    childUpdates.put("/category/" + key, postValues);

                    // Stored before updateChildren is issued, and next() below uses it at once
                    // without waiting for the write to be confirmed.
                    new_cat_key = key;

                    // Clears the tick marks; the stored links themselves are left as they are.
                    upl_audio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    upl_img.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    mDatabase.updateChildren(childUpdates);
                    cat_name.setText("");
                    Toast.makeText(AddCategoryActivity.this, "Category Added", Toast.LENGTH_LONG).show();
                    Constants.hideKeyboard(AddCategoryActivity.this);
                    next();
                } else {
                    Constants.hideKeyboard(AddCategoryActivity.this);
                    Toast.makeText(AddCategoryActivity.this, "Category already exists", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Only starts the service and returns; the result comes back through the broadcast receiver,
     * which calls onUploadResultIntent or shows the failure toast.
     */
    private void uploadFromUri(Uri fileUri, boolean is_audio) {
        Log.e(TAG, "uploadFromUri:src:" + fileUri.getPath());
        netChecking();
        if (is_audio) {
            mFileAudioUri = fileUri;
        } else {
            mFileUri = fileUri;
        }

        // Start UploadService to upload the file
        startService(new Intent(this, UploadService.class)
                .putExtra("extra_file_uri", fileUri)
                .putExtra("is_audio_file", is_audio)
                .setAction("action_upload"));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Must pair with the unregister in onStop; registering twice without it would deliver each
        // broadcast more than once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                UploadService.getIntentFilter());

    }

    @Override
    public void onStop() {
        super.onStop();
        Constants.getCategoryList(this, getUid());
        // Stopping the service whenever the activity stops can end an upload still in progress.
        stopService(new Intent(this, UploadService.class));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);
        // 223: result from EditCategoryActivity
        if (resultCode == Activity.RESULT_OK && requestCode == 223) {
            netChecking();
            if (globalPostRef != null) {
                globalPostRef.child("cat_name").setValue(data.getStringExtra("VALUE"));
                if (data.getStringExtra("audio") != null) {
                    globalPostRef.child("cat_audio").setValue(data.getStringExtra("audio"));
                }
                if (data.getStringExtra("img") != null) {
                    globalPostRef.child("cat_img").setValue(data.getStringExtra("img"));
                }
            }
        }
        // Audio and picture results are handled the same way; a cancelled pick shows the failure
        // toast even though nothing was uploaded.
        if (requestCode == RC_TAKE_AUDIO) {
            if (resultCode == Activity.RESULT_OK) {
                mFileAudioUri = data.getData();
                if (mFileAudioUri != null) {
                    uploadFromUri(mFileAudioUri, true);
                    showProgressDialog();
                } else {
                    Log.w(TAG, "File URI is null");
                }

            } else {
                Toast.makeText(this, " Audio Upload Failed.", Toast.LENGTH_SHORT).show();
            }

        }
        if (requestCode == RC_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri, false);
                    showProgressDialog();
                } else {
                    Log.w(TAG, "File URI is null");
                }

            } else {
                Toast.makeText(this, " Picture Upload Failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void viewCategory() {
        mManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last item in query order at the top; rows
        // share one uid, so they fall back to key order and the newest push key shows first.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mManager);
        final String user_id = getUid();
        Log.e("USERID", "" + user_id);

        Query userCategories = mDatabase.child("category")
                .orderByChild("uid")
                .equalTo(user_id);

        mAdapter = new FirebaseRecyclerAdapter<Category, CatViewHolder>(Category.class, R.layout.activity_category_listdetail,
                CatViewHolder.class, userCategories) {
            @Override
            protected void populateViewHolder(CatViewHolder viewHolder, final Category model, int position) {
                // The ref is taken per bound position and captured by both listeners, so each
                // click acts on the row it was bound to.
                final DatabaseReference postRef = getRef(position);

                final String postKey = postRef.getKey();
                Log.e(TAG, model.cat_name);
                Log.e(TAG, postKey);
                // A tap on the row itself opens its subcategories; the delete and edit views
                // inside it get the listener given to bindToPost.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(AddCategoryActivity.this, AddSubCategoryActivity.class);
                        i.putExtra("CAT_ID", postKey);
                        startActivity(i);
                    }
                });


                viewHolder.bindToPost(model, new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Saved into fields before branching because the dialog button and
                        // onActivityResult run later and read them from there.
                        categ_name = model.cat_name;
                        globalPostRef = postRef;
                        // Only the view with id delet asks to delete; any other view that
                        // CatViewHolder routes here opens the editor.
                        if (clickedView.getId() == R.id.delet) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(AddCategoryActivity.this);
                            adb.setTitle("Confirm!");
                            adb.setMessage("Do you want to remove this category?");
                            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeCategory(globalPostRef);
                                }
                            });
                            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            });
                            adb.show();
                        } else {
                            editCategory(globalPostRef);
                        }

                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    public void removeCategory(DatabaseReference ref) {
        // The adapter is refreshed when the removal completes, whether or not the completion
        // reports an error.
        ref.removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void editCategory(DatabaseReference postRef) {
        Intent intent = new Intent(this, EditCategoryActivity.class);
        intent.putExtra("CATNAME", categ_name);
        // Request code 223 is what onActivityResult matches to write the edited values back
        // through globalPostRef.
        startActivityForResult(intent, 223);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDatabase != null) {

            mDatabase.onDisconnect();


        }
        if (mAdapter != null) {
            // Stops the adapter from listening to the query so it no longer updates after the
            // activity is gone.
            mAdapter.cleanup();
        }
    }
}
