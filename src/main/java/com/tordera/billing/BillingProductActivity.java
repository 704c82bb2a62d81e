/*
 * Shows the products of one category, whose id arrives in the intent extra KEY, in a two-column
 * grid and lets the user pick one using the input mode returned by Constants.getTraceModel. In
 * SCANNING mode a timer chain highlights and announces items one after another, and any touch
 * picks the highlighted one. In CROSS_LINE mode a horizontal line sweeps down until a touch stops
 * it, a vertical line then sweeps across, and a second touch picks the item under the crossing; in
 * any other mode a tap picks the tapped item. All modes reach onSelectId (CROSS_LINE by way of
 * selectedItem), which announces the product with a recorded clip through ExoPlayer or with speech
 * and then opens ProductQuantityActivity; the last grid position goes back instead. The handlers,
 * runnables, scan positions and mode flags are shared fields, and clearHandler cancels them on the
 * exit paths: goBack, the delayed navigation, the missing-data case, onPause and onDestroy.
 */
package com.tordera.billing;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.Analytics.AnalyticsHelper;
import com.tordera.billing.CatBillAdapter.ProductAdapter;
import com.tordera.billing.models.Category;
import com.tordera.billing.models.Product;
import com.tordera.billing.viewholder.CatViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.gotev.speech.Speech;

public class BillingProductActivity extends BaseActivity {

    private static final String TAG = "Storage#ProductActivity";
    /**
     * Intent extra holding the category id; it names the child read under "product" in Firebase
     * and is also given to ProductAdapter.
     */
    static final String KEY = "PROD_ID";
    String hexColor;

    private long duration=0;
    private Uri mFileUri = null;
    private DatabaseReference mCartProd;
    private DatabaseReference mProdDatabase;
    private DatabaseReference mDatabase;
    /**
     * Two-column layout manager; its first and last visible positions convert adapter positions
     * into child indices of recyclerView and drive paging in both scan modes.
     */
    private GridLayoutManager mManager;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ProductAdapter productAdapter;
    private DatabaseReference productsRef;
    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;
    private BroadcastReceiver mBroadcastReceiver;
    private Handler mTimeHandler = null;
    private Runnable mEraseRunnable;
    private Runnable mScanningRunnable;
    private Runnable mTimeRunnable;
    /**
     * Handed to ProductAdapter at creation; this class itself never adds to it.
     */
    List<Product> products = new ArrayList<>();
    /**
     * Opens when a scan step highlights an item and closes when the erase step runs about 1700 ms
     * later; in SCANNING mode onSelectId ignores input while it is false.
     */
    private boolean isScanModeSelectionNow=false;
    private long mLastClickTime = 0;
    /**
     * Milliseconds between scan steps when the previous step used speech rather than a recorded
     * clip.
     */
    int mPictureHighlightSpeed = 4000;
    /**
     * Latch that lets onSelectId start only one navigation or goBack; only onResume clears it, so
     * taps during the Constants.NEXTLOAD delay are ignored.
     */
    private boolean isClicked = false;
    private Boolean mPictureScanHilight = false;
    /**
     * Adapter position the SCANNING chain is on; the erase step advances it, while onResume and
     * adjustlistView reset it to 0.
     */
    private int pictureScanIndex = 0;
    /**
     * Visible range captured by each scan step; the child index of an adapter position is that
     * position minus minPos, e.g. position 7 with minPos 4 is child 3.
     */
    private int minPos=0;
    private int maxPos=0;
    /**
     * Item count snapshot, taken when a scan chain starts and again each time the horizontal line
     * wraps past the bottom.
     */
    private int gridMaxNum=0;
    /**
     * Position a selection acts on: in SCANNING mode the last highlighted item, in CROSS_LINE mode
     * the item under the line crossing.
     */
    private int final_pos=0;

