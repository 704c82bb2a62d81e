/*
 * Lets a signed-in user add a product under one product node in the Firebase Realtime Database,
 * keyed by the string passed in the intent extra KEY. Picking an image or audio file starts an
 * upload through UploadService. The service's completion broadcast, received while the activity is
 * started, stores the download URL in img_link or audio_link and shows a tick on the label.
 * Submitting checks the form, queries the user's existing products for a name clash, reads the
 * user record for the username, then pushes the product and resets the form. Other buttons open
 * related screens, and the product list gets the same key.
 */
package com.tordera.billing;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.tordera.billing.models.Product;
import com.tordera.billing.models.User;
import com.tordera.billing.viewholder.CatViewHolder;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AddProductActivity extends BaseActivity {

    private static final String TAG = "AddProduct#Activity";

    @BindView(R.id.item_rs_edit)
    AppCompatEditText pr_amount;
    @BindView(R.id.item_name_edit)
    AppCompatEditText pr_name;
    @BindView(R.id.item_gst_edit)
    AppCompatEditText gst;
    @BindView(R.id.upload_img)
    TextView img;
    @BindView(R.id.cate_audio)
    TextView audio_img;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.edit_prod)
    Button edit_prod;

    /**
     * Node key from the launching intent; it names the child of "product" that every read and
     * write here uses, and it is passed on to ProductListActivity.
     */
    String sub_cat_key;
    /**
     * Download URLs set by upload broadcasts. An image URL is required to submit, while audio may
     * stay null and is then written as null; both are reset after each product write.
     */
    String img_link=null,audio_link=null;
    /**
     * Intent extra name under which callers pass the node key.
     */
    public static  String KEY="PRODUCT";
    /**
     * Request codes that route picker results in onActivityResult; they only need to differ from
     * each other and from the other code checked there.
     */
    private static final int RC_TAKE_PICTURE = 101;
    private static final int RC_TAKE_AUDIO = 102;

    private BroadcastReceiver mBroadcastReceiver;
    private Uri mFileUri = null;

    private DatabaseReference mDatabase;
    private DatabaseReference mProdDatabase;

    /**
     * Reset at the start of each name check and set when any existing product matches.
     */
    boolean isProductExist=false;
    DatabaseReference globalPostRef;


    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        ButterKnife.bind(this);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The caller must supply this key, since it becomes part of the product path built next.
        sub_cat_key=getIntent().getStringExtra(KEY);
        Log.e(TAG,""+sub_cat_key);
        mProdDatabase = FirebaseDatabase.getInstance().getReference()
                .child("product")
                .child(sub_cat_key);


        // Built once here but registered only between onStart and onStop, so results broadcast
        // while the activity is stopped are not delivered to it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive:" + intent);
                hideProgressDialog();

                // The progress dialog is hidden for both completion and error broadcasts; an error
                // only shows the failure.
                switch (intent.getAction()) {
                    case "upload_completed":
                        onUploadResultIntent(intent);
                        break;
                    case "upload_error":
                        Toast.makeText(AddProductActivity.this, intent.getBooleanExtra("is_audio_file", false) ? "Audio Upload Failed." : " Picture Upload Failed", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    /**
     * The boolean extra decides which link is replaced, so a second image upload overwrites the
     * first. Example: an audio upload sets audio_link and ticks the audio label, leaving img_link
     * unchanged.
     */
    private void onUploadResultIntent(Intent intent) {
        hideProgressDialog();

        Uri downloadUrl = intent.getParcelableExtra("extra_download_url");
        Log.e("URL",downloadUrl.toString());
        boolean isAudioFile=intent.getBooleanExtra("is_audio_file",false);
        if(isAudioFile)
        {
            audio_link=downloadUrl.toString();
            audio_img.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);

        }
        else
        {
            img_link=downloadUrl.toString();
            img.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }
    }

    /**
     * From KitKat on, the picker uses ACTION_OPEN_DOCUMENT with the openable category, and before
     * that ACTION_GET_CONTENT; either way the result returns to onActivityResult under the audio
     * request code.
     */
    @OnClick (R.id.cate_audio)
    public void choose_audio(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, RC_TAKE_AUDIO);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("audio/*");
            startActivityForResult(intent, RC_TAKE_AUDIO);
        }
    }

    /**
     * Same picker choice as choose_audio, filtered to images and returned under the picture
     * request code.
     */
    @OnClick (R.id.upload_img)
    public void choose_image(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, RC_TAKE_PICTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, RC_TAKE_PICTURE);

        }
        }

    @OnClick(R.id.edit_prod)
    public void productList(){
        Intent i=new Intent(AddProductActivity.this,ProductListActivity.class);
        i.putExtra("PROD_ID",sub_cat_key);
        startActivity(i);
    }

    @OnClick(R.id.billing)
    public void bill()
    {
        startActivity(new Intent(AddProductActivity.this, BillingCategoryActivity.class));
    }

    @OnClick(R.id.add_more)
    public void addProd()
    {
        startActivity(new Intent(AddProductActivity.this, AddCategoryActivity.class));
    }

    @OnClick(R.id.back)
    public void goBack() {
        finish();
    }

    /**
     * Required fields are name, amount, GST and an uploaded image link; audio is optional. A field
     * counts as empty only at zero length, so a single space passes this check.
     */
    @OnClick(R.id.submit)
    public void getValues()
    {
        if(!TextUtils.isEmpty(pr_name.getText().toString()) && !TextUtils.isEmpty(pr_amount.getText().toString()) && !TextUtils.isEmpty(img_link) && !TextUtils.isEmpty(gst.getText().toString()))
        {
            addNewProduct();
        }
        else
        {
            Toast.makeText(AddProductActivity.this,"Enter all the Fields",Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Writes only when no product under mProdDatabase owned by the current uid has the same name.
     * Names are compared trimmed and case-insensitively, so " Tea " matches "tea". The user record
     * is then read to get the username for the new product.
     */
    public void addNewProduct() {
        netChecking();

        // Only products whose uid child equals the current user's id are fetched, so names owned
        // by other users do not block a write.
        Query postsQuery = mProdDatabase.orderByChild("uid").equalTo(getUid());
        postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Check whether an entry with the entered name already exists
                isProductExist =false;
                // The whole list is scanned without stopping at the first match; the outcome is
                // the same either way.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    Product product = postSnapshot.getValue(Product.class);
                    if(product.pr_name.trim().equalsIgnoreCase(pr_name.getText().toString().trim()))
                    {
                        isProductExist =true;
                    }
                }
                Log.e("ISCAT",""+isProductExist);
                // When a match is found the method ends with no write and no message.
                if(!isProductExist)
                {
                    final String userId = getUid();
                    // The form fields are read again when this callback runs, not at click time,
                    // so edits made while the reads are pending go into the product.
                    mDatabase.child("users").child(userId).addListenerForSingleValueEvent(

                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Get user value
                                    User user = dataSnapshot.getValue(User.class);

                                    if (user == null) {
                                        // User is null, error out
                                        Toast.makeText(AddProductActivity.this,
                                                "Error: could not fetch user.",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Write new post
                                        writeNewPost(userId, user.username, pr_name.getText().toString(), pr_amount.getText().toString(), img_link, audio_link,gst.getText().toString());
                                    }


                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Toast.makeText(AddProductActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(AddProductActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the product map and writes it under a fresh push key as a single child update on the
     * node. push().getKey() only makes a unique key locally; nothing is stored until
     * updateChildren runs.
     */
    private void writeNewPost(String userId, String username, String name, String price , String img_link,String audio_link, String gst) {
        String key = mProdDatabase.child("product").push().getKey();
        Product post = new Product(userId, username, name, price,img_link,audio_link,gst);
        Map<String, Object> postValues = post.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(key, postValues);

        mProdDatabase.updateChildren(childUpdates);
        // The form is cleared right after the write is issued, without waiting for the database to
        // confirm it. The stored upload links are cleared with their ticks.
        this.img_link=null;
        this.audio_link=null;
        img.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        audio_img.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        Toast toast=Toast.makeText(this,"Product Added Successfully",Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        // Since the image link was cleared above, the next product needs a new image upload before
        // getValues accepts it.
        pr_name.setText("");
        pr_amount.setText("");
        this.gst.setText("");
        Constants.hideKeyboard(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

        if (resultCode == RESULT_OK && requestCode == 223) {
            if (globalPostRef != null) {
                globalPostRef.child("pr_name").setValue(data.getStringExtra("VALUE"));
            }
        }
        // A picked file's URI starts an upload and shows the progress dialog, which the receiver
        // hides on completion or error. A cancelled picker only shows the failure toast.
        if(requestCode == RC_TAKE_AUDIO) {
            if (resultCode == RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri, true);
                    showProgressDialog();
                } else {
                    Log.w(TAG, "File URI is null");
                }
            }else{
                Toast.makeText(AddProductActivity.this, "Audio Upload Failed.", Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode == RC_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {


                    uploadFromUri(mFileUri,false);
                    showProgressDialog();
                } else {
                    Log.w(TAG, "File URI is null");
                }
            }else{
                Toast.makeText(AddProductActivity.this, " Picture Upload Failed", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * The file size is logged for content and file URIs but never used. The URI and the audio flag
     * are then handed to UploadService with the action_upload action, and onUploadResultIntent
     * reads the same is_audio_file extra from the result broadcast to pick which link to set.
     */
    private void uploadFromUri(Uri fileUri, boolean isAudio) {
        Log.e(TAG, "uploadFromUri:src:" + fileUri.toString());
        netChecking();

        String fileScheme = fileUri.getScheme();
        System.out.println("Scheme type " + fileScheme);
        if(fileScheme.equals(ContentResolver.SCHEME_CONTENT))
        {
            // size stays 0 if opening or reading the stream fails; the exception is only printed.
            int size=0;
            InputStream fileInputStream = null;
            try {
                fileInputStream = getApplicationContext().getContentResolver().openInputStream(fileUri);
                size = fileInputStream.available();
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "File size in bytes"+size);
        }else if(fileScheme.equals(ContentResolver.SCHEME_FILE))
        {
            String filePath=fileUri.getPath();

            try {
                long size=new File(filePath).length();
                Log.e(TAG, "File size in bytes m"+size);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        mFileUri = fileUri;

        // Start the UploadService
        Intent intent_fromuri = new Intent(this, UploadService.class).putExtra("extra_file_uri",fileUri).putExtra("is_audio_file",isAudio);
        intent_fromuri.setAction("action_upload");

        startService(intent_fromuri);

    }



    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so the receiver is active only while the activity
        // is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                UploadService.getIntentFilter());
    }

    @Override
    public void onStop() {
        super.onStop();

        // UploadService is stopped whenever the activity is stopped, at the same point the
        // receiver is removed.
        Intent intent_upload = new Intent(this, UploadService.class);
        stopService(intent_upload);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDatabase != null) {
            mDatabase.onDisconnect();
        }
        if (mProdDatabase != null) {
            mProdDatabase.onDisconnect();
        }
    }


}
