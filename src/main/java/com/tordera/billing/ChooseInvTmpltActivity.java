/*
 * Lets the user pick one of two invoice templates. A tap marks the chosen image with a tick and
 * stores its type in preferences under INVOICE_TYPE. The screen closes shortly after the tap.
 */
package com.tordera.billing;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

public class ChooseInvTmpltActivity extends BaseActivity {
    @BindView(R.id.img1)
    AppCompatImageView inv1;
    @BindView(R.id.img2)
    AppCompatImageView inv2;
    @BindView(R.id.bg1)
    FrameLayout bg1;
    @BindView(R.id.bg2)
    FrameLayout bg2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_inv_tmplt);
    }

    @OnClick({R.id.img1, R.id.img2})
    public void invoice_click(View v) {
        // Both ticks are cleared first, so only the newly chosen template shows one.
        bg1.setForeground(null);
        bg2.setForeground(null);
        switch (v.getId()) {
            case R.id.img1:
                bg1.setForeground(ContextCompat.getDrawable(ChooseInvTmpltActivity.this, R.drawable.tick));
                PreferenceManager.put(this, Constants.INVOICE_TYPE, Constants.INV_TYPE_1);
                break;
            case R.id.img2:
                bg2.setForeground(ContextCompat.getDrawable(ChooseInvTmpltActivity.this, R.drawable.tick));
                PreferenceManager.put(this, Constants.INVOICE_TYPE, Constants.INV_TYPE_2);
                break;
        }

        // Finishing after 400 ms leaves the tick visible briefly before the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 400);
    }
}