    private View Horizatal_line,Verticlel_line;
    private Handler handlerHor=null;
    private Handler handlerVer=null;
    /**
     * Adapter position the grid is scrolled to when the horizontal line wraps past the bottom.
     */
    private int gridscanPos=0;
    /**
     * Positions added per page; 0 marks that no page has been turned since initScaningLine.
     */
    private int gridscanDelta=0;
    private ViewGroup.LayoutParams layoutParamsHor;
    private ViewGroup.LayoutParams layoutParamsVer;
    /**
     * Milliseconds between one-step moves of either line; CROSS_LINE replaces it with
     * Constants.getSpeed in onResume.
     */
    private int mscanSpeed=40;
    private float horizatal_y;
    private float verticle_x;
    protected float selected_x;
    private float selected_y;
    /**
     * Pixels each line moves per tick, so a sweep over a grid 1000 px tall at 40 ms per tick takes
     * roughly 40 seconds.
     */
    private float delta = 1;
    /**
     * onclikhorizatalLine is true once the horizontal line has been stopped and the vertical sweep
     * runs; onclikVerticleLine is true only while a selection is being handled, and both return to
     * false right after it.
     */
    private boolean onclikhorizatalLine = false;
    private boolean onclikVerticleLine = false;
    private Runnable mhorizatalLineRunnable,mhoVerticleLineRunnable;

    /**
     * Activity-wide handler; clearHandler empties it, which cancels the delayed scan start from
     * onResume and the first horizontal-line tick.
     */
    private final Handler handler = new Handler();
    private AdapterView.OnItemClickListener mOnItemClick = null;
    /**
     * Current item listener, passed back to replaceItemTouchListener together with each new one as
     * modes and sweep phases change.
     */
    private RecyclerView.OnItemTouchListener mItemTouchListener;

    /**
     * Player for the current clip; replaced for every clip and released in onPause.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Set by each scan step: true when it played a recorded clip, so the next step waits for clip
     * duration plus 500 ms instead of mPictureHighlightSpeed.
     */
    boolean isPlayerAudio = false;


    @BindView(R.id.content_layout)
    LinearLayout content_layout;

