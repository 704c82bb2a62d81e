/*
 * Lets the user rename a category and attach new image and audio files, and returns the results to
 * the caller instead of writing them itself. onCreate fills the name from the Category extra. Each
 * picked file is sent to UploadService, and the local broadcast it sends back stores the download
 * URL in img_link or audio_link. Submit finishes with RESULT_OK and returns the name and the two
 * links as the extras VALUE, audio and img.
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
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tordera.billing.models.Category;

import java.io.File;
import java.io.InputStream;

public class EditSubCategoryActivity extends BaseActivity {
    @BindView(R.id.cate_name)
    AppCompatEditText cat_name;

    @BindView(R.id.upload_audio)
    TextView upl_audio;
    @BindView(R.id.upload_img)
    TextView upl_img;


    /**
     * Request codes that let onActivityResult tell the two pickers apart.
     */
    private static final int RC_TAKE_AUDIO = 132;

    /**
     * Both stay null until an upload succeeds, and are returned as null extras if no file was
     * uploaded.
     */
    String audio_link = null, img_link = null;

    private BroadcastReceiver mBroadcastReceiver;
    private Uri mFileUri = null;
    private static final int RC_TAKE_PICTURE = 131;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sub_category);
        ButterKnife.bind(this);


        // A Category extra is required here; its name prefills the edit field.
        Category cat = (Category) getIntent().getSerializableExtra("category");
        cat_name.setText(cat.cat_name);


        // Registered only from onStart to onStop; it hides the dialog for both outcomes and shows
        // a toast only on failure.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                hideProgressDialog();

                switch (intent.getAction()) {
                    case "upload_completed":
                        onUploadResultIntent(intent);
                        break;
                    case "upload_error":
                        Toast.makeText(EditSubCategoryActivity.this, intent.getBooleanExtra("is_audio_file", false) ? "Audio Upload Failed." : " Picture Upload Failed.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };


    }

    /**
     * Reads the URL and the is_audio_file flag echoed by the service; for an image upload,
     * img_link is set and upl_img gets the tick.
     */
    private void onUploadResultIntent(Intent intent) {
        // Result broadcast from UploadService, carrying the download URL of the uploaded file
        hideProgressDialog();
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
        // Below KitKat the generic content picker is used; from KitKat on, ACTION_OPEN_DOCUMENT
        // with CATEGORY_OPENABLE limits results to documents that can be opened as streams.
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

    @OnClick(R.id.upload_audio)
    public void choose_audio() {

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

    @Override
    public void onStart() {
        super.onStart();

        // Register receiver for uploads and downloads
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(mBroadcastReceiver, UploadService.getIntentFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops UploadService whenever the activity is stopped, just before the receiver for its
        // broadcasts is removed.
        stopService(new Intent(EditSubCategoryActivity.this, UploadService.class));

        // Unregister download receiver
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK with a null Uri is dropped silently, while any other result code shows the
        // failure toast.
        if (requestCode == RC_TAKE_AUDIO) {
            if (resultCode == RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri, true);
                    showProgressDialog();
                }
            } else {
                Toast.makeText(this, "Audio Upload Failed.", Toast.LENGTH_SHORT).show();
            }
        }


        if (requestCode == RC_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                mFileUri = data.getData();
                if (mFileUri != null) {
                    uploadFromUri(mFileUri, false);
                    showProgressDialog();
                }
            } else {
                Toast.makeText(this, " Picture Upload Failed.", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * netChecking runs before the service is started; the service receives the Uri and the audio
     * flag, and the flag comes back in the broadcast to decide which link to fill.
     */
    private void uploadFromUri(Uri fileUri, boolean isAudioFile) {
        String scheme = fileUri.getScheme();
        netChecking();

        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            try {
                InputStream stream = this.getContentResolver().openInputStream(fileUri);
                int size = stream.available();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            String path = fileUri.getPath();
            try {
                File file = new File(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Save the File URI
        mFileUri = fileUri;

        // Hand the file to UploadService; the result comes back as a local broadcast
        startService(new Intent(this, UploadService.class)
                .putExtra("extra_file_uri", fileUri)
                .putExtra("is_audio_file", isAudioFile)
                .setAction("action_upload"));
    }


    /**
     * Returns the current text even if it is unchanged, together with whichever links were
     * uploaded.
     */
    @OnClick(R.id.submit)
    public void update_value() {
        String name = cat_name.getText().toString();
        Intent i = new Intent();
        i.putExtra("VALUE", name);

        i.putExtra("audio", audio_link);
        i.putExtra("img", img_link);
        // setResult has to come before finish for the caller to receive these extras.
        setResult(RESULT_OK, i);
        finish();
    }
}
