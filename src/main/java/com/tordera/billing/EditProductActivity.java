/*
 * Edits an existing product. onCreate fills the form from a Product passed in the intent and
 * points writes at the product node under the sub-category key from the same intent. Picking an
 * image or audio file starts UploadService; the service's local broadcast, received while the
 * activity is started, stores the returned download URL in img_link or audio_link and ticks the
 * matching label. On submit the form is checked, the current user is read once from users/<uid>,
 * and the product is overwritten under prod_key with the form values and the stored links.
 * img_link and audio_link start as the product's own links, so a file that is not re-picked keeps
 * its old URL.
 */
package com.tordera.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.Product;
import com.tordera.billing.models.User;
import com.tordera.billing.viewholder.CatViewHolder;

import java.util.HashMap;
import java.util.Map;

public class EditProductActivity extends BaseActivity {
    /**
     * Intent extra keys: PRD_NAME carries the whole Product object, while PRD_KEY and SUB_PRD_KEY
     * carry the ids used to build the write path.
     */
    public static String PRD_NAME = "NAME";
    public static String KEY = "PRODUCT";
    public static String PRD_PRICE = "PRICE";
    public static String PRD_IMG = "IMG";
    public static String PRD_AUDIO = "AUDIO";
    public static String PRD_GST = "GST";
    public static String PRD_KEY = "KEY";
    public static String SUB_PRD_KEY = "SUB_KEY";



    @BindView(R.id.cate_audio)
    TextView cat_audio;
    @BindView(R.id.item_rs_edit)
    AppCompatEditText pr_amount;
    @BindView(R.id.item_name_edit)
    AppCompatEditText pr_name;
    @BindView(R.id.item_gst_edit)
    AppCompatEditText gst;
    @BindView(R.id.upload_img)
    TextView img;
    @BindView(R.id.submit)
    Button submit;

    private DatabaseReference mDatabase;
    private DatabaseReference mProdDatabase;


