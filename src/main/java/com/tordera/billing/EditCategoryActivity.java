/*
 * Edits a category's name and optionally attaches a new picture or audio clip by uploading a
 * picked file. A pick returns in onActivityResult, which passes the URI to uploadFromUri; that
 * starts UploadService and shows a progress dialog. The service reports back through local
 * broadcasts that the receiver handles while the activity is started. A successful upload stores
 * the returned link and puts a tick on the matching button. The add button returns the name and
 * both links to the calling activity.
 */
package com.tordera.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.InputStream;

public class EditCategoryActivity extends BaseActivity {


    @BindView(R.id.cate_name)
    AppCompatEditText cat_name;
    @BindView(R.id.upload_img)
    TextView upl_img;
    @BindView(R.id.upload_audio)
    TextView upl_audio;

    /**
     * Set by onUploadResultIntent when an upload of that kind succeeds. Each stays null until
     * then, and a later upload of the same kind overwrites it.
     */
    String audio_link = null, img_link = null;

    /**
     * The two request codes tell onActivityResult whether the returned file is audio or a picture.
     */
    private static final int RC_TAKE_AUDIO = 132, RC_TAKE_PICTURE = 131;

    private Uri mFileUri = null;

    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_category);
        ButterKnife.bind(this);

        // Pre-fills the name field with the name the caller passed under "CATNAME".
        String value = getIntent().getStringExtra("CATNAME");
        cat_name.setText(value);

        // Local broadcast receiver
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideProgressDialog();
                // A success goes to onUploadResultIntent and an error shows the failure. Any other
                // action only dismisses the dialog.
                switch (intent.getAction()) {
                    case "upload_completed":
                        onUploadResultIntent(intent);
                        break;
                    case "upload_error":
                        Toast.makeText(EditCategoryActivity.this, intent.getBooleanExtra("is_audio_file", false) ? "Audio Upload Failed" : " Picture Upload Failed", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void onUploadResultIntent(Intent intent) {
        hideProgressDialog();
        // Got a new intent from UploadService with a success
        Uri downloadUrl = intent.getParcelableExtra("extra_download_url");
        // A success broadcast must carry "extra_download_url", because it is dereferenced here
        // without a null check.
        Log.e("URL", "" + downloadUrl.toString());

        // The "is_audio_file" flag that was sent with the upload decides which link and which
        // button the result belongs to.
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
        // Older versions only have ACTION_GET_CONTENT, while newer ones open the document picker
        // restricted to openable images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // For all versions lower than KitKat
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, RC_TAKE_PICTURE);
        } else {
            // For versions KitKat and above
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, RC_TAKE_PICTURE);
        }
    }

    @OnClick(R.id.upload_audio)
    public void choose_audio() {
        // Same split by version as choose_image, but the picker is restricted to audio.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // For all versions lower than KitKat
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, RC_TAKE_AUDIO);
        } else {
            //For versions KitKat and above
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("audio/*");
            startActivityForResult(intent, RC_TAKE_AUDIO);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register receiver for uploads and downloads
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, UploadService.getIntentFilter());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the upload service and unregister the receiver
        stopService(new Intent(EditCategoryActivity.this, UploadService.class));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two request codes are checked one after the other; a cancelled pick shows a failure
        // toast, while an OK result with no URI does nothing.
        if (requestCode == RC_TAKE_AUDIO) {
            if (resultCode == Activity.RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri, true);
                    // The dialog is shown after the service is started and is dismissed by the
                    // receiver once a completion or error broadcast arrives.
                    showProgressDialog();
                }
            } else {
                Toast.makeText(this, "Audio Upload Failed", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == RC_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {

                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri, false);
                    showProgressDialog();
                }

            } else {
                Toast.makeText(this, " Picture Uplaod Failed", Toast.LENGTH_SHORT).show();

            }
        }
    }

    private void uploadFromUri(Uri fileUri, boolean isAudio) {
        //Set verifying if network is connected
        netChecking();
        String scheme = fileUri.getScheme();
        System.out.println("Scheme type " + scheme);
        // For a content URI, the stream is opened and closed once to check that it can be read; an
        // exception is only printed, and the upload starts anyway.
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            try {
                InputStream stream = getApplicationContext().getContentResolver().openInputStream(fileUri);
                stream.available();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            String relativePath = fileUri.getPath();

            try {
                File file = new File(relativePath);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mFileUri = fileUri;
        // The service receives the URI and the audio flag, and the same flag comes back in its
        // result broadcast so the receiver can sort the result.
        startService(new Intent(EditCategoryActivity.this, UploadService.class)
                .putExtra("extra_file_uri", fileUri)
                .putExtra("is_audio_file", isAudio)
                .setAction("action_upload"));

    }

    @OnClick(R.id.add_button)
    public void update_value() {
        // Returns the edited name under "VALUE", and the links under "audio" and "img", which are
        // null if nothing was uploaded on this screen.
        String c_name = cat_name.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("VALUE",c_name);
        intent.putExtra("audio",audio_link);
        intent.putExtra("img",img_link);
        setResult(RESULT_OK, intent);
        finish();
    }
}
