/*
 * Lets the user change the quantity of one cart product by picking cells on an on-screen keypad
 * grid of "1" to "9", "0" and "OK", then writes the new count to the cart in Firebase and opens
 * the cart list. The product and its cart key arrive in the launching intent. Input follows one of
 * three modes read from Constants: a timed scan that highlights and speaks each cell in turn so
 * any press picks the current one, a cross-line mode where a horizontal and then a vertical line
 * sweep the grid and two taps fix the crossing cell, or plain taps on grid items. Every pick goes
 * through getUserDet, which reads the user record once and hands over to writeNewPost, where a
 * digit is appended to the count text and "OK" saves it. After a digit the scan or lines start
 * again, and onPause and onDestroy remove all pending callbacks.
 */
package com.tordera.billing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.Adapter.GridAdapter;
import com.tordera.billing.models.CartProduct;
import com.tordera.billing.models.User;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.gotev.speech.Speech;

/***
 * Edit product quantity in cart
 */
public class EditProductQuantityActivity extends BaseActivity {

    @BindView(R.id.prod_name)
    TextView name;
    @BindView(R.id.prod_price)
    TextView price;
    /**
     * Holds the quantity being typed; writeNewPost appends each chosen digit to this text and
     * saves the text on OK, so it is the only store of the count.
     */
    @BindView(R.id.total_count)
    TextView total_count;
    @BindView(R.id.prod_img)
    ImageView prod_img;

    @BindView(R.id.gridview)
    GridView gridview;

    @BindView(R.id.content_layout)
    LinearLayout content_layout;

