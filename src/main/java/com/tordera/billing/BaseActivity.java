/*
 * Base screen for the app's activities. setContentView binds annotated views, and the same class
 * provides helpers for connectivity toasts, a per-user storage path, a scan colour and swapping a
 * list's touch listener. One progress dialog per activity is created on first show and reused by
 * later shows; hide and onDestroy dismiss it. getUid and getLocalPath need a signed-in Firebase
 * user: with none, getCurrentUser() returns null and they throw.
 */
package com.tordera.billing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;

public abstract class BaseActivity extends AppCompatActivity {
    ViewGroup view;
    ProgressBar progressBar;
    public String audio_suffix = ".mp3";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int resId) {
        // Binding runs after the layout is set, so the views it looks up already exist in the
        // window.
        super.setContentView(resId);
        ButterKnife.bind(this);
        // A separate inflation of the same layout with no parent; its views are not the ones shown
        // on screen.
        view = (ViewGroup) LayoutInflater.from(this).inflate( resId, null);

    }

    public void netChecking() {
        // Any exception in the checks, including one thrown when no network is active, falls to
        // the catch and shows the offline toast.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork == null) {
                Toast.makeText(this, "No network available",Toast.LENGTH_LONG).show();
            } else if (!activeNetwork.isConnected()) {
                Toast.makeText(this, "you are in offline",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "you are in offline",Toast.LENGTH_LONG).show();
        }
    }

    public String getLocalPath() {
        // Builds a path like external root + "/" + uid + "/"; the trailing separator lets callers
        // append a file name directly.
        return Environment.getExternalStorageDirectory() + File.separator + getUid() + File.separator;
    }

    private ProgressDialog mProgressDialog;

    public void showProgressDialog() {
        // Created once and kept, so repeated show calls reuse the same non-cancelable dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading...");
        }

        mProgressDialog.show();
    }

    /**
     * Puts listener on list in place of the one this screen added before (null for none), so taps
     * reach only the newest, and returns it for the screen to keep.
     */
    public RecyclerView.OnItemTouchListener replaceItemTouchListener(RecyclerView list, RecyclerView.OnItemTouchListener old, RecyclerView.OnItemTouchListener listener) {
        if (old != null) {
            list.removeOnItemTouchListener(old);
        }
        list.addOnItemTouchListener(listener);
        return listener;
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    public int getScanColor(Context context) {
        SharedPreferences preferences =  android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Masking keeps only the low 24 bits, so any stored alpha is dropped and the colour is
        // always opaque: a stored 0x80FF0000 becomes "#FF0000", red, and a missing key (0) gives
        // "#000000", black.
        return Color.parseColor(String.format("#%06X", 0xFFFFFF & preferences.getInt("scan_color", 0)));
    }

    @Override
    public void onDestroy() {
        Log.e("DESTROY","DESTROY");
        // A dialog still showing would leak its window along with this activity.
        hideProgressDialog();
        super.onDestroy();
    }

    public String getUid() {
        Log.e("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