    /**
     * Height of the horizontal line and width of the vertical one, in pixels.
     */
    private int scanLinethickness=5;
    /**
     * Cleared when the category node is missing, which also suppresses the delayed "Product"
     * announcement from onResume.
     */
    boolean isProdAvail=true;
    /**
     * Binds the views, reports the screen view, checks once that the category exists in the
     * database, and attaches the grid and its adapter; the input mode is set up later in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_product);
        ButterKnife.bind(this);
        AnalyticsHelper.sendScreenView(Constants.product_event,this);
        Log.e("SUBCAT", "" + getIntent().getStringExtra(KEY));

        // Only whether the snapshot exists is used; its contents are not read here.
        productsRef = FirebaseDatabase.getInstance().getReference().child("product").child(getIntent().getStringExtra(KEY));
        productsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    Log.e("DATAS","P AVAIL");
                }else{
                    // With no data the screen stops its timers and closes itself right after
                    // showing the toast.
                    isProdAvail=false;
                    Log.e("DATAS","NOTAVAIL");
                    Toast.makeText(BillingProductActivity.this, "No data available!", Toast.LENGTH_LONG).show();
                    clearHandler();
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        // Two columns, so row r holds positions 2r and 2r+1; the SCANNING scroll target relies on
        // this.
        mManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mManager);

        //Device Height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        recyclerView.setLayoutFrozen(false);

        productAdapter = new ProductAdapter(BillingProductActivity.this, products, getIntent().getStringExtra(KEY));
        recyclerView.setAdapter(productAdapter);
    }

    /**
     * Builds the SCANNING chain on a new mTimeHandler. mTimeRunnable is the clock: each tick
     * scrolls and reposts itself. It also schedules mScanningRunnable after 100 ms to highlight
     * and announce the item at pictureScanIndex, and mEraseRunnable after 1800 ms to clear that
     * item and move to the next position. Once the index passes the last item, adjustlistView
     * starts over from position 0.
     */
    private void initPictureScanData() {
        gridMaxNum = productAdapter.getItemCount();
        Log.e(TAG, "ScanLine grid max is " + gridMaxNum);
        mTimeHandler = new Handler();
        mEraseRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "ScanLine Erased The max pos and min pos are " + maxPos + "  " + minPos+"  "+pictureScanIndex);
                    // The child index is relative to the first visible row. If no child exists
                    // there, the null view throws, the catch swallows it, and pictureScanIndex is
                    // not advanced on that tick.
                    View _view = recyclerView.getChildAt(pictureScanIndex - minPos);
                    isScanModeSelectionNow=false;
                    _view.setBackgroundColor(Color.TRANSPARENT);
                    // Advancing after the highlight is removed means the next tick's scan step
                    // lands on the following item.
                    pictureScanIndex+=1;
                }catch (Exception e){

                }
            }
        };

        mScanningRunnable = new Runnable() {
            @Override
            public void run() {
                // The visible range is read fresh on each step, because the scroll from the clock
                // tick may have moved the grid.
                minPos = mManager.findFirstVisibleItemPosition();
                maxPos=mManager.findLastVisibleItemPosition();
                Log.e(TAG, "ScanLine The max pos : " + maxPos+ " min pos:  " + minPos+" pictureScanIndex= "+pictureScanIndex);
                // From here on, a touch on the grid or content area selects this item through
                // onSelectId(final_pos).
                final_pos=pictureScanIndex;
                isScanModeSelectionNow=true;
                ViewGroup targetView = (ViewGroup) recyclerView.getChildAt(pictureScanIndex - minPos);
                if (targetView != null) {
                    targetView.setBackgroundColor(getScanColor(BillingProductActivity.this));
                }
                // Every item except the last is announced by its recorded clip if a file named
                // after its key exists in the local path, otherwise by name and price through
                // speech. With 6 items, positions 0 to 4 are announced this way and position 5,
                // the back entry, says Constants.back_name.
                if(pictureScanIndex+1 < productAdapter.getItemCount()) {
                    if (new File(getLocalPath() + productAdapter.getKeyByPos(pictureScanIndex) + audio_suffix).exists()) {
                        prepareExoPlayerFromFileUri(Uri.fromFile(new File(getLocalPath() + productAdapter.getKeyByPos(pictureScanIndex) + audio_suffix)));
                        exoPlayer.setPlayWhenReady(true);
                        duration=exoPlayer.getDuration();
                        isPlayerAudio=true;
                    } else {
                        isPlayerAudio=false;
                        TellNames(productAdapter.getName(pictureScanIndex) + " rupees " + productAdapter.getPrice(pictureScanIndex));
                    }
                }else if(pictureScanIndex+1 == productAdapter.getItemCount()){
                    TellNames(Constants.back_name);
                }
            }
        };

        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs while the index is on an item; with gridMaxNum 6 that is indices 0 to
                    // 5, and index 6 restarts the scan.
                    if ((pictureScanIndex <= (gridMaxNum - 1))) {
                        // Scrolls to the right-hand cell of the current row so the whole row is in
                        // view: index 4 gives ((4/2)+1)*2-1 = 5, index 3 gives 3, index 0 gives 1.
                        int selectionId = ((pictureScanIndex / 2) + 1) * 2 - 1;
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(selectionId);
                            } });

                        // isPlayerAudio and exoPlayer here are what the previous step left behind,
                        // since this round's scan step runs 100 ms later.
                        if (isPlayerAudio) {
                            mTimeHandler.postDelayed(this, exoPlayer.getDuration() + 500);
                        } else {
                            mTimeHandler.postDelayed(this, mPictureHighlightSpeed);
                        }
                        Log.e("selectionId", "ADJJ" + selectionId);

                        // Fixed offsets within one period: highlight at 100 ms and erase at 1800
                        // ms. With the 4000 ms default, each item stays lit for 1700 ms and the
                        // next one lights 4000 ms after it.
                        mTimeHandler.postDelayed(mScanningRunnable, 100);
                        mTimeHandler.postDelayed(mEraseRunnable, 1800);

                    } else {

                        Log.e("ADJ", "ADJJ");
                        // Past the last item; gridMaxNum is refreshed only when adjustlistView
                        // rebuilds the chain.
                        adjustlistView();
                    }
                }catch (Exception ignored){
                }
            }
        };

        // The first tick waits one full period after setup.
        if(isPlayerAudio){
            mTimeHandler.postDelayed(mTimeRunnable, exoPlayer.getDuration()+500);
        }else {
            mTimeHandler.postDelayed(mTimeRunnable, mPictureHighlightSpeed);
        }
    }

    /**
     * Resets the CROSS_LINE scan: both lines are shown at the top and left edges, drawn black at
     * scanLinethickness pixels, the paging fields and stop flags are cleared, and the horizontal
     * sweep starts. selectedItem also calls it after a selection that hit no item.
     */
    public void initScaningLine(){
        Horizatal_line=findViewById(R.id.horizatal_line);
        Verticlel_line=findViewById(R.id.verticle_line);
        Horizatal_line.setVisibility(View.VISIBLE);
        Verticlel_line.setVisibility(View.VISIBLE);
        Horizatal_line.setY(0);
        Verticlel_line.setX(0);
        Horizatal_line.setBackgroundColor(Color.parseColor("#000000"));
        Verticlel_line.setBackgroundColor(Color.parseColor("#000000"));
        gridscanPos=0;
        gridscanDelta=0;
        layoutParamsHor= Horizatal_line.getLayoutParams();
        layoutParamsHor.height=scanLinethickness;
        Horizatal_line.setLayoutParams(layoutParamsHor);
        layoutParamsVer= Verticlel_line.getLayoutParams();
        layoutParamsVer.width=scanLinethickness;
        Verticlel_line.setLayoutParams(layoutParamsVer);
        onclikhorizatalLine = false;
        onclikVerticleLine = false;
        animateHorizatalLine();
    }

    /**
     * Creates the horizontal-line runnable and the input handlers that stop it. Each tick moves
     * the line delta pixels down and reposts while it is at or above recyclerView's bottom; past
     * the bottom it pages the grid and jumps back to the top. Once onclikhorizatalLine is set,
     * neither branch reposts, so the line stays where the user stopped it.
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
                    if (horizatal_y <= recyclerView.getBottom() && !onclikhorizatalLine) {
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                    } else if (horizatal_y > recyclerView.getBottom() && !onclikhorizatalLine) {
                        // Read here, as the products may arrive after the line starts.
                        gridMaxNum = productAdapter.getItemCount();
                        // When both the last visible position and gridscanPos have reached
                        // gridMaxNum, adjustGridView cancels all timers and rebuilds this
                        // runnable.
                        if ((mManager.findLastVisibleItemPosition()) >= gridMaxNum && gridscanPos>=gridMaxNum) {
                            adjustGridView();
                            Log.e("GRID  2 ", "" + gridscanPos);
                        } else {
                            // Paging moves three positions per wrap. With last visible position 5
                            // and 12 items, the first wrap sets the delta to 3 and scrolls to 8,
                            // the next wrap scrolls to 11, and the next computes 14 and scrolls to
                            // 12.
                            if (gridscanDelta == 0) {
                                gridscanDelta = 3;
                                gridscanPos = mManager.findLastVisibleItemPosition();
                            }
                            // Takes the base from the grid again whenever gridscanPos is 0.
                            if (gridscanPos == 0) {
                                gridscanPos = mManager.findLastVisibleItemPosition();
                            }

                            gridscanPos = gridscanPos + gridscanDelta;
                            // A target past the last item is pinned to gridMaxNum.
                            if (gridscanPos >= productAdapter.getItemCount()) {
                                gridscanPos = gridMaxNum;
                            }
                            Log.e("GRID 1 ", "" + gridscanPos);
                            recyclerView.smoothScrollToPosition(gridscanPos);
                        }
                        // The line restarts from the grid's top and keeps sweeping over the new
                        // page.
                        horizatal_y = recyclerView.getTop();
                        Horizatal_line.setY(horizatal_y);
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);

                        Log.e("GRID  3 ", "" + mscanSpeed);
                    }


                    Horizatal_line.invalidate();
                } catch (Throwable t) {
                    // do nothing
                }
            }
        };

        // First selection step: tapping an item freezes the horizontal line at its current y and
        // starts the vertical sweep.
        mItemTouchListener = replaceItemTouchListener(recyclerView, mItemTouchListener, new RecyclerItemClickListener(BillingProductActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("ScanLine-", "45DATA" + position);
                onclikhorizatalLine = true;
                selected_y = Horizatal_line.getY();
                animatevericalLine();
            }
        }));

        // Raw touch-downs on the grid do the same, but only once per sweep; returning false leaves
        // the event to the grid.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                }
                return false;
            }
        });

        final FrameLayout layout_MainMenu = (FrameLayout) findViewById(R.id.container);
        // The same stop applies to touches on the surrounding content, which consumes the down
        // event.
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                    return true;
                }
                return false;
            }
        });

        // A click on the line itself also stops it.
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
        // The first tick goes on the activity handler; later ticks use handlerHor.
        handler.postDelayed(mhorizatalLineRunnable, mscanSpeed);
    }

    /**
     * Cancels every SCANNING and line runnable and drops their handlers, then rebuilds the
     * horizontal sweep; the line keeps its current position and the paging fields are not reset.
     */
    public void adjustGridView() {
        mPictureScanHilight=false;
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler=null;
        }
        if (handlerHor != null) {
            handlerHor.removeCallbacks(mhorizatalLineRunnable);
            handlerHor=null;
        }
        if (handlerVer != null) {
            handlerVer.removeCallbacks(mhoVerticleLineRunnable);
            handlerVer=null;
        }
        animateHorizatalLine();
    }
    /**
     * Second selection step: moves the vertical line delta pixels right per tick and wraps it to
     * recyclerView's left edge once it passes the grid's width. It also swaps the input handlers
     * so the next touch selects the item at the crossing. The sweep continues only while the
     * horizontal line is stopped and no selection is being handled.
     */
    private void animatevericalLine() {
        handlerVer = new Handler();
        mhoVerticleLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    verticle_x = Verticlel_line.getX();
                    verticle_x = verticle_x + delta;
                    Verticlel_line.setX(verticle_x);
                    if (verticle_x <= recyclerView.getWidth() && (onclikhorizatalLine) && !onclikVerticleLine) {
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    } else if (verticle_x > recyclerView.getWidth() && (onclikhorizatalLine) && !onclikVerticleLine) {
                        // Past the right edge: restart from the left
                        verticle_x = recyclerView.getLeft();
                        Verticlel_line.setX(verticle_x);
                        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    }
                    Verticlel_line.invalidate();
                } catch (Throwable t) {
                    // do nothing
                }
            }
        };

        // These replace the stop handlers set in animateHorizatalLine; after selectedItem both
        // flags return to false, so the vertical runnable stops reposting.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(selected_x, selected_y);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;
                }
                return false;
            }
        });

        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(selected_x, selected_y);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;
                }
                return false;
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
        // Removing first keeps a single tick chain on handlerVer.
        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
    }

    /**
     * Maps the crossing point to an adapter position and acts on it. It reads the fields
     * selected_x and selected_y; every caller here passes those same values.
     */
    public void selectedItem(float x, float y) {
        View childView = recyclerView.findChildViewUnder(selected_x, selected_y);
        int childAdapterPosition = recyclerView.getChildAdapterPosition(childView);
        Log.e("GRID_5"," "+childAdapterPosition);
        Log.e("GRID_51"," "+productAdapter.getItemCount());

        final_pos=childAdapterPosition;
        // No child under the point gives NO_POSITION, which is treated as position 0.
        if(final_pos==RecyclerView.NO_POSITION){
            final_pos=0;
        }
        // With 10 items, positions 0 to 8 open a product and position 9, the last, goes back.
        if((final_pos+1) < productAdapter.getItemCount()){
            Log.e("GRID_2",""+childAdapterPosition);
            onSelectId(final_pos);
        }else{
            Log.e("BILLPROD2","GRID_1");
            goBack();
        }
        // A point over no item also stops both lines and restarts the CROSS_LINE scan from the
        // top-left corner.
        if(childView==null){
            onclikhorizatalLine = false;
            onclikVerticleLine = false;
            if (handlerHor != null) {
                handlerHor.removeCallbacks(mhorizatalLineRunnable);
                handlerHor=null;
            }
            if (handlerVer != null) {
                handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                handlerVer=null;
            }
            initScaningLine();
        }
    }

   /**
    * Restarts the SCANNING chain from position 0 with a fresh item count and a new mTimeHandler.
    */
   public void adjustlistView(){

        mPictureScanHilight=false;
        pictureScanIndex=0;
        initPictureScanData();
    }

    /**
     * Announces the back name except in SCANNING mode, where the scan step already spoke it when
     * highlighting the last item; then cancels timers and closes.
     */
    public void goBack(){
        Log.e("BILLPROD2","GOBACK");
        if(!Constants.getTraceModel(this).equals(Constants.SCANNING)) {
            TellNames(Constants.back_name);
        }
        clearHandler();
        finish();
    }

    /**
     * Cancels pending work on the activity handler and the SCANNING chain in every mode, but the
     * line runnables only in CROSS_LINE mode. After mTimeHandler is nulled, scanning resumes only
     * once initPictureScanData runs again.
     */
    public void clearHandler(){
        handler.removeCallbacksAndMessages(null);
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler=null;
        }
        if(Constants.getTraceModel(getApplicationContext()).equals(Constants.CROSS_LINE)){
            if (handlerHor != null) {
                handlerHor.removeCallbacks(mhorizatalLineRunnable);
                handlerHor=null;
            }
            if (handlerVer != null) {
                handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                handlerVer=null;
            }
        }
    }

    /**
     * Stops speech and the current clip and cancels timers; onResume sets the mode up again.
     */
    @Override
    public void onPause() {
        Speech.getInstance().stopTextToSpeech();
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onPause();
        clearHandler();
    }

    /**
     * Single entry point for a selection; in SCANNING mode it acts only while an item is
     * highlighted. Past the latch, a non-last position is announced outside SCANNING mode. After
     * Constants.NEXTLOAD ms, timers are cleared and ProductQuantityActivity opens with the
     * product's key, name, price, image and object. The last position goes back instead.
     */
    public void onSelectId(int pos){
        if((Constants.getTraceModel(this).equals(Constants.SCANNING)) && !isScanModeSelectionNow){
            return;
        }
        if(!isClicked){
            isClicked = true;
            Log.e("BILLPROD2","PRODSEC "+pos);
            if((pos+1) < productAdapter.getItemCount()){

                final String postKey = productAdapter.getKeyByPos(pos);
                final Product prod=productAdapter.getProdbyPos(pos);
                if(!Constants.getTraceModel(getApplicationContext()).equals(Constants.SCANNING)) {
                    String name = productAdapter.getName(pos) + " rupees " + productAdapter.getPrice(pos);
                    Log.e("NAME", "" + name);
                    // Outside SCANNING mode the clip is preferred; without it only the name is
                    // spoken, not the price.
                    if (new File(getLocalPath() + productAdapter.getKeyByPos(pos) + audio_suffix).exists()) {
                        prepareExoPlayerFromFileUri(Uri.fromFile(new File(getLocalPath() + productAdapter.getKeyByPos(pos) + audio_suffix)));
                        exoPlayer.setPlayWhenReady(true);
                    }else{
                    TellNames(productAdapter.getName(pos));
                    }
                }
                // Posted on a fresh Handler rather than the activity one, so clearHandler does not
                // cancel it.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearHandler();
                        Intent intent=new Intent(BillingProductActivity.this,ProductQuantityActivity.class);
                        intent.putExtra(ProductQuantityActivity.PRD_KEY, postKey);
                        intent.putExtra(ProductQuantityActivity.PRD_NAME, prod.pr_name);
                        intent.putExtra(ProductQuantityActivity.PRD_PRICE, prod.pr_price);
                        intent.putExtra(ProductQuantityActivity.PRD_IMG, prod.pr_img);
                        intent.putExtra(ProductQuantityActivity.PRODUCTS, prod);
                        startActivity(intent);
                    }
                },Constants.NEXTLOAD);
            }else{

                goBack();

            }
        }
    }

    @Override
    public void onDestroy() {
        clearHandler();
        super.onDestroy();
    }

    /**
     * Re-arms the screen each time it comes to the front: clears the selection latch and scan
     * index, announces "Product" after 300 ms if the category exists, and installs the input
     * handling for the current mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isProdAvail) {
                    TellNames("Product");
                }
            }
        }, 300);
        isClicked = false;
        pictureScanIndex = 0;
        // In SCANNING mode the chain starts after 1200 ms. A touch-down anywhere on the grid or
        // content, or an item click, selects final_pos, which is the item highlighted last, not
        // the one touched.
        if (Constants.getTraceModel(getApplicationContext()).equals(Constants.SCANNING)) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    initPictureScanData();
                }
            }, 1200);

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onSelectId(final_pos);
                            return true;
                        }
                    return false;
                }
            });
            mItemTouchListener = replaceItemTouchListener(recyclerView, mItemTouchListener, new RecyclerItemClickListener(BillingProductActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.e("ScanLine-", "451 DATA " + position);
                    onSelectId(final_pos);
                }
            }));

            content_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onSelectId(final_pos);
                            return true;
                    }
                    return false;
                }
            });

        }else if(Constants.getTraceModel(BillingProductActivity.this).equals(Constants.CROSS_LINE)){

            // CROSS_LINE reads the user's sweep speed before the lines start.
            mscanSpeed = Constants.getSpeed(BillingProductActivity.this);
            initScaningLine();
        }else {
            // Any other mode selects the tapped position directly.
            Log.e("GRID ITEMCLIK", "CLICK");
            mItemTouchListener = replaceItemTouchListener(recyclerView, mItemTouchListener, new RecyclerItemClickListener(BillingProductActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.e("ScanLine-", "45DATA" + position);
                    onSelectId(position);
                }
            }));
        }
    }


    /**
     * Logs player events; when a clip ends it pauses and rewinds to 0, so the player is left
     * stopped at the start.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            Log.i(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    break;
                case ExoPlayer.STATE_READY:
                    Log.i(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition() + " max: " + exoPlayer.getDuration());
                    break;
                case ExoPlayer.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    exoPlayer.setPlayWhenReady(false);
                        exoPlayer.seekTo(0);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i(TAG, "onPlaybackError: " + error.getMessage());
        }

        @Override
        public void onPositionDiscontinuity() {
            Log.i(TAG, "onPositionDiscontinuity");
        }
    };

    /**
     * Builds a new player for each clip and releases the previous one.
     */
    private void prepareExoPlayerFromFileUri(Uri uri) {
        // Releasing first keeps only one player alive; the field is then replaced and the listener
        // attached.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
        exoPlayer.addListener(eventListener);

        // The file source is opened here so that its getUri gives the file's URI for the media
        // source; the factory hands out this same instance. An open failure is only printed.
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        ExtractorMediaSource audioSource = new ExtractorMediaSource(fileDataSource.getUri(),
                factory, new DefaultExtractorsFactory(), null, null);
        exoPlayer.prepare(audioSource);
        // Playback starts as soon as preparation finishes.
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Records an analytics event with the message and the current mode, then speaks the message.
     * Any exception from either call is swallowed, so a scan step that calls it still finishes.
     */
    public void TellNames(String msg) {
        try {
            AnalyticsHelper.sendCustomeParams(Constants.product_event,msg ,Constants.getTraceModel(this));
            Speech.getInstance().say(msg);
        }catch (Exception e){

        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