    /**
     * Download URLs of the chosen files, plus the product id and its sub-category id taken from
     * the launching intent.
     */
    String img_link=null,audio_link=null,prod_key,sub_cat_key;
    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;
    private LinearLayoutManager mManager;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Request codes that onActivityResult uses to tell the image pick from the audio pick.
     */
    private static final int RC_TAKE_PICTURE = 101;
    private static final int RC_TAKE_AUDIO = 102;
    private static final String TAG = "Storage#MainActivity";
    private Uri mFileUri = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product_detail);
        ButterKnife.bind(this);

        // The form is prefilled only when a Product extra is present, and the two keys are read
        // only in that case.
        if(getIntent()!=null && getIntent().getSerializableExtra(PRD_NAME)!=null){
            Product p=(Product) getIntent().getSerializableExtra(PRD_NAME);
            img_link=p.pr_img;
            audio_link=p.pr_audio;
            pr_amount.setText(p.pr_price);
            pr_name.setText(p.pr_name);
            gst.setText(p.pr_gst);
            prod_key=getIntent().getStringExtra(PRD_KEY);
            sub_cat_key=getIntent().getStringExtra(SUB_PRD_KEY);

        }

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Every product write goes through this reference, so it is fixed to the sub-category key
        // read above.
        mProdDatabase = FirebaseDatabase.getInstance().getReference()
                .child("product").child(sub_cat_key);


        // Created here but registered only between onStart and onStop, so upload results that
        // arrive while the activity is stopped are not delivered to it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onReceive:" + intent);
                hideProgressDialog();

                // An error broadcast only shows the failure; the progress dialog is hidden in either
                // case.
                switch (intent.getAction()) {
                    case "upload_completed":
                        onUploadResultIntent(intent);
                        break;
                    case "upload_error":
                        Toast.makeText(EditProductActivity.this, intent.getBooleanExtra("is_audio_file", false) ? "Audio Upload Failed" : "Picture Upload Failed", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };


    }

    /**
     * The is_audio_file flag echoed back by the service decides which link and label are updated;
     * for example, a picked audio file sets audio_link and puts the tick on cat_audio.
     */
    private void onUploadResultIntent(Intent intent) {
        // Result broadcast from UploadService, carrying the download URL of the uploaded file
        Uri downloadUrl = intent.getParcelableExtra("extra_download_url");
        Log.e("URL", downloadUrl.toString());

        boolean isAudio = intent.getBooleanExtra("is_audio_file", false);
        if (isAudio) {
            audio_link = downloadUrl.toString();
            cat_audio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        } else {
            img_link = downloadUrl.toString();
            img.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }
    }

    /**
     * Both pickers use ACTION_GET_CONTENT with a MIME filter, and the chosen Uri comes back in
     * onActivityResult under the matching request code.
     */
    @OnClick(R.id.cate_audio)
    public void choose_audio() {
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent,RC_TAKE_AUDIO);
    }

    @OnClick(R.id.upload_img)
    public void choose_image() {
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent,RC_TAKE_PICTURE);
    }

    /**
     * Name, price, GST and an image link are required; audio is optional, so audio_link may still
     * be null when the product is written.
     */
    @OnClick(R.id.submit)
    public void getValues(){
        if(TextUtils.isEmpty(pr_name.getText().toString()) || TextUtils.isEmpty(pr_amount.getText().toString())
                || TextUtils.isEmpty(img_link) || TextUtils.isEmpty(gst.getText().toString())){
            Toast.makeText(this,"Enter all the Fields",Toast.LENGTH_LONG).show();
        } else {

            updateProduct();

        }
    }

    /**
     * Remembers the reference so that onActivityResult can write the name returned by
     * EditCategoryActivity, under request code 223, into its pr_name child.
     */
    public void onStarClicked(DatabaseReference postRef) {
        globalPostRef = postRef;
        Intent i=new Intent(EditProductActivity.this,EditCategoryActivity.class);
        startActivityForResult(i,223);
    }

    DatabaseReference globalPostRef;

    /**
     * netChecking runs first; then the user record is fetched once so the write can include the
     * username, and the write itself happens inside the callback.
     */
    public void updateProduct(){
        netChecking();

        final String userId = getUid();
        mDatabase.child("users").child(userId).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get user value
                        User user = dataSnapshot.getValue(User.class);

                        if (user == null) {
                            // User is null, error out
                            Toast.makeText(EditProductActivity.this,
                                    "Error: could not fetch user.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Write new post
                            writeNewPost(userId, user.username, pr_name.getText().toString()
                                    , pr_amount.getText().toString(), img_link,audio_link, gst.getText().toString());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(EditProductActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @OnClick(R.id.back)
    public void finish_act(){
        finish();
    }

    /**
     * The update map has prod_key as its only child key, so updateChildren replaces that product's
     * whole node under the sub-category and leaves sibling products alone.
     */
    private void writeNewPost(String userId, String username, String pr_name,
                              String pr_amount, String pr_img, String pr_audio,
                             String pr_gst) {
        String key = prod_key;
        Product post = new Product(userId, username, pr_name, pr_amount,
                pr_img,pr_audio,pr_gst);
        Map<String, Object> postValues = post.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(key, postValues);
        mProdDatabase.updateChildren(childUpdates);
        // The icon reset, success toast and form clearing run right after the write is queued,
        // without waiting for the server to confirm it.
        img.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        cat_audio.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        Toast toast=Toast.makeText(this,"Product updated Successfully",Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();

        this.pr_name.setText("");
        this.pr_amount.setText("");
        gst.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

        // This is the result of EditCategoryActivity started by onStarClicked; it is ignored when
        // no reference was stored.
        if (resultCode == RESULT_OK && requestCode == 223) {
            if (globalPostRef != null) {
                globalPostRef.child("pr_name").setValue(data.getStringExtra("VALUE"));

            }
        }

        // Audio and image results follow the same path: a non-null Uri is passed to uploadFromUri,
        // and the progress dialog stays up until the service broadcasts back.
        if (requestCode == RC_TAKE_AUDIO) {
            if (resultCode == RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri,true);
                    showProgressDialog();
                } else {
                    Log.w(TAG, "File URI is null");
                }
            } else {
                Toast.makeText(this, " Picture Upload Failed", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == RC_TAKE_PICTURE) {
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
     * Only the Uri and the audio flag are passed; the flag travels with the upload so the result
     * broadcast can be routed to the right link.
     */
    private void uploadFromUri(Uri fileUri,boolean isAudioFile) {
        Log.d(TAG, "uploadFromUri:src:" + fileUri.toString());

        netChecking();

        // Save the File URI
        mFileUri = fileUri;

        // Hand the file to UploadService; the result comes back as a local broadcast
        startService(new Intent(this, UploadService.class)
                .putExtra("extra_file_uri", fileUri)
                .putExtra("is_audio_file", isAudioFile)
                .setAction("action_upload"));
    }




    @Override
    public void onStart() {
        super.onStart();

        // Register receiver for uploads and downloads
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // UploadService.getIntentFilter supplies the actions this receiver listens for.
        manager.registerReceiver(mBroadcastReceiver, UploadService.getIntentFilter());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister download receiver
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Matches the registration in onStart, so each start adds one registration and each stop
        // removes it.
        manager.unregisterReceiver(mBroadcastReceiver);
    }





}
