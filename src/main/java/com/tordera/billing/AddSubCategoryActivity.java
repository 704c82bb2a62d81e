/*
 * Lets the user list, add, edit and remove the sub categories stored under sub_category/<parent
 * key> in Firebase Realtime Database, and opens the product screen for a category. On creation a
 * one-time read picks the mode: if the node has children, a CategoryAdapter list is shown; if not,
 * the add form is shown. An optional image or audio file is chosen with the system picker and
 * handed to UploadService. The download URL comes back by local broadcast and is kept in img_link
 * or audio_link until submit pushes a new Category with them. An edit must go through updateData
 * first, because the result handler for request code 145 writes to the reference and key that
 * updateData saved.
 */
package com.tordera.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.CatBillAdapter.CategoryAdapter;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.User;
import com.tordera.billing.viewholder.CatViewHolder;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSubCategoryActivity extends BaseActivity
{
    private static final String TAG = "AddSub#Activity";
    /**
     * Request codes let onActivityResult tell picker results apart; both differ from 145, the code
     * used for the edit screen.
     */
    private static final int RC_TAKE_PICTURE=131;
    private static final int RC_TAKE_AUDIO=132;
    @BindView(R.id.cate_name)
    AppCompatEditText cat_name;
    @BindView(R.id.upload_audio)
    TextView upl_audio;
    @BindView(R.id.upload_img)
    TextView upl_img;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view_cat)
    TextView view_cat;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.add_prod)
    TextView addProd;
    @BindView(R.id.add_sub_content)
    LinearLayout add_sub_content;
    @BindView(R.id.add_new_prod)
    CardView add_new_prod;
    @BindView(R.id.add_new_subCat)
    CardView add_new_subCat;
    private CategoryAdapter categoryAdapter;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Holds the URI of the most recently picked file; it is overwritten by each pick and by
     * uploadFromUri.
     */
    private Uri mFileUri = null;
    /**
     * Backing list handed to CategoryAdapter; viewCategory replaces it with a new list each time.
     */
    List<Category> sub_Cat=new ArrayList<>();
    /**
     * Key of the parent category, read from the KEY extra; every sub category read and write below
     * is made under this key.
     */
    String category_key;
    /**
     * Extra name under which callers pass the parent key, also used when a list row reopens this
     * screen for its own key.
     */
    static final String KEY="CAT_ID";
    /**
     * Reset to false at the start of every duplicate check in addNewCategory, then set by any
     * matching sibling.
     */
    boolean isCatExist=false;
    /**
     * editKey and globalPostRef are saved by updateData and used only when the edit screen returns
     * with request code 145.
     */
    String editKey;
    /**
     * Receives the push key of the last sub category written by addNewCategory.
     */
    String new_sub_cat;
    DatabaseReference globalPostRef;
    private DatabaseReference subcatRef;
    /**
     * Download URLs of uploaded files; null until an upload completes, passed into the new
     * Category on submit, then reset to null.
     */
    String audio_link=null;
    String img_link=null;
    private LinearLayoutManager mManager;
    /**
     * Set only by viewCategoryWithFirebaseAdapter.
     */
    private FirebaseRecyclerAdapter<Category,CatViewHolder> mAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_add_category);
        ButterKnife.bind(this);
        Log.e(TAG, getIntent().getStringExtra(KEY)+"");
        category_key=getIntent().getStringExtra(KEY);
        subcatRef=FirebaseDatabase.getInstance().getReference().child("sub_category").child(category_key);
        mManager = new LinearLayoutManager(this);
        // With a reversed layout the adapter's last item is drawn at the top of the list.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mManager);
        // A single read with no live updates picks the starting mode; if the read is cancelled
        // nothing is switched and the layout's own visibility stays.
        subcatRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    Log.e("DATAS","AVAIL");
                    subCategoryAvail(true);
                }else {
                    Log.e("DATAS","NOTAVAIL");
                    subCategoryAvail(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // A completed upload goes to onUploadResultIntent and an error shows the failure. The
        // receiver is registered only between onStart and onStop, so results that arrive while
        // the screen is stopped are not seen here.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onReceive:" + intent);
                hideProgressDialog();
                // Only the two upload actions are handled; any other action is ignored after the
                // progress dialog is hidden.
                switch (intent.getAction()) {
                    case "upload_completed":
                        onUploadResultIntent(intent);
                        break;
                    case "upload_error":
                        // The is_audio_file extra chooses which failure message is shown.
                        Toast.makeText(AddSubCategoryActivity.this, intent.getBooleanExtra("is_audio_file", false) ? "Audio Upload Failed" : "Picture Upload Failed", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }
    @OnClick(R.id.add_new_subCat)
    public void onNewSubCat(){
        // Shows the add form again without reading the database.
        subCategoryAvail(false);
    }
    /**
     * true shows list mode: the list and the new sub category card are shown, the form and add
     * product card are hidden, and a fresh adapter is built. false shows the opposite set for
     * adding.
     */
    private void subCategoryAvail(boolean b) {
        if(b){
            recyclerView.setVisibility(View.VISIBLE);
            add_new_prod.setVisibility(View.GONE);
            add_sub_content.setVisibility(View.GONE);
            add_new_subCat.setVisibility(View.VISIBLE);
            viewCategory();
        }else{
            recyclerView.setVisibility(View.GONE);
            add_new_prod.setVisibility(View.VISIBLE);
            add_sub_content.setVisibility(View.VISIBLE);
            add_new_subCat.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the URL in audio_link or img_link according to is_audio_file and puts a tick on the
     * matching button; a second upload of the same kind replaces the earlier link.
     */
    private void onUploadResultIntent(Intent intent) {
        hideProgressDialog();
        // Got a new intent from UploadService with a success
        Uri downloadUrl=intent.getParcelableExtra("extra_download_url");
        Log.e("URL",downloadUrl.toString());
        boolean isAudio=intent.getBooleanExtra("is_audio_file",false);
        if(isAudio){
            audio_link=downloadUrl.toString();
            upl_audio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }else{
            img_link=downloadUrl.toString();
            upl_img.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }
    }

    @OnClick(R.id.upload_img)
    public void choose_image(){
        // KitKat and later use the document picker limited to openable files; older versions use
        // GET_CONTENT. Both return under RC_TAKE_PICTURE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, RC_TAKE_PICTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, RC_TAKE_PICTURE);
        }

    }
    @OnClick(R.id.upload_audio)
    public void choose_audio(){
        // Same picker choice as choose_image, filtered to audio and returned under RC_TAKE_AUDIO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("audio/*");
            startActivityForResult(intent, RC_TAKE_AUDIO);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, RC_TAKE_AUDIO);
        }

    }
    @OnClick(R.id.add_prod)
    public void addProduct(){
        // Passes the parent category key; onSelectId opens the same screen with a caller-given id
        // instead.
        Intent intent=new Intent(AddSubCategoryActivity.this,AddProductActivity.class);
        intent.putExtra(AddProductActivity.KEY,category_key);
        startActivity(intent);
    }
    @OnClick(R.id.back)
    public void goBack(){
        // The back view's binding runs this and then onBack on the same click, so finish is called
        // twice after AddCategoryActivity is started.
        finish();
        startActivity(new Intent(AddSubCategoryActivity.this,AddCategoryActivity.class));
    }
    @OnClick(R.id.submit)
    public void getValues(){
        // The text is not trimmed here; only an empty field stops submit.
        if(cat_name.getText().length()>0){
            addNewCategory();
        }
    }
    @OnClick(R.id.back)
    public void onBack(){
        finish();
    }
    /**
     * Steps run in a set order: a one-time read of all sibling sub categories to check the name,
     * then a read of users/<uid> for the author name, then a push of the new Category. Each step
     * starts only inside the callback of the step before it.
     */
    public void addNewCategory(){
        netChecking();
        subcatRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                isCatExist=false;
                // The loop does not stop at the first match; any match leaves isCatExist true.
                for(DataSnapshot data:dataSnapshot.getChildren()){
                    Category catData=data.getValue(Category.class);
                    // Names are compared trimmed and case-insensitively, so an existing " Tea "
                    // blocks a new "tea".
                    if(catData.cat_name.trim().equalsIgnoreCase(cat_name.getText().toString().trim())){
                        isCatExist=true;
                    }
                }
                Log.e("ISCAT",""+ isCatExist);
                if(!isCatExist) {
                    final String userId = getUid();
                    FirebaseDatabase.getInstance().getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Get user value
                            User user = dataSnapshot.getValue(User.class);

                            // The author name comes from the user record; Category gets both the
                            // uid and this name.
                            String username = user.username;
                            String subCatName = cat_name.getText().toString();
                            // img_link and audio_link are null when no file was uploaded for this
                            // sub category.
                            Category category = new Category(userId, username, subCatName,img_link,audio_link);
                            // push creates a child with a new unique key under the parent
                            // category.
                            subcatRef.push().setValue(category, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    // Once the write completes, the new key is recorded and the
                                    // screen switches to list mode, which rebuilds the adapter.
                                    new_sub_cat=databaseReference.getKey();
                                    subCategoryAvail(true);
                                }
                            });
                            // The field and the upload links with their ticks are cleared and the
                            // toast shown as soon as the write is issued, before it completes. The
                            // switch to the list happens in the completion callback.
                            cat_name.setText("");
                            img_link=null;
                            audio_link=null;
                            upl_img.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            upl_audio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            Toast.makeText(AddSubCategoryActivity.this, "Subcategory Added", Toast.LENGTH_LONG).show();
                            Constants.hideKeyboard(AddSubCategoryActivity.this);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                else{
                    Constants.hideKeyboard(AddSubCategoryActivity.this);
                    Toast.makeText(AddSubCategoryActivity.this,"Sub Category already exists",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    public void viewCategory() {
        // Bind Adapter to RecyclerView
        // Each adapter gets a list of its own, and the adapter it replaces stops listening.
        sub_Cat=new ArrayList<>();
        // Cleaning up the old adapter before replacing it stops it from listening.
        if(categoryAdapter!=null){
            categoryAdapter.cleanup();
        }
        categoryAdapter=new CategoryAdapter(AddSubCategoryActivity.this,sub_Cat,category_key);
        // The new adapter is attached 500 ms later on the Handler's looper instead of immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(categoryAdapter);
            }
        },500);
    }
    /**
     * Other way to list: a FirebaseRecyclerAdapter with rows from activity_category_listdetail
     * that listens at the path sub_category/<category_key> beneath subcatRef.
     */
    public void viewCategoryWithFirebaseAdapter() {
        mManager = new LinearLayoutManager(this);
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mManager);
        Log.e("USERID",""+getUid());
            Log.e("USERID KEY",""+subcatRef.child("sub_category").getRef().child(category_key));
        mAdapter = new FirebaseRecyclerAdapter<Category, CatViewHolder>(Category.class, R.layout.activity_category_listdetail,
                CatViewHolder.class, subcatRef.child("sub_category").getRef().child(category_key)) {

            @Override
            protected void populateViewHolder(CatViewHolder viewHolder, final Category model, final int position) {
                // getRef gives the database reference of the row at this position; its key is the
                // one the row opens.
                final DatabaseReference catRef = getRef(position);
                Log.e("CAT NAME","NAME"+model.cat_name);
                // Set click listener for the whole post view
                final String postKey = catRef.getKey();
                // A row tap starts a new instance of this activity with the row's key as the
                // parent key.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open this screen for the selected sub category
                        Intent intent=new Intent(AddSubCategoryActivity.this,AddSubCategoryActivity.class);
                        intent.putExtra(KEY,postKey);
                        startActivity(intent);
                    }
                });
                viewHolder.bindToPost(model, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @OnClick(R.id.view_cat)
    public void view_sub_cat(){
        Intent intent=new Intent(this,ViewSubCategoryActivity.class);
        // This uses the literal extra name "KEY", not the KEY constant.
        intent.putExtra("KEY",category_key);
        startActivity(intent);
    }
    public void onSelectId(String id) {
        Intent intent=new Intent(AddSubCategoryActivity.this,AddProductActivity.class);
        intent.putExtra(AddProductActivity.KEY,id);
        startActivity(intent);
    }
    /**
     * Asks for confirmation first; only OK calls removeSubCategory, and Cancel just closes the
     * dialog.
     */
    public void subCatRemove(final String key,final String postKey){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm!");
        builder.setMessage("Do you want to remove this sub category?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                removeSubCategory(key,postKey);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();

    }
    /**
     * Deletes sub_category/<key>/<postKey>; the completion listener does nothing, so no result is
     * shown to the user.
     */
    public void removeSubCategory(String key,String postKey){
        FirebaseDatabase.getInstance().getReference()
                .child("sub_category").child(key).child(postKey).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

            }
        });
    }
    /**
     * Saves the parent reference and the item key for onActivityResult, then opens the edit screen
     * with request code 145. Passing category as an extra means Category is Parcelable or
     * Serializable.
     */
    public void updateData(DatabaseReference myref,String key,final Category category){
        globalPostRef=myref;
        editKey=key;
        Intent intent=new Intent(this,EditSubCategoryActivity.class);
        intent.putExtra("id",key);
        intent.putExtra("category",category);
        startActivityForResult(intent,145);
    }
    private void updateCategory(DatabaseReference reference,String key,Category category) {
        Category newCat = new Category(category.uid, category.author,"TEST");
        Map<String, Object> catValues = newCat.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(key, catValues);
        reference.updateChildren(childUpdates);
    }
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                UploadService.getIntentFilter());
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop upload service
        stopService(new Intent(this, UploadService.class));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the current list adapter from listening once the screen is destroyed.
        if(categoryAdapter!=null){
            categoryAdapter.cleanup();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);
        // An edit result is applied only while globalPostRef is set. cat_name is always written,
        // while cat_img and cat_audio are written only when their extras are present. These are
        // three separate writes, then the list is rebuilt.
        if (resultCode==RESULT_OK && requestCode==145) {
            if (globalPostRef != null) {
                netChecking();
                DatabaseReference reference=globalPostRef.child(editKey);
                reference.child("cat_name").setValue(data.getStringExtra("VALUE"));
                if(data.getStringExtra("img")!=null){
                    reference.child("cat_img").setValue(data.getStringExtra("img"));
                }
                if(data.getStringExtra("audio")!=null){
                    reference.child("cat_audio").setValue(data.getStringExtra("audio"));
                }

                viewCategory();
            }
        }
        // The three request-code checks are independent; each code matches at most one branch.
        if(requestCode==RC_TAKE_AUDIO) {
            if (resultCode == RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri,true);
                    // The progress dialog shown here is hidden by the broadcast receiver when the
                    // upload succeeds or fails.
                    showProgressDialog();
                } else {
                    Log.w(TAG, "File URI is null");
                }
            } else {
                Toast.makeText(this, "Audio Uplaod Failed", Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode==RC_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri,false);
                    showProgressDialog();
                } else {
                    Log.w(TAG, "File URI is null");
                }
            } else {
                Toast.makeText(this, "Picture Upload Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Logs the file size for content and file URIs only, then starts UploadService with the URI
     * and the audio flag. The service reports back through the upload_completed and upload_error
     * broadcasts handled in onCreate.
     */
    private void uploadFromUri(Uri fileUri,boolean isAudio) {
        Log.e(TAG, "uploadFromUri:src:" + fileUri.toString());
        netChecking();
        String uri_scheme=fileUri.getScheme();
        System.out.println("Scheme type "+uri_scheme);
        if(uri_scheme.equals("content")){
            int file_size= 0;
            try {
                InputStream stream = getApplicationContext().getContentResolver().openInputStream(fileUri);
                file_size = stream.available();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e(TAG,"File size in bytes"+file_size);
        }else if(uri_scheme.equals("file")){
            String filePath=fileUri.getPath();
            File file=new File(filePath);
            try{
                long length=file.length();
                Log.e(TAG,"File size in bytes m"+length);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        mFileUri=fileUri;
        // Start UploadService to upload the file, so that the file is uploaded
        // even if this Activity is killed or put in the background
        startService(new Intent(this, UploadService.class)
                .putExtra("extra_file_uri", fileUri)
                .putExtra("is_audio_file", isAudio)
                .setAction("action_upload"));
    }

}