    /**
     * Adapter data, filled from arrVal in onCreate.
     */
    ArrayList<String> arr = new ArrayList<>();
    /**
     * Cell labels in grid order: adapter positions 0 to 8 are digits 1 to 9, position 9 is "0" and
     * position 10 is "OK", so a 1-based cell number is position + 1.
     */
    String[] arrVal = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "OK"};

    String TAG = "Activity";
    private Boolean mPictureScanHilight = false;
    private Handler mTimeHandler = null;

    /**
     * Adapter position of the cell the timed scan is on, 0 to 10; mEraseRunnable advances it and
     * writeNewPost sets it to 10, so after a digit the scan resumes on OK.
     */
    private int pictureScanIndex = 0;
    /**
     * First and last visible adapter positions, refreshed on each highlight; subtracting minPos
     * turns an adapter position into the child index that getChildAt expects.
     */
    private int minPos = 0;
    private int maxPos = 0;
    /**
     * Number of cells the scan covers: fixed at 11 in scan mode and taken from the grid's item
     * count in cross-line mode.
     */
    private int gridMaxNum = 0;

    private DatabaseReference mDatabase;
    private DatabaseReference mCartProd;

    /**
     * Crossing point of the two lines in grid coordinates, recorded at the two taps and read by
     * selectedItem.
     */
    protected float selected_x;
    private float selected_y;
    String hexColor;

    /**
     * Intent extra keys: PRODUCTS carries the CartProduct and PRODUCTS_ID the key of its cart
     * child.
     */
    public static String PRODUCTS = "PROD";
    public static String PRODUCTS_ID = "PROD_ID";
    int prod_count;
    public static String PRD_NAME = "NAME";
    public static String PRD_PRICE = "PRICE";
    public static String PRD_IMG = "IMG";
    public static String PRD_KEY = "KEY";

    CartProduct product;
    private String cart_prod_key;
    private Runnable mScanningRunnable;
    private Runnable mEraseRunnable;
    private Runnable mTimeRunnable;
    /**
     * 1-based number of the cell last picked or highlighted; 0 means none yet, and writeNewPost
     * then does nothing.
     */
    private int final_pos = 0;
    private String txtCount = "1";
    private Handler handlerHor = null;
    private Handler handlerVer = null;
    private Runnable mhorizatalLineRunnable;
    private Runnable mhoVerticleLineRunnable;
    private View Horizatal_line, Verticlel_line;

    private float horizatal_y;
    private int gridscanPos = 0;
    private int gridscanDelta = 0;
    /**
     * Milliseconds between line steps; each step moves a line by delta pixels, so at 40 ms and 1
     * px a line crosses a 400 px grid in about 16 seconds.
     */
    private int mscanSpeed = 40;
    private float verticle_x;
    private float delta = 1f;
    /**
     * Stage flags for cross-line mode. Both are false while the horizontal line moves, and only
     * the horizontal one is true while the vertical line moves. After a pick both are set back to
     * false, which also stops the vertical line's runnable from posting itself again.
     */
    private boolean onclikhorizatalLine = false;
    private boolean onclikVerticleLine = false;
    private ViewGroup.LayoutParams layoutParamsHor;
    private ViewGroup.LayoutParams layoutParamsVer;
    /**
     * Posts only the first horizontal step; later steps go through handlerHor, which is the
     * handler clearHandler cancels.
     */
    private final Handler handler = new Handler();
    private AdapterView.OnItemClickListener mOnItemClick = null;
    /**
     * Line thickness in pixels, used as the height of the horizontal line and the width of the
     * vertical one.
     */
    private int scanLinethickness = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_quantity);
        ButterKnife.bind(this);
        // Both extras must be present: product is dereferenced straight away, and cart_prod_key
        // names the child written on OK.
        product = (CartProduct) getIntent().getSerializableExtra(PRODUCTS);
        cart_prod_key = getIntent().getStringExtra(PRODUCTS_ID);
        Log.e("PRODCT NAME DET", "" + product.pr_name);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        Log.e("RES NAME", "" + product.uid);

        name.setText(product.pr_name);
        // The HTML entity renders as the rupee sign before the price.
        price.setText(String.format("%s %s", Html.fromHtml("&#8377;"), product.pr_price));

        // Loads the product image from its URL, with no_image as the default drawable.
        UrlImageViewHelper.setUrlDrawable(prod_img, product.pr_img, R.drawable.no_image);

        Collections.addAll(arr, arrVal);

        GridAdapter adapter = new GridAdapter(this, arr, Constants.getTraceModel(EditProductQuantityActivity.this));
        gridview.setAdapter(adapter);
        Log.e("SETT STATE", "" + Constants.getTraceModel(EditProductQuantityActivity.this));
        // The mode is read once here to choose the listeners. In scan mode any press on the grid
        // or the content area picks the highlighted cell, whatever is under the finger, and
        // returning true consumes the press.
        if (Constants.getTraceModel(EditProductQuantityActivity.this).equals(Constants.SCANNING)) {
            gridview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e("SCAN", "CLIK 2 " + pictureScanIndex);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getUserDet();
                            return true;
                    }
                    return false;
                }
            });

            content_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e("CLICK", "CLIK" + pictureScanIndex);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getUserDet();
                            return true;
                    }
                    return false;
                }
            });
        } else if (Constants.getTraceModel(EditProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
            // Cross-line listeners are installed later by initScaningLine from onResume; only the
            // step delay is read here.
            mscanSpeed = Constants.getSpeed(EditProductQuantityActivity.this);
        } else {
            Log.e("GRID ITEMCLIK", "CLICK");
            // Plain mode: the tapped position decides the cell, so final_pos is set directly
            // before the user lookup.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    TellNames(arrVal[position]);
                    final_pos = position + 1;
                    getUserDet();
                }
            });
        }
    }

    /**
     * Builds the three scan runnables and starts them on a new handler after 3 seconds. Each
     * 3-second cycle of mTimeRunnable scrolls the grid, highlights the current cell at 100 ms and
     * clears it at 1800 ms, moving the index on. Once the index passes 10, the scan wraps to 0
     * through adjustlistView.
     */
    private void initPictureScanData() {

        gridMaxNum = 11;
        Log.d(TAG, "ScanLine grid max is " + gridMaxNum);
        mTimeHandler = new Handler();
        mEraseRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "ScanLine Erased The max pos and min pos are " +
                            maxPos + "  " + minPos + "  " + pictureScanIndex);

                    // If the cell has no on-screen view, getChildAt returns null and the exception
                    // is swallowed before the increment, so the same index is scanned again on the
                    // next cycle.
                    gridview.getChildAt(pictureScanIndex - minPos).setBackgroundColor(Color.TRANSPARENT);

                    pictureScanIndex++;
                } catch (Exception e) {
                }
            }
        };
        mScanningRunnable = new Runnable() {
            @Override
            public void run() {

                minPos = gridview.getFirstVisiblePosition();
                maxPos = gridview.getLastVisiblePosition();

                // Speaks the label and sets final_pos before painting, so final_pos still names
                // this cell after the highlight is erased, until the next cell is highlighted.
                TellNames(arrVal[pictureScanIndex]);
                Log.e(TAG, "ScanLine The max pos : " + maxPos + " min pos:  " + minPos + "" +
                        "pictureScanIndex=" +
                        pictureScanIndex);

                final_pos = pictureScanIndex + 1;
                View currentView = gridview.getChildAt(pictureScanIndex - minPos);

                if (currentView != null) {
                    currentView.setBackgroundColor(getScanColor(EditProductQuantityActivity.this));
                }
            }
        };

        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs for indexes 0 to 10 (gridMaxNum 11). For example, index 4 gives
                    // selectionId (4/3 + 1) * 3 - 1 = 5.
                    if (pictureScanIndex <= gridMaxNum - 1) {

                        // last cell of the row holding the current index (3 cells per row)
                        int selectionId = (((pictureScanIndex / 3) + 1) * 3) - 1;

                        gridview.smoothScrollToPosition(selectionId);

                        // Posting itself again keeps the 3-second cycle; the highlight and erase
                        // steps are timed from this tick.
                        mTimeHandler.postDelayed(this, 3000);
                        Log.e("selectionId", "ADJJ" + selectionId);
                        mTimeHandler.postDelayed(mScanningRunnable, 100);
                        mTimeHandler.postDelayed(mEraseRunnable, 1800);
                    } else {
                        Log.e("ADJ", "ADJJ");
                        adjustlistView();
                    }
                } catch (Exception e) {
                }
            }
        };
        // The first cycle starts after the same 3-second period as later ones.
        mTimeHandler.postDelayed(mTimeRunnable, 3000);

    }

    /**
     * Resets cross-line mode: both lines are shown at the top-left in black, the scroll counters
     * and stage flags are cleared, and gridMaxNum is set to the item count; then the horizontal
     * sweep starts. This is also the restart point after each digit, after a pick with no visible
     * cell and after a failed user read.
     */
    public void initScaningLine() {
        Horizatal_line = findViewById(R.id.horizatal_line);
        Verticlel_line = findViewById(R.id.verticle_line);
        Horizatal_line.setVisibility(View.VISIBLE);
        Verticlel_line.setVisibility(View.VISIBLE);
        Horizatal_line.setY(0);
        Verticlel_line.setX(0);
        Horizatal_line.setBackgroundColor(Color.parseColor("#000000"));
        Verticlel_line.setBackgroundColor(Color.parseColor("#000000"));
        gridscanPos = 0;
        gridscanDelta = 0;
        gridMaxNum = gridview.getCount();

        layoutParamsHor = Horizatal_line.getLayoutParams();
        layoutParamsHor.height = scanLinethickness;
        Horizatal_line.setLayoutParams(layoutParamsHor);

        layoutParamsVer = Verticlel_line.getLayoutParams();
        layoutParamsVer.width = scanLinethickness;
        Verticlel_line.setLayoutParams(layoutParamsVer);
        onclikhorizatalLine = false;
        onclikVerticleLine = false;
        animateHorizatalLine();
    }

    @Override
    public void onPause() {
        super.onPause();
        clearHandler();
    }

    /**
     * Cancels pending scan and line steps and drops the handlers, so the next init call creates
     * fresh ones; the line handlers are cleared only in cross-line mode. Runs on pause, on destroy
     * and before each restart.
     */
    public void clearHandler() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler = null;
        }
        if (Constants.getTraceModel(getApplicationContext()).equals(Constants.CROSS_LINE)) {
            if (handlerHor != null) {
                handlerHor.removeCallbacks(mhorizatalLineRunnable);
                handlerHor = null;
            }

            if (handlerVer != null) {
                handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                handlerVer = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TellNames("Edit Product Quantity");
        // onPause cleared the scan, so it starts again here.
        if (Constants.getTraceModel(EditProductQuantityActivity.this).equals(Constants.SCANNING)) {
            initPictureScanData();
        } else if (Constants.getTraceModel(EditProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
            initScaningLine();
        }
    }

    public void goBack() {
        finish();
    }

    /**
     * Moves the horizontal line down delta pixels per step until it passes the grid bottom, then
     * scrolls the grid and starts the line again from the grid top. A tap on the grid, the content
     * area, the container or the line fixes its y and starts the vertical line.
     */
    private void animateHorizatalLine() {

        handlerHor = new Handler();
        mhorizatalLineRunnable = new Runnable() {

            public void run() {
                try {
                    horizatal_y = Horizatal_line.getY();
                    horizatal_y = horizatal_y + delta;
                    Horizatal_line.setY(horizatal_y);
                    // Once onclikhorizatalLine is set, neither branch posts again, so the line
                    // stops where it was tapped.
                    if (horizatal_y <= gridview.getBottom() && !onclikhorizatalLine) {

                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);

                    } else if (horizatal_y > gridview.getBottom() && !onclikhorizatalLine) {

                        // The end is reached when both the last visible position and the scroll
                        // target are at or past gridMaxNum; adjustGridView then cancels every
                        // callback and restarts the sweep.
                        if (gridview.getLastVisiblePosition() >= gridMaxNum && gridscanPos >= gridMaxNum) {
                            adjustGridView();
                            Log.e("GRID  2 ", "" + gridscanPos);

                        } else {
                            // Example with 11 cells: on the first pass gridscanDelta becomes 3 and
                            // gridscanPos becomes the last visible position, say 8. Then 8 + 3 =
                            // 11 is not below the count of 11, so it is clamped to gridMaxNum and
                            // the grid scrolls to 11.
                            if (gridscanDelta == 0) {
                                gridscanDelta = 3;
                                gridscanPos = gridview.getLastVisiblePosition();
                            }
                            if (gridscanPos == 0) {
                                gridscanPos = gridview.getLastVisiblePosition();
                            }
                            gridscanPos = gridscanPos + gridscanDelta;
                            if (gridscanPos >= gridview.getCount()) {
                                gridscanPos = gridMaxNum;
                            }
                            Log.e("GRID 1 ", "" + gridscanPos);
                            gridview.smoothScrollToPosition(gridscanPos);
                        }

                        // The line restarts at the grid top after every pass, whether or not the
                        // grid scrolled.
                        horizatal_y = gridview.getTop();
                        Horizatal_line.setY(horizatal_y);

                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                        Log.e("GRID  3 ", "" + mscanSpeed);
                    }
                    Horizatal_line.invalidate();
                } catch (Throwable ignored) {

                }
            }
        };

        Log.e("GRID  qqq 0", "" + mscanSpeed);

        // All five entry points below share one guard, so the first event of a press fixes the
        // line and the rest do nothing. The touch listeners return false, so the press still
        // reaches the views underneath.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (!onclikhorizatalLine) {
                    onclikhorizatalLine = true;
                    selected_y = Horizatal_line.getY();
                    animatevericalLine();
                }

                Log.e("GRID  qqq ", "" + mscanSpeed);
            }
        });

        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("GRID  qqq 1", "" + mscanSpeed);
                        if (!onclikhorizatalLine) {
                            onclikhorizatalLine = true;
                            selected_y = Horizatal_line.getY();
                            animatevericalLine();
                        }
                        break;
                }
                return false;
            }
        });

        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("GRID  qqq 2", "" + mscanSpeed);
                        if (!onclikhorizatalLine) {
                            onclikhorizatalLine = true;
                            selected_y = Horizatal_line.getY();
                            animatevericalLine();
                        }
                        break;
                }
                return false;
            }
        });

        FrameLayout containerLayout = findViewById(R.id.container);
        containerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("GRID  qqq 4", "" + mscanSpeed);
                if (!onclikhorizatalLine) {
                    onclikhorizatalLine = true;
                    selected_y = Horizatal_line.getY();
                    animatevericalLine();
                }
            }
        });

        Horizatal_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!onclikhorizatalLine) {
                    onclikhorizatalLine = true;
                    selected_y = Horizatal_line.getY();
                    animatevericalLine();
                }

            }
        });

        handler.postDelayed(mhorizatalLineRunnable, mscanSpeed);
    }

    /**
     * Starts the second stage: the vertical line moves right delta pixels per step and wraps to
     * the grid's left edge after passing its width. The listeners are swapped so that the next tap
     * records x and calls selectedItem with the stored y. The grid's item-click listener from
     * animateHorizatalLine stays registered.
     */
    private void animatevericalLine() {

        Log.e("GRID VERT", "VERTI");
        handlerVer = new Handler();
        mhoVerticleLineRunnable = new Runnable() {

            public void run() {
                try {
                    verticle_x = Verticlel_line.getX();
                    verticle_x = verticle_x + delta;
                    Verticlel_line.setX(verticle_x);
                    // Both branches need the horizontal stage fixed and the vertical one open, so
                    // clearing the flags after a pick ends this loop.
                    if (verticle_x <= gridview.getWidth() && onclikhorizatalLine && !onclikVerticleLine) {

                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);

                    } else if (verticle_x > gridview.getWidth() && onclikhorizatalLine && !onclikVerticleLine) {

                        verticle_x = gridview.getLeft();
                        Verticlel_line.setX(verticle_x);

                        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    }
                    Verticlel_line.invalidate();
                } catch (Throwable ignored) {

                }
            }
        };

        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The flags are cleared right after selectedItem, which returns before the
                        // user lookup finishes. The lines start again later from writeNewPost or
                        // onCancelled, or at once inside selectedItem if the cell has no view.
                        if (onclikhorizatalLine && !onclikVerticleLine) {
                            onclikVerticleLine = true;
                            selected_x = Verticlel_line.getX();

                            selectedItem(selected_x, selected_y);

                            onclikhorizatalLine = false;
                            onclikVerticleLine = false;
                        }
                        break;
                }
                return false;
            }
        });

        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (onclikhorizatalLine && !onclikVerticleLine) {
                            onclikVerticleLine = true;
                            selected_x = Verticlel_line.getX();

                            selectedItem(selected_x, selected_y);

                            onclikhorizatalLine = false;
                            onclikVerticleLine = false;
                        }
                        break;
                }
                return false;
            }
        });

        FrameLayout containerLayout = findViewById(R.id.container);
        containerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();

                    selectedItem(selected_x, selected_y);

                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;
                }
            }
        });
        Horizatal_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();

                    selectedItem(selected_x, selected_y);

                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;
                }

            }
        });

        Verticlel_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(selected_x, selected_y);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;
                }

            }
        });

        // Removing before posting leaves a single pending step if this stage is started twice.
        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
    }


    // the stored crossing point (selected_x, selected_y) is used, not the arguments
    public void selectedItem(float x, float y) {
        // pointToPosition maps the point to an adapter position. A point over no cell gives
        // INVALID_POSITION, which falls back to position 0, so "1" is spoken and final_pos ends as
        // 1.
        int position = gridview.pointToPosition((int) selected_x, (int) selected_y);
        Log.e("GRID QUANTITY", "" + position);
        if (position == AdapterView.INVALID_POSITION) {
            final_pos = 0;
            position = 0;
        }

        TellNames(arrVal[position]);
        final_pos = position + 1;
        getUserDet();

        // If the chosen position has no child view on screen, both line stages are stopped and
        // cross-line mode is reset at once rather than waiting for writeNewPost.
        int firstVisblePosition = gridview.getFirstVisiblePosition();

        View v = gridview.getChildAt(position - firstVisblePosition);

        if (v == null) {
            onclikhorizatalLine = false;
            onclikVerticleLine = false;

            if (handlerHor != null) {
                handlerHor.removeCallbacks(mhorizatalLineRunnable);
                handlerHor = null;
            }

            if (handlerVer != null) {
                handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                handlerVer = null;
            }
            initScaningLine();

        }
    }

    /**
     * Cancels every scan and line callback, then starts a fresh horizontal sweep; line positions
     * and stage flags are left as they are.
     */
    public void adjustGridView() {
        mPictureScanHilight = false;
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler = null;
        }

        if (handlerHor != null) {
            handlerHor.removeCallbacks(mhorizatalLineRunnable);
            handlerHor = null;
        }

        if (handlerVer != null) {
            handlerVer.removeCallbacks(mhoVerticleLineRunnable);
            handlerVer = null;
        }

        animateHorizatalLine();

    }

    /**
     * Wraps the timed scan back to the first cell, using a new handler and new runnables.
     */
    public void adjustlistView() {
        mPictureScanHilight = false;
        pictureScanIndex = 0;

        initPictureScanData();
    }

    /**
     * Finishes this screen and opens the cart list in a cleared task, so back does not return
     * here. When called from writeNewPost, it runs without waiting for the database write to
     * finish.
     */
    public void next() {
        finish();
        Intent myIntent = new Intent(EditProductQuantityActivity.this, CartProductActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myIntent.putExtra(CartProductActivity.PRODUCTS, product);
        startActivity(myIntent);
    }

    /**
     * Reads users/<uid> once from the realtime database, then passes the username and the product
     * fields to writeNewPost. The callback arrives later, and by then the scan may have moved
     * final_pos.
     */
    private void getUserDet() {

        final String userId = getUid();
        // The cell picked at the tap, before a later highlight can move final_pos on.
        final int pos = final_pos;
        mDatabase.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get user value
                User user = dataSnapshot.getValue(User.class);
                // writeNewPost reads the field, not a parameter, so the cell picked at the tap is
                // put back into it first.
                final_pos = pos;

                writeNewPost(userId, user.username, product.pr_name, product.pr_price, product.pr_img, product.pr_gst);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(EditProductQuantityActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                if (Constants.getTraceModel(EditProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
                    clearHandler();
                    initScaningLine();
                }
            }
        });
    }

    // final_pos is the 1-based grid cell; 11 is the "OK" cell
    private void writeNewPost(String userId, String username, String name, String price, String img, String gst) {
        Log.e("TXTCOUNT123", "" + final_pos);
        // final_pos is the cell taken at the tap; 0 means no cell was highlighted yet. Cell 10 is
        // the "0" cell and cell 11 is the "OK" cell.
        if (final_pos == 12) {
            goBack();
        } else if (final_pos == 11) {
            // OK with an empty count writes nothing; in cross-line mode the lines start again.
            if (!TextUtils.isEmpty(total_count.getText().toString())) {

                // The cart node is cart_product/<cart key>. The update replaces the child named by
                // cart_prod_key with the product's fields and the typed count as a string.
                mCartProd = FirebaseDatabase.getInstance().getReference()
                        .child("cart_product").child(BillingSoftware.getCartKey(EditProductQuantityActivity.this));
                // next() still forwards the product read from the intent, not this one with the new
                // count.
                CartProduct post = new CartProduct(userId, username, name, price, img, gst, total_count.getText().toString());
                Map<String, Object> postValues = post.toMap();

                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put(cart_prod_key, postValues);

                mCartProd.updateChildren(childUpdates);
                next();
            } else if (Constants.getTraceModel(this).equals(Constants.CROSS_LINE)) {
                clearHandler();
                initScaningLine();
            }
        } else if (final_pos != 0) {
            Log.e("TXTCOUNT1", "" + final_pos);
            // Stops everything before restarting. With pictureScanIndex at 10, the scan highlights
            // OK first, 3 seconds later, and then wraps to cell 1.
            clearHandler();
            mPictureScanHilight = false;
            pictureScanIndex = 10;
            if (Constants.getTraceModel(getApplicationContext()).equals(Constants.SCANNING)) {
                initPictureScanData();

            }
            // The "0" cell is the tenth cell, so its cell number is appended as the digit 0.
            // Digits are appended as text, so choosing "1" then "0" gives "10", not a sum.
            txtCount = total_count.getText().toString() + (final_pos == 10 ? 0 : final_pos);
            Log.e("TXTCOUNT", "" + txtCount);
            total_count.setText(txtCount);
            // Cross-line mode reads the speed again and starts the lines from the top.
            if (Constants.getTraceModel(this).equals(Constants.CROSS_LINE)) {
                clearHandler();
                mscanSpeed = Constants.getSpeed(EditProductQuantityActivity.this);
                initScaningLine();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending steps so no runnable touches views after the screen is gone.
        super.onDestroy();
        clearHandler();
    }

    /**
     * Speaks text through the Speech singleton; any exception is swallowed, so a speech error does
     * not stop a pick from being handled.
     */
    public void TellNames(String text) {
        try {
            if (Speech.getInstance() != null) {
                Speech.getInstance().say(text);
            }
        } catch (Exception exception) {
        }
    }
}
