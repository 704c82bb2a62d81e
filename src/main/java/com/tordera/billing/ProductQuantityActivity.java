/*
 * Lets the user enter a purchase quantity for one product on an eleven-key pad (digits 1–9, 0 and
 * OK). On OK it adds the product with that quantity to the current cart in Firebase. The pad can
 * be driven three ways, chosen on each resume from Constants.getTraceModel. In SCANNING each key
 * is highlighted and spoken in turn, and any touch takes the lit key. In CROSS_LINE a horizontal
 * line and then a vertical line sweep the grid, so two taps fix a point; any other model uses
 * plain item clicks. Every pad route stores a 1-based key number in final_pos and calls
 * getUserDet, which reads the user record and hands over to writeNewPost to append a digit, add
 * the cart entry or leave; after a cart write a two-button dialog, driven by the same mode, leads
 * on.
 */
package com.tordera.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.tordera.billing.models.Product;
import com.tordera.billing.models.User;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.gotev.speech.Speech;

/**
 * Uses the inherited getUid and getScanColor; the views below are bound by ButterKnife in
 * onCreate, so they are null before that.
 */
public class ProductQuantityActivity extends BaseActivity {

    @BindView(R.id.gridview)
    GridView gridview;
    /**
     * Filled from arrVal in onCreate and handed to the grid adapter, so grid position i shows
     * arrVal[i].
     */
    ArrayList<String> arr = new ArrayList<>();
    /**
     * Key labels by grid position; the code works with final_pos = position + 1, so keys 1–9 map
     * to 1–9, "0" at position 9 maps to 10 and "OK" at position 10 maps to 11, which writeNewPost
     * decodes.
     */
    String[] arrVal = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "OK"};
    @BindView(R.id.prod_name)
    TextView name;
    @BindView(R.id.prod_price)
    TextView price;
    @BindView(R.id.prod_img)
    ImageView prod_img;
    @BindView(R.id.content_layout)
    LinearLayout content_layout;
    MediaPlayer player;
    int prod_count;
    String TAG = "Activity";
    /**
     * Intent extra keys; onCreate reads the display name, image URL and price through the first
     * three.
     */
    public static String PRD_NAME = "NAME";
    public static String PRD_IMG = "IMG";
    public static String PRD_PRICE = "PRICE";
    public static String PRD_KEY = "KEY";
    /**
     * Read from the PRODUCTS extra; its name, price, image and GST fields are what writeNewPost
     * stores and what next passes on to the cart screen.
     */
    Product product;
    AlertDialog alertDialog;
    String hexColor;
    @BindView(R.id.total_count)
    TextView total_count;
    public static String PRODUCTS = "PROD";

    /**
     * The line views are looked up again by each init*ScaningLine call, so they point at the
     * activity's lines or the dialog's lines, whichever was set up last.
     */
    private ViewGroup.LayoutParams layoutParamsVer, layoutParamsHor;
    private View Horizatal_line, Verticlel_line, Horizatal_dig_line, Verticlel_dig_line;
    private Boolean mPictureScanHilight = false;
    /**
     * mTimeHandler runs the grid scan and mTimeDialogHandler the dialog scan; clearHandler cancels
     * their runnables and sets them to null, and the init methods create fresh ones.
     */
    private Handler mTimeHandler = null, mTimeDialogHandler = null;
    private Runnable mTimeRunnable, mTimeDigRunnable, mScanningRunnable, mScanningDigRunnable, mEraseRunnable, mEraseDigRunnable, mhorizatalLineRunnable, mhoVerticleLineRunnable;
    /**
     * Index of the next dialog button to light; it is reset only when the scan passes the last
     * button, not when the dialog opens.
     */
    private int picDigScanIndex = 0;
    /**
     * Index of the grid cell the scan is on; the erase step advances it, so between an erase and
     * the next highlight it already names the following cell while final_pos still names the cell
     * that was lit.
     */
    private int pictureScanIndex = 0;
    /**
     * Visible range of the grid, refreshed by each highlight and used to turn an adapter index
     * into a child index; the dialog scan overwrites them with 0 and 1.
     */
    private int minPos = 0;
    private int maxPos = 0;
    /**
     * Upper bound of the scan in progress, 11 for the grid and 2 for the dialog; the field is
     * shared, so starting the dialog scan changes the value the grid checks read.
     */
    private int gridMaxNum = 0;
    int mPictureHighlightSpeed = 3000;
    /**
     * Selected key number read by writeNewPost: 1–11 for grid keys, but the 0-based button index
     * while the dialog scan runs.
     */
    private int final_pos = 0;
    private String txtCount = "1";
    /**
     * Set by next or addMore so a second selection does not queue a second navigation; onResume
     * clears it.
     */
    private boolean isClicked = false;
    /**
     * Time of the last accepted getUserDet call, used for its 300 ms debounce.
     */
    private long mLastClickTime = 0;

    private float horizatal_dig_y;
    private float verticle_dig_x;
    private float horizatal_y;
    private float verticle_x;

    /**
     * handlerHor ticks the horizontal line and handlerVer the vertical line; each sweep start
     * creates a new one.
     */
    private Handler handlerHor = null;
    private Handler handlerVer = null;
    /**
     * Adapter position the grid is scrolled to during the horizontal sweep, and the step added per
     * full sweep (0 until the first scroll, then 3).
     */
    private int gridscanPos = 0;
    private int gridscanDelta = 0;

    /**
     * Two-step tap state for the cross lines: false/false while the horizontal line moves,
     * true/false once y is fixed and the vertical line moves; both return to false after a
     * selection.
     */
    private boolean onclikhorizatalLine = false;
    private boolean onclikVerticleLine = false;

    private boolean onclikDighorizatalLine = false;
    private boolean onclikDigVerticleLine = false;

    /**
     * Milliseconds between line moves; with delta of 1 pixel per tick the default 40 gives 25
     * pixels per second. onResume and writeNewPost replace it with Constants.getSpeed.
     */
    private int mscanSpeed = 40;
    private float delta = 1;

    /**
     * Line position fixed by the taps; both selectedItem overloads read these fields rather than
     * their parameters.
     */
    protected float selected_x;
    private float selected_y;

    /**
     * Binds views, fills the product header from intent extras and builds the keypad; the PRODUCTS
     * extra is required, since its name is logged at once.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_product_quantity);
        ButterKnife.bind(this);
        product = (Product) getIntent().getSerializableExtra(PRODUCTS);
        Log.e("RES", "" + product.pr_name);
        Log.e("RES NAME", "" + product.pr_name);
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        LinearLayout pdt_display = (LinearLayout) findViewById(R.id.pdt_display);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        ViewGroup.LayoutParams pdtDisplayParams = pdt_display.getLayoutParams();
        // The container takes two thirds of the screen height, e.g. 1920 px gives 1920 - 640 =
        // 1280 px.
        layoutParams.height = height - (height / 3);
        container.setLayoutParams(layoutParams);
        name.setText(getIntent().getStringExtra(PRD_NAME));
        // Prefixes the price with a currency sign built from an HTML entity.
        price.setText(String.format("%s%s", Html.fromHtml("&#8377; "), getIntent().getStringExtra(PRD_PRICE)));
        UrlImageViewHelper.setUrlDrawable(prod_img, getIntent().getStringExtra(PRD_IMG));
        Collections.addAll(arr, arrVal);
        GridAdapter gridAdapter = new GridAdapter(ProductQuantityActivity.this, arr, Constants.getTraceModel(ProductQuantityActivity.this));
        gridview.setAdapter(gridAdapter);
    }

    /**
     * Speaks the screen name after onResume has initialised Speech; TellNames skips speaking while
     * Speech.getInstance() is null.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        TellNames("Quantity");
    }

    /**
     * Starts the grid scan on a new mTimeHandler: each 3000 ms cycle lights cell pictureScanIndex
     * at 100 ms and clears it at 1800 ms, then the next cycle moves on. It does not reset
     * pictureScanIndex, so callers choose the start cell (0 for a fresh pass, 10 to jump to OK).
     */
    private void initPictureScanData() {
        gridMaxNum = 11; // number of scannable grid items
        Log.d(TAG, "ScanLine grid max is " + gridMaxNum);
        mTimeHandler = new Handler();

        // Clears the lit cell and advances the index; the adapter index is offset by the first
        // visible position from the last highlight to get a child index. A missing child throws
        // inside the try, which also skips the increment, so the same cell is lit again next
        // cycle.
        mEraseRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "ScanLine Erased The max pos and min pos are " + maxPos + "  " + minPos + "  " + pictureScanIndex);
                    gridview.getChildAt(pictureScanIndex - minPos).setBackgroundColor(Color.TRANSPARENT);
                    pictureScanIndex++;
                } catch (Exception e) {

                }

            }
        };

        // Lights and speaks the current cell and records final_pos = index + 1, which is the key a
        // touch selects.
        mScanningRunnable = new Runnable() {
            @Override
            public void run() {
                minPos = gridview.getFirstVisiblePosition();
                maxPos = gridview.getLastVisiblePosition();
                TellNames(arrVal[pictureScanIndex]);
                Log.e(TAG, "ScanLine The max pos : " + maxPos + " min pos:  " + minPos + "pictureScanIndex=" +  pictureScanIndex);
                final_pos = pictureScanIndex +1;
                View v = gridview.getChildAt(pictureScanIndex - minPos);
                if (v != null) {
                    v.setBackgroundColor(getScanColor(ProductQuantityActivity.this));
                }
            }
        };

        // Drives the cycle: while the index is at most gridMaxNum - 1 it scrolls, reposts itself
        // and schedules the highlight and the erase; past the last cell adjustlistView starts over
        // from 0.
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (pictureScanIndex <= (gridMaxNum - 1)) {
                        // Scrolls to the last index of the group of three holding the current
                        // index, e.g. index 4 gives (4/3 + 1) * 3 - 1 = 5 and index 9 gives 11.
                        int selectionId = ((pictureScanIndex / 3 + 1) * 3) - 1;

                        gridview.smoothScrollToPosition(selectionId);
                        // Reposts itself every 3000 ms; the highlight and erase are scheduled
                        // inside each cycle, so a cell is lit from 100 ms to 1800 ms of it.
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
        // The first cycle starts after 3000 ms, so nothing is lit right after a start or restart.
        mTimeHandler.postDelayed(mTimeRunnable, 3000);
    }


    /**
     * Same reset as initScaningLine but for the lines inside the exit dialog's view; it then
     * starts the dialog's horizontal sweep.
     */
    public void initDigScaningLine(View dialogView) {

        Horizatal_line = dialogView.findViewById(R.id.horizatal_line);
        Verticlel_line = dialogView.findViewById(R.id.verticle_line);

        LinearLayout buttonsLayout = (LinearLayout) dialogView.findViewById(R.id.buttons_layout);

        Horizatal_line.setVisibility(View.VISIBLE);
        Verticlel_line.setVisibility(View.VISIBLE);

        // Lines start at the top and left edges of their parent, with thickness taken from
        // scanLinethickness.
        Horizatal_line.setY(0.0f);
        Verticlel_line.setX(0.0f);

        Horizatal_line.setBackgroundColor(Color.parseColor("#000000"));

        Verticlel_line.setBackgroundColor(Color.parseColor("#000000"));

        gridscanPos = 0;
        gridscanDelta = 0;

        layoutParamsHor = Horizatal_line.getLayoutParams();
        layoutParamsHor.height = scanLinethickness;
        Horizatal_line.setLayoutParams(layoutParamsHor);

        layoutParamsVer = Verticlel_line.getLayoutParams();
        layoutParamsVer.width = scanLinethickness;
        Verticlel_line.setLayoutParams(layoutParamsVer);
        onclikhorizatalLine = false;
        onclikVerticleLine = false;
        animateDigHorizatalLine(dialogView);
    }

    /**
     * Resets the grid's cross lines to the top and left, clears the tap state and scroll counters,
     * and starts the horizontal sweep.
     */
    public void initScaningLine() {

        Horizatal_line = findViewById(R.id.horizatal_line);
        Verticlel_line = findViewById(R.id.verticle_line);
        Horizatal_line.setVisibility(View.VISIBLE);
        Verticlel_line.setVisibility(View.VISIBLE);
        Horizatal_line.setY(0.0f);
        Verticlel_line.setX(0.0f);

        Horizatal_line.setBackgroundColor(Color.parseColor("#000000"));

        Verticlel_line.setBackgroundColor(Color.parseColor("#000000"));

        gridscanPos = 0;
        gridscanDelta = 0;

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

    /**
     * Stops the scan and line runnables while the screen is hidden; onResume starts the chosen
     * mode again.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearHandler();
    }

    /**
     * Cancels pending scan and dialog-scan runnables and drops both handlers, so later null checks
     * skip them until an init method creates new ones. The line handlers are only cleared when the
     * trace model is CROSS_LINE.
     */
    public void clearHandler() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler = null;
        }

        if (mTimeDialogHandler != null) {
            mTimeDialogHandler.removeCallbacks(mTimeDigRunnable);
            mTimeDialogHandler.removeCallbacks(mScanningDigRunnable);
            mTimeDialogHandler.removeCallbacks(mEraseDigRunnable);
            mTimeDialogHandler = null;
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

    /**
     * Chooses the input mode each time the screen returns: SCANNING sets touch targets that select
     * the lit cell, CROSS_LINE starts the line sweep, and any other model takes plain item clicks.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Lets next or addMore run again after returning to this screen.
        isClicked = false;
        Speech.init(ProductQuantityActivity.this, getPackageName());
        Log.e("SETT STATE", "" + Constants.getTraceModel(ProductQuantityActivity.this));
        if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.SCANNING)) {
            mPictureHighlightSpeed = Constants.getScanSpeed(ProductQuantityActivity.this);
            initPictureScanData();
            // The grid and the surrounding layout both take the selection on ACTION_DOWN and
            // consume that event.
            gridview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.e("SCAN", "CLIK 2" + " " + pictureScanIndex);
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        getUserDet();
                        return true;
                    }
                    return false;
                }
            });
            content_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.e("CLICK", "CLIK" + pictureScanIndex);
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        getUserDet();
                        return true;
                    }
                    return false;
                }
            });
        } else if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
            mscanSpeed = Constants.getSpeed(ProductQuantityActivity.this);
            initScaningLine();
        } else {

            Log.e("GRID ITEMCLIK", "CLICK");
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Speaks the key at once and looks the user up 300 ms later; final_pos is set
                    // first so getUserDet captures this key.
                    TellNames(arrVal[position]);
                    final_pos = position + 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getUserDet();

                        }
                    }, 300);
                }
            });


        }
    }

    public void goBack() {
        finish();
    }

    /**
     * Moves the dialog's horizontal line down by delta each mscanSpeed ms until it passes the
     * bottom of the button row, then calls adjustGridView, puts the line back at the row's top and
     * keeps going. A click on the dialog container or on the line fixes y and starts the vertical
     * sweep; after that the runnable stops reposting because onclikhorizatalLine is true.
     */
    private void animateDigHorizatalLine(final View dialogView) {
        final LinearLayout buttonsLayout = (LinearLayout) dialogView.findViewById(R.id.buttons_layout);
        handlerHor = new Handler();
        mhorizatalLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    horizatal_y = Horizatal_line.getY();
                    horizatal_y = horizatal_y + delta;
                    Horizatal_line.setY(horizatal_y);
                    if (horizatal_y <= (buttonsLayout.getBottom()) && !onclikhorizatalLine) {
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                    } else if (horizatal_y > (buttonsLayout.getBottom()) && !onclikhorizatalLine) {
                        adjustGridView();
                        Log.e("GRID  2 ", "" + gridscanPos);
                        horizatal_y = buttonsLayout.getTop();
                        Horizatal_line.setY(horizatal_y);
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                        Log.e("GRID  3 ", "" + mscanSpeed);
                    }


                    Horizatal_line.invalidate();
                } catch (Throwable e) {

                }
            }
        };
        Log.e("GRID  qqq 0", "" + mscanSpeed);
        final FrameLayout containerLayout = (FrameLayout) dialogView.findViewById(R.id.dialog_container);
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("GRID  qqq 4", "" + mscanSpeed);
                if (!onclikhorizatalLine) {
                    onclikhorizatalLine = true;
                    selected_y = Horizatal_line.getY();
                    animateDigvericalLine(view);
                }

            }
        });
        Horizatal_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onclikhorizatalLine) {
                    onclikhorizatalLine = true;
                    selected_y = Horizatal_line.getY();
                    animateDigvericalLine(containerLayout);
                }

            }
        });
        // The first tick is posted on the shared handler field; later ticks go through handlerHor.
        handler.postDelayed(mhorizatalLineRunnable, mscanSpeed);


    }

    /**
     * Moves the dialog's vertical line right by delta per tick, wrapping to the row's left once x
     * passes its width; a container click then fixes x and asks selectedItem(ViewGroup) which
     * button lies under the two lines.
     */
    private void animateDigvericalLine(final View dialogContainer) {
        Log.e("GRID VERT", "VERTI");
        handlerVer = new Handler();
        final LinearLayout buttonsLayout = (LinearLayout) dialogContainer.findViewById(R.id.buttons_layout);
        mhoVerticleLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {

                    verticle_x = Verticlel_line.getX();
                    verticle_x = verticle_x + delta;
                    Verticlel_line.setX(verticle_x);
                    if (verticle_x <= (buttonsLayout.getWidth()) && onclikhorizatalLine && !onclikVerticleLine) {
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    } else if (verticle_x > (buttonsLayout.getWidth()) && onclikhorizatalLine && !onclikVerticleLine) {
                        verticle_x = buttonsLayout.getLeft();
                        Verticlel_line.setX(verticle_x);
                        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    }


                    Verticlel_line.invalidate();
                } catch (Throwable e) {

                }
            }
        };
        final FrameLayout containerLayout = (FrameLayout) dialogContainer.findViewById(R.id.dialog_container);

        // Replaces the container's first-tap listener, so from now on a click fixes x instead of
        // y.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(containerLayout);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;

                }


            }
        });

        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);


    }

    /**
     * Moves the grid's horizontal line down by delta each mscanSpeed ms. Past the grid's bottom it
     * either restarts through adjustGridView, when the last visible position and gridscanPos have
     * both reached gridMaxNum, or scrolls the grid three positions on. It then puts the line back
     * at the grid's top.
     */
    private void animateHorizatalLine() {
        handlerHor = new Handler();
        mhorizatalLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    horizatal_y = Horizatal_line.getY();
                    horizatal_y = horizatal_y + delta;
                    Horizatal_line.setY(horizatal_y);
                    if (horizatal_y <= (gridview.getBottom()) && !onclikhorizatalLine) {
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                    } else if (horizatal_y > (gridview.getBottom()) && !onclikhorizatalLine) {
                        if (gridview.getLastVisiblePosition() >= gridMaxNum && gridscanPos >= gridMaxNum) {
                            adjustGridView();
                            Log.e("GRID  2 ", "" + gridscanPos);
                        } else {

                            // On the first scroll the step becomes 3 and counting starts from the
                            // last visible position, e.g. last visible 5 scrolls to 8.
                            if (gridscanDelta == 0) {
                                gridscanDelta = 3;

                                gridscanPos = gridview.getLastVisiblePosition();
                            }
                            if (gridscanPos == 0) {
                                gridscanPos = gridview.getLastVisiblePosition();
                            }

                            gridscanPos = gridscanPos + gridscanDelta;
                            // A target past the end is pinned to gridMaxNum, e.g. 8 + 3 = 11 with
                            // 11 items.
                            if (gridscanPos >= gridview.getCount()) {
                                gridscanPos = gridMaxNum;
                            }
                            Log.e("GRID 1 ", "" + gridscanPos);
                            gridview.smoothScrollToPosition(gridscanPos);
                        }


                        horizatal_y = gridview.getTop();
                        Horizatal_line.setY(horizatal_y);
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                        Log.e("GRID  3 ", "" + mscanSpeed);
                    }


                    Horizatal_line.invalidate();
                } catch (Throwable e) {

                }
            }
        };
        Log.e("GRID  qqq 0", "" + mscanSpeed);
        // All four targets share the first-tap action, which fixes y from the line and starts the
        // vertical sweep; the touch listeners return false so the event still reaches the views.
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("GRID  qqq 1", "" + mscanSpeed);
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                }
                return false;
            }
        });
        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("GRID  qqq 2", "" + mscanSpeed);
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                }
                return false;
            }
        });

        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.container);

        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                if (!onclikhorizatalLine) {
                    onclikhorizatalLine = true;
                    selected_y = Horizatal_line.getY();
                    animatevericalLine();
                }

            }
        });
        // The first tick goes through the shared handler field, later ones through handlerHor.
        handler.postDelayed(mhorizatalLineRunnable, mscanSpeed);

    }

    /**
     * Moves the grid's vertical line right, wrapping to the grid's left past its width. It rebinds
     * all tap targets to the second-tap action: fix x, pick the cell under both lines through
     * selectedItem, and clear the tap state.
     */
    private void animatevericalLine() {
        Log.e("GRID VERT", "VERTI");
        handlerVer = new Handler();
        mhoVerticleLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {

                    verticle_x = Verticlel_line.getX();
                    verticle_x = verticle_x + delta;
                    Verticlel_line.setX(verticle_x);
                    // The horizontal runnable stops reposting once onclikhorizatalLine is set, so
                    // only this line moves now.
                    if (verticle_x <= (gridview.getWidth()) && onclikhorizatalLine && !onclikVerticleLine) {
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    } else if (verticle_x > (gridview.getWidth()) && onclikhorizatalLine && !onclikVerticleLine) {
                        verticle_x = gridview.getLeft();
                        Verticlel_line.setX(verticle_x);
                        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    }


                    Verticlel_line.invalidate();
                } catch (Throwable e) {

                }
            }
        };
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onclikhorizatalLine && !onclikVerticleLine) {
                        onclikVerticleLine = true;
                        selected_x = Verticlel_line.getX();
                        selectedItem(selected_x, selected_y);
                        onclikhorizatalLine = false;
                        onclikVerticleLine = false;

                    }
                }
                return false;
            }
        });
        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onclikhorizatalLine && !onclikVerticleLine) {
                        onclikVerticleLine = true;
                        selected_x = Verticlel_line.getX();
                        selectedItem(selected_x, selected_y);
                        onclikhorizatalLine = false;
                        onclikVerticleLine = false;

                    }
                }
                return false;
            }
        });


        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.container);


        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(selected_x, selected_y);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;

                }


            }
        });


        // This listener does not read the vertical line, so it selects with the last stored
        // selected_x.
        Horizatal_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selectedItem(selected_x, selected_y);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;

                }
            }
        });
        Verticlel_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(selected_x, selected_y);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;

                }
            }
        });

        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);


    }

    /**
     * Returns the view's top-left corner in window coordinates, as filled in by
     * getLocationInWindow.
     */
    public static Point getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Tests each child of the dialog's button row against the fixed line point with getHitRect,
     * which gives bounds in the row's own coordinates. R.id.button leads to addMore, R.id.button1
     * to next, and the timers stop. If no child contains the point, the line handlers are dropped
     * and the dialog sweep starts again from the top.
     */
    public void selectedItem(ViewGroup dialogContainer) {

        LinearLayout buttonsLayout = (LinearLayout) dialogContainer.findViewById(R.id.buttons_layout);
        AppCompatButton b1 = (AppCompatButton) dialogContainer.findViewById(R.id.button);
        AppCompatButton b2 = (AppCompatButton) dialogContainer.findViewById(R.id.button1);
        Log.e("CHILD 1", "" + b1.getId());
        Log.e("CHILD 2", "" + b2.getId());
        boolean picked = false;
        for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
            View child = buttonsLayout.getChildAt(i);
            Log.e("CHILD 0", "" + child.getId());
            int[] location = new int[2];
            child.getLocationOnScreen(location);

            Rect hitRect = new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            Rect childRect = new Rect();
            child.getHitRect(childRect);
            if (childRect.contains((int) selected_x, (int) selected_y)) {
                if (child.getId() == R.id.button) {
                    Log.e("CHILD 31", " " + child.getId());
                    addMore();
                } else if (child.getId() == R.id.button1) {
                    Log.e("CHILD 41", " " + child.getId());
                    next();
                }
                clearHandler();
                picked = true;
            }

        }
        if (!picked) {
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
            initDigScaningLine(dialogContainer);
        }

    }


    /**
     * Maps the fixed point to a grid position with pointToPosition and selects that key; a point
     * that hits no cell falls back to position 0, the "1" key.
     */
    public void selectedItem(float x, float y) {

        int pos = gridview.pointToPosition((int) selected_x, (int) selected_y);
        Log.e("GRID QUANTITY", pos + "");
        if (pos == AdapterView.INVALID_POSITION) {
            pos = 0;
            final_pos = 0;
        }
        TellNames(arrVal[pos]);
        // Stores the 1-based key number, e.g. position 9 ("0") gives 10.
        final_pos = pos + 1;
        getUserDet();

        int firstPosition = gridview.getFirstVisiblePosition();
        View v = gridview.getChildAt(pos - firstPosition);
        // When the picked cell has no child view on screen the sweep restarts here; otherwise the
        // lines stay stopped until writeNewPost restarts them or shows the dialog.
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
     * Stops the grid scan and both line sweeps, then starts a new horizontal sweep from the line's
     * current position; the line position and tap flags are left as they are.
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
     * Starts a fresh grid scan pass from the first cell once the last one has been passed.
     */
    public void adjustlistView() {
        mPictureScanHilight = false;
        pictureScanIndex = 0;
        initPictureScanData();
    }

    /**
     * Starts a fresh dialog scan pass from the first button once the last one has been passed.
     */
    public void adjustDiglistView(LinearLayout buttonsLayout) {
        mPictureScanHilight = false;
        picDigScanIndex = 0;
        initDialogScanData(buttonsLayout);
    }

    /**
     * Opens the cart screen with this product after 2000 ms, leaving time for the spoken prompt;
     * isClicked turns repeat calls into no-ops until onResume. The flags clear the task, so Back
     * does not return here.
     */
    public void next() {
        if (!isClicked) {
            isClicked = true;
            // In SCANNING mode each dialog button's text is already spoken as it lights.
            if (!Constants.getTraceModel(this).equals(Constants.SCANNING)) {
                TellNames("Go to billing");
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(ProductQuantityActivity.this, CartProductActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(CartProductActivity.PRODUCTS, product);
                    startActivity(intent);

                }
            }, 2000);

        }


    }

    /**
     * Accepts at most one call per 300 ms, dropping quick repeat taps. It reads the signed-in
     * user's record once and then calls writeNewPost with that user's name.
     */
    private void getUserDet() {
        if (SystemClock.elapsedRealtime() - mLastClickTime <= 300) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        final String userId = getUid();
        // The cell picked at the tap, before a later highlight can move final_pos on.
        final int pos = final_pos;
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get user value
                User user = dataSnapshot.getValue(User.class);
                final_pos = pos;
                writeNewPost(userId, user.username, product.pr_name, product.pr_price, product.pr_img, product.pr_gst);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // After a failed read only CROSS_LINE restarts its lines; in SCANNING mode the
                // scan timers were not stopped and keep running.
                Toast.makeText(ProductQuantityActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
                    clearHandler();
                    initScaningLine();
                }
            }
        });

    }

    /**
     * Reads final_pos as the key: 12 leaves the screen, 11 (OK) stores the cart line, and any
     * other value is a digit appended to total_count. Name, price, image and GST come from the
     * Product, and the quantity is total_count's text.
     */
    private void writeNewPost(String userId, String username, String name, String price, String img, String gst) {
        Log.e("TXTCOUNT123", "" + final_pos);
        if (final_pos == 12) {
            goBack();
        } else if (final_pos == 11) {
            // OK with an empty quantity writes nothing; in CROSS_LINE the lines start over so
            // digits can be entered.
            if (!TextUtils.isEmpty(total_count.getText().toString())) {
                // The entry goes to cart_product/<cart key>/<new key>: push() only generates a
                // unique key here, and updateChildren writes the map under it.
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("cart_product")
                        .child(BillingSoftware.getCartKey(ProductQuantityActivity.this));
                String key = FirebaseDatabase.getInstance().getReference().child("cart_product").push().getKey();
                CartProduct post = new CartProduct(userId, username, name, price, img, gst, total_count.getText().toString());
                Map<String, Object> postValues = post.toMap();
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put(key, postValues);
                reference.updateChildren(childUpdates);
                Log.e("CART_ADD", "NEXT");
                // Timers stop before the dialog opens so the grid scan or lines do not run behind
                // it.
                clearHandler();
                showExitDialog();
            } else if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
                clearHandler();
                initScaningLine();
            }
        } else {
            Log.e("TXTCOUNT1", "" + final_pos);
            // Key "0" arrives as 10 and becomes the digit 0.
            if (final_pos == 10) {
                final_pos = 0;
            }
            Log.e("CLICK 11", total_count.getText().toString());
            Log.e("CLICK 12", "" + final_pos);
            // A leading zero is ignored: empty text plus 0 appends nothing.
            if (total_count.getText().toString().equals("") && final_pos == 0) {
                Log.e("CLICK 222", "" + final_pos);
            } else {

                if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.SCANNING)) {
                    clearHandler();
                    mPictureScanHilight = false;
                    // After a digit the scan jumps to index 10, so the next lit cell is OK, 3000
                    // ms later.
                    pictureScanIndex = 10;
                    initPictureScanData();
                }
                // Appends the digit, e.g. "1" followed by key 5 gives "15".
                txtCount = total_count.getText().toString() + final_pos;
                total_count.setText(txtCount);
            }
            Log.e("TXTCOUNT", "" + txtCount);


            // CROSS_LINE restarts the lines after every digit, including an ignored leading zero,
            // at the current speed setting.
            if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
                clearHandler();
                mscanSpeed = Constants.getSpeed(ProductQuantityActivity.this);
                initScaningLine();
            }
        }


    }


    /**
     * After a cart write, shows a full-height, cancelable dialog with two buttons and runs the
     * same input mode inside it; "Success" is spoken 1500 ms later.
     */
    public void showExitDialog() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TellNames("Success");
            }
        }, 1500);
        AlertDialog.Builder builder = new AlertDialog.Builder(ProductQuantityActivity.this, R.style.AppDialog);
        LayoutInflater inflater = getLayoutInflater();
        builder.setCancelable(true);
        builder.setPositiveButton(null, null);
        View v = inflater.inflate(R.layout.show_custom_layout, null);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ProductQuantityActivity.this);
        // The saved colour keeps only its RGB bits and drops the alpha byte, e.g. the default
        // 0xfff3c215 becomes "#F3C215".
        int defaultValue = 0xfff3c215;
        int savedColor = sp.getInt("default_color", defaultValue);
        String bgColor = String.format("#%06X", (0xFFFFFF & savedColor));
        v.setBackgroundColor(Color.parseColor(bgColor));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        v.setMinimumHeight(height);
        builder.setView(v);

        AppCompatButton b1 = (AppCompatButton) v.findViewById(R.id.button);
        AppCompatButton b2 = (AppCompatButton) v.findViewById(R.id.button1);

        LinearLayout buttonsLayout = (LinearLayout) v.findViewById(R.id.buttons_layout);

        FrameLayout containerLayout = (FrameLayout) v.findViewById(R.id.dialog_container);

        // SCANNING lights the buttons in turn and CROSS_LINE sweeps the dialog's own lines; CLICK
        // needs no setup here.
        if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.SCANNING)) {

            initDialogScanData(buttonsLayout);
        } else if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
            mPictureHighlightSpeed = Constants.getScanSpeed(ProductQuantityActivity.this);
            initDigScaningLine(v);
        }
        // One listener class serves both buttons and the whole dialog view: in SCANNING any of
        // them selects the lit button, while in CLICK only the two button ids match.
        b1.setOnClickListener(new DialogClickListner());
        b2.setOnClickListener(new DialogClickListner());
        v.setOnClickListener(new DialogClickListner());


        alertDialog = builder.create();
        alertDialog.show();
        // Cancelling the dialog starts the grid scan again from the first cell, or the grid's lines
        // again from the top.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.SCANNING)) {
                    clearHandler();
                    pictureScanIndex = 0;
                    initPictureScanData();
                } else if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.CROSS_LINE)) {
                    clearHandler();
                    initScaningLine();
                }


            }
        });
    }


    /**
     * Scans the dialog's button row with the grid scan's timing (3000 ms cycle, lit at 100 ms,
     * cleared at 1800 ms) on its own handler. Unlike the grid, final_pos holds the 0-based button
     * index, which DialogClickListner reads, so 1 means the second button.
     */
    private void initDialogScanData(final LinearLayout v) {
        gridMaxNum = 2; // number of dialog buttons to scan
        Log.e(TAG, "ScanLine grid max is " + gridMaxNum);
        mTimeDialogHandler = new Handler();

        mEraseDigRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "ScanLine Erased The max pos and min pos are " + maxPos + "  " + minPos + "  " + picDigScanIndex);
                    // minPos is 0 here, so the child index equals picDigScanIndex.
                    int childIndex = picDigScanIndex - minPos;
                    AppCompatButton button = (AppCompatButton) v.getChildAt(childIndex);
                    // Restores the button's normal colour from R.color.btn_clr.
                    button.setBackgroundColor(ContextCompat.getColor(ProductQuantityActivity.this, R.color.btn_clr));
                    picDigScanIndex++;
                } catch (Exception e) {

                }

            }
        };

        mScanningDigRunnable = new Runnable() {
            @Override
            public void run() {
                minPos = 0;
                maxPos = 1;
                Log.e(TAG, "ScanLine The max pos : " + maxPos + " min pos:  " + minPos + " picDigScanIndex= " + picDigScanIndex);
                final_pos = picDigScanIndex;
                int childIndex = picDigScanIndex - minPos;
                AppCompatButton button = (AppCompatButton) v.getChildAt(childIndex);
                try {
                    TellNames(button.getText().toString());
                } catch (Exception e) {

                }

                if (button != null) {
                    Log.e("EEEECOUNT ", "" + button);
                    button.setBackgroundColor(getScanColor(ProductQuantityActivity.this));
                }
            }
        };

        mTimeDigRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (picDigScanIndex <= (gridMaxNum - 1)) {


                        mTimeDialogHandler.postDelayed(this, 3000);
                        mTimeDialogHandler.postDelayed(mScanningDigRunnable, 100);
                        mTimeDialogHandler.postDelayed(mEraseDigRunnable, 1800);

                    } else {
                        // After the second button the pass restarts at the first.
                        adjustDiglistView(v);
                    }
                } catch (Exception e) {

                }

            }
        };
        mTimeDialogHandler.postDelayed(mTimeDigRunnable, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Opens the category screen in a cleared task after 2000 ms so another product can be added;
     * unlike next it does not call finish itself.
     */
    public void addMore() {
        if (!isClicked) {
            isClicked = true;
            if (!Constants.getTraceModel(this).equals(Constants.SCANNING)) {
                TellNames("Add more");
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ProductQuantityActivity.this, BillingCategoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
            }, 2000);
        }


    }

    /**
     * Speaks the text once Speech has been initialised and swallows any error, so a speech failure
     * does not stop the caller.
     */
    public void TellNames(String t) {
        try {
            if (Speech.getInstance() != null) {
                Speech.getInstance().say(t);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Resolves a dialog tap by mode: SCANNING picks by final_pos (1 goes to next, anything else to
     * addMore) and stops the timers, while CLICK picks by the tapped view's id. CROSS_LINE
     * selections go through selectedItem(ViewGroup) instead.
     */
    public class DialogClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Log.e("DIALOG_POS", "" + final_pos);
            if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.SCANNING)) {
                if (final_pos == 1) {
                    next();
                } else {
                    addMore();
                }
                clearHandler();
            } else if (Constants.getTraceModel(ProductQuantityActivity.this).equals(Constants.CLICK)) {
                if (view.getId() == R.id.button) {
                    addMore();
                } else if (view.getId() == R.id.button1) {
                    next();
                }
            }

        }
    }


    /**
     * Used only for the first tick of each horizontal sweep; clearHandler does not touch it.
     */
    private final Handler handler = new Handler();

    private AdapterView.OnItemClickListener mOnItemClick = null;
    /**
     * Line thickness in pixels, applied as the horizontal line's height and the vertical line's
     * width.
     */
    private int scanLinethickness = 5;

}
