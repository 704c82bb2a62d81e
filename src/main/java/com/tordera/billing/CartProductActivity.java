package com.tordera.billing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.print.PrintHelper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.CatBillAdapter.CartProductAdapter;
import com.tordera.billing.models.CartProduct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.gotev.speech.Speech;

/**
 * The bill: the lines of the current cart with their sum, GST and grand total, in the invoice
 * template chosen in ChooseInvTmpltActivity, and three buttons (clear, print, edit). In click mode
 * the buttons act when tapped. In scanning mode the buttons are highlighted and spoken in turn and
 * a tap anywhere acts on the highlighted one; in cross-line mode a tap anywhere stops the
 * horizontal line, the next stops the vertical one and acts on the button under the crossing.
 */
public class CartProductActivity extends BaseActivity {

    /**
     * Extra that the quantity screens send along; this screen shows the whole cart instead.
     */
    public static String PRODUCTS = "PROD";

    @BindView(R.id.content_layout)
    NestedScrollView content_layout;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.clr_bill)
    Button clr_bill;
    @BindView(R.id.pr_bill)
    Button pr_bill;
    @BindView(R.id.edit_bill)
    Button edit_bill;
    // Each template shows only some of the totals and the customer name, so these may be null.
    @Nullable
    @BindView(R.id.grand_total)
    TextView grand_total;
    @Nullable
    @BindView(R.id.gst_total)
    TextView gst_total;
    @Nullable
    @BindView(R.id.sum_total)
    TextView sum_total;
    @BindView(R.id.app_name)
    TextView app_name;
    @BindView(R.id.app_icon)
    ImageView app_logo;
    @BindView(R.id.total_det)
    LinearLayout total_det;
    @Nullable
    @BindView(R.id.cust_name)
    EditText cust_name;
    @BindView(R.id.buttons_layout)
    LinearLayout buttons_layout;
    @BindView(R.id.dialog_container)
    FrameLayout dialog_container;
    @BindView(R.id.cart_layout)
    LinearLayout cart_layout;

    private List<CartProduct> cartList = new ArrayList<>();
    private CartProductAdapter adapter;
    private DatabaseReference cartRef;
    private ValueEventListener cartListener;

    private final Handler handler = new Handler();
    private View Horizatal_line, Verticlel_line;
    /**
     * The highlighted button's index in buttons_layout in scanning mode, -1 before the first.
     */
    private int scanIndex = -1;
    private boolean onclikhorizatalLine = false;
    private int mscanSpeed = 40;
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is the invoice template, so the printed bill follows the choice too.
        if (Constants.INV_TYPE_2.equals(PreferenceManager.get(this, Constants.INVOICE_TYPE))) {
            setContentView(R.layout.activity_cart_product_2);
        } else {
            setContentView(R.layout.activity_cart_product);
        }
        app_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        app_logo.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CartProductAdapter(this, cartList, BillingSoftware.getCartKey(this));
        recyclerView.setAdapter(adapter);
        // The list takes touches for itself, so in the scanning modes they are passed on as a tap
        // anywhere.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return clickBtn();
            }
        });

        cartRef = FirebaseDatabase.getInstance().getReference().child("cart_product").child(BillingSoftware.getCartKey(this));
        cartListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                cartList.clear();
                double sum = 0, gst = 0;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    CartProduct product = child.getValue(CartProduct.class);
                    cartList.add(product);
                    // Same line formula as CartProductAdapter: price * count plus GST percent.
                    double value = Double.parseDouble(product.pr_price) * Double.parseDouble(product.pr_count);
                    sum += value;
                    gst += value * Double.parseDouble(product.pr_gst) / 100;
                }
                adapter.notifyDataSetChanged();
                if (sum_total != null) sum_total.setText(String.format("%s", sum));
                if (gst_total != null) gst_total.setText(String.format("%s", gst));
                if (grand_total != null) grand_total.setText(String.format("%s", sum + gst));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        cartRef.addValueEventListener(cartListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        TellNames("Bill");
        if (Constants.getTraceModel(this).equals(Constants.SCANNING)) {
            scanIndex = -1;
            handler.postDelayed(scanRunnable, Constants.getScanSpeed(this));
        } else if (Constants.getTraceModel(this).equals(Constants.CROSS_LINE)) {
            Horizatal_line = findViewById(R.id.horizatal_line);
            Verticlel_line = findViewById(R.id.verticle_line);
            Horizatal_line.setVisibility(View.VISIBLE);
            Verticlel_line.setVisibility(View.VISIBLE);
            Horizatal_line.setY(0);
            Verticlel_line.setX(0);
            onclikhorizatalLine = false;
            mscanSpeed = Constants.getSpeed(this);
            handler.postDelayed(lineRunnable, mscanSpeed);
        }
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        cartRef.removeEventListener(cartListener);
        super.onDestroy();
    }

    /**
     * Highlights and speaks the next button, putting the normal colour back on the previous one.
     */
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanIndex >= 0) {
                buttons_layout.getChildAt(scanIndex).setBackgroundColor(ContextCompat.getColor(CartProductActivity.this, R.color.btn_clr));
            }
            scanIndex = (scanIndex + 1) % buttons_layout.getChildCount();
            Button button = (Button) buttons_layout.getChildAt(scanIndex);
            button.setBackgroundColor(getScanColor(CartProductActivity.this));
            TellNames(button.getText().toString());
            handler.postDelayed(this, Constants.getScanSpeed(CartProductActivity.this));
        }
    };

    /**
     * Moves the horizontal line down over the buttons until the first tap, then the vertical line
     * across them; each wraps back to the start at the far edge.
     */
    private final Runnable lineRunnable = new Runnable() {
        @Override
        public void run() {
            if (!onclikhorizatalLine) {
                float y = Horizatal_line.getY() + 1;
                Horizatal_line.setY(y > buttons_layout.getBottom() ? buttons_layout.getTop() : y);
            } else {
                float x = Verticlel_line.getX() + 1;
                Verticlel_line.setX(x > buttons_layout.getRight() ? buttons_layout.getLeft() : x);
            }
            handler.postDelayed(this, mscanSpeed);
        }
    };

    /**
     * A tap anywhere in the scanning modes. Taps within one second of the last are ignored, so one
     * gesture that reaches several listeners acts once.
     */
    @OnClick({R.id.content_layout, R.id.recyclerView, R.id.clr_bill, R.id.pr_bill, R.id.edit_bill, R.id.total_det})
    void ClickBtn() {
        if (Constants.getTraceModel(this).equals(Constants.CLICK) || SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (Constants.getTraceModel(this).equals(Constants.SCANNING)) {
            if (scanIndex >= 0) {
                onButton(buttons_layout.getChildAt(scanIndex));
            }
        } else if (!onclikhorizatalLine) {
            onclikhorizatalLine = true;
        } else {
            onclikhorizatalLine = false;
            // The lines share dialog_container with buttons_layout at its top left, so their
            // positions are in the buttons' hit-rect coordinates.
            for (int i = 0; i < buttons_layout.getChildCount(); i++) {
                Rect rect = new Rect();
                buttons_layout.getChildAt(i).getHitRect(rect);
                if (rect.contains((int) Verticlel_line.getX(), (int) Horizatal_line.getY())) {
                    onButton(buttons_layout.getChildAt(i));
                }
            }
            Horizatal_line.setY(0);
            Verticlel_line.setX(0);
        }
    }

    /**
     * Touches on the scroll view: in the scanning modes every touch is a tap anywhere and is
     * consumed; in click mode the view scrolls as usual.
     */
    @OnTouch(R.id.content_layout)
    boolean clickBtn() {
        if (Constants.getTraceModel(this).equals(Constants.CLICK)) {
            return false;
        }
        ClickBtn();
        return true;
    }

    @OnClick(R.id.clr_bill)
    void setClr_bill() {
        if (Constants.getTraceModel(this).equals(Constants.CLICK)) {
            clearBill();
        }
    }

    @OnClick(R.id.pr_bill)
    void setPr_bill() {
        if (Constants.getTraceModel(this).equals(Constants.CLICK)) {
            printBill();
        }
    }

    @OnClick(R.id.edit_bill)
    void setEdit_bill() {
        if (Constants.getTraceModel(this).equals(Constants.CLICK)) {
            editBill();
        }
    }

    private void onButton(View button) {
        if (!Constants.getTraceModel(this).equals(Constants.SCANNING)) {
            TellNames(((Button) button).getText().toString());
        }
        if (button == clr_bill) {
            clearBill();
        } else if (button == pr_bill) {
            printBill();
        } else {
            editBill();
        }
    }

    /**
     * Deletes this cart and starts a new bill from the categories; the next cart gets a new key.
     */
    private void clearBill() {
        cartRef.removeValue(null);
        BillingSoftware.resetCartKey(this);
        Intent intent = new Intent(this, BillingCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Renders the bill as shown, keeps it as vBill/<cartKey>.png and sends it to the printer.
     */
    private void printBill() {
        Bitmap bill = Bitmap.createBitmap(cart_layout.getWidth(), cart_layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bill);
        canvas.drawColor(Color.WHITE);
        cart_layout.draw(canvas);
        File file = new File(BillingSoftware.getStorage(), BillingSoftware.getCartKey(this) + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bill.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("PRINT", "" + e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        new PrintHelper(this).printBitmap("Bill", bill);
    }

    private void editBill() {
        startActivity(new Intent(this, EditBillActivity.class));
    }

    public void TellNames(String text) {
        try {
            if (Speech.getInstance() != null) {
                Speech.getInstance().say(text);
            }
        } catch (Exception e) {

        }
    }
}
