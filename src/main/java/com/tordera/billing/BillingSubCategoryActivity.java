/*
 * Shows the subcategories of the category whose key arrives in the CAT_ID extra as a two-column
 * grid loaded from Firebase, and opens the product screen for a chosen subcategory once a product
 * check finds data. How a cell is chosen depends on the trace mode read from Constants. In
 * scanning mode a handler cycle highlights and speaks one cell at a time, and any tap picks the
 * highlighted cell. In cross-line mode a horizontal line sweeps down and then a vertical line
 * sweeps across, and two taps fix a point whose cell is selected. onResume starts the mode's loop;
 * onPause stops it through clearHandler and releases the audio player, and a category with no
 * subcategories goes straight to products.
 */
package com.tordera.billing;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordera.billing.Analytics.AnalyticsHelper;
import com.tordera.billing.CatBillAdapter.BillCategoryAdapter;
import com.tordera.billing.models.Category;
import com.tordera.billing.viewholder.CatViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

/**
 * getLocalPath, audio_suffix, getScanColor and replaceItemTouchListener are not declared here, so
 * they are inherited from BaseActivity.
 */
public class BillingSubCategoryActivity extends BaseActivity {

    private static final String TAG = "Storage#SubCatActivity";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.content_layout)
    NestedScrollView content_layout;

    /**
     * Intent extra holding the parent category key. It names the Firebase child under sub_category
     * and, when that child is empty, is passed on as PROD_ID.
     */
    static final String KEY = "CAT_ID";
    /**
     * Time of the last accepted cross-line selection from SystemClock.elapsedRealtime;
     * selectedItem drops any call that comes within 1000 ms of it.
     */
    private long mLastClickTime = 0;
    BillCategoryAdapter categoryAdapter;
    RecyclerView.OnItemTouchListener recyclerItemClickListener;
    private GridLayoutManager mManager;
    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;
    private DatabaseReference subcatRef;
    private SimpleExoPlayer exoPlayer;
    private Uri mFileUri = null;
    /**
     * sub_Cat and mKeys are parallel lists filled together in onChildAdded, so index i of each
     * describes the same Firebase child; the adapter receives both lists and reads them as they
     * grow.
     */
    List<Category> sub_Cat = new ArrayList<>();
    List<String> mKeys = new ArrayList<>();
    /**
     * Length in ms of one scanning cycle; 3000 holds until onResume reads the saved scan speed in
     * scanning mode.
     */
    int mPictureHighlightSpeed = 3000;
    private Boolean mPictureScanHilight = false;
    private Handler mTimeHandler = null;
    private Runnable mTimeRunnable;
    private Runnable mScanningRunnable;
    private Runnable mEraseRunnable;
    /**
     * Adapter position the scanning cycle is on; mEraseRunnable advances it, and onResume and
     * adjustlistView reset it to 0.
     */
    private int pictureScanIndex = 0;
    /**
     * First visible position captured when a cell is highlighted. Subtracting it turns an adapter
     * position into a RecyclerView child index, e.g. position 7 with first visible 4 is child 3.
     */
    private int minPos = 0;
    private int maxPos = 0;
    private int gridMaxNum = 0;
    /**
     * True only between a cycle's highlight at +100 ms and its erase at +1800 ms; onSelectId
     * ignores scanning-mode taps outside that window.
     */
    private boolean isScanModeSelectionNow = false;
    /**
     * Position handed to onSelectId: in scanning mode the cell highlighted by the current cycle,
     * in cross-line mode the cell under the crossing of the lines.
     */
    private int final_pos = 0;
    /**
     * Set by the first accepted selection so later taps do nothing while the product check or
     * navigation is pending; cleared in onResume and when the check finds no product.
     */
    private boolean isClicked = false;
    private Handler handlerHor = null;
    private Handler handlerVer = null;
    /**
     * Target position that cross-line mode scrolls to after each full downward sweep; a delta of 0
     * means no sweep has finished since initScaningLine.
     */
    private int gridscanPos = 0;
    private int gridscanDelta = 0;
    /**
     * Set when the category has no subcategories, so the delayed "Subcategory" announcement in
     * onResume is skipped while the screen moves on to products.
     */
    boolean isGoToProd=false;

    private int mscanSpeed = 40;          //Delay between scan line steps
    /**
     * Pixels a scan line moves per step; with mscanSpeed at 40 ms a line moves 25 px per second.
     */
    private float delta = 1;
    /**
     * Cross-line state: both false means the horizontal line is sweeping, horizontal true means it
     * is fixed and the vertical line is sweeping. selectedItem and the second-tap handlers set
     * both back to false.
     */
    private boolean onclikhorizatalLine = false;
    private boolean onclikVerticleLine = false;
    private View Horizatal_line;
    private View Verticlel_line;
    /**
     * Used only to post the first horizontal step; all later steps go through handlerHor.
     */
    private final Handler handler = new Handler();
    private Runnable mhorizatalLineRunnable;
    private Runnable mhoVerticleLineRunnable;
    private float horizatal_y;
    private float verticle_x;
    private float selected_y;
    private AdapterView.OnItemClickListener mOnItemClick = null;
    /**
     * Applied to both lines through their layout params, whose height and width are in pixels.
     */
    private int scanLinethickness = 5;
    private ViewGroup.LayoutParams layoutParamsHor;
    private ViewGroup.LayoutParams layoutParamsVer;
    protected float selected_x;

    String hexColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_subcategory);
        ButterKnife.bind(this);
        // Records a screen-view analytics event for this screen.
        AnalyticsHelper.sendScreenView(Constants.sub_category_event,this);

        Log.e("SUBCAT",""+getIntent().getStringExtra(KEY));
        subcatRef = FirebaseDatabase.getInstance().getReference()
                .child("sub_category")
                .child(getIntent().getStringExtra(KEY));

        // One read of the node decides whether there is anything to show. With no data the loops
        // are cleared so no scan or sweep runs on the way out, and the category key is forwarded
        // to the product screen.
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Log.e("DATAS", "AVAIL");

                } else {
                    Log.e("DATAS", "NOTAVAIL");
                    isGoToProd=true;
                    clearHandler();
                    showProd(getIntent().getStringExtra(KEY));
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(BillingSubCategoryActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        // Fires once and is not kept. The grid itself is filled by the child listener in
        // getsubCategory.
        subcatRef.addListenerForSingleValueEvent(valueEventListener);


        // Two columns; the scroll arithmetic in mTimeRunnable depends on this span count.
        mManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mManager);
        // The adapter starts with the empty lists, which getsubCategory fills; its
        // notifyDataSetChanged calls redraw the grid.
        categoryAdapter = new BillCategoryAdapter(BillingSubCategoryActivity.this, sub_Cat, mKeys,getIntent().getStringExtra(KEY));
        recyclerView.setAdapter(categoryAdapter);
        getsubCategory(getIntent().getStringExtra(KEY));
    }

    /**
     * Builds the three runnables of scanning mode on a new mTimeHandler and starts the first cycle
     * one mPictureHighlightSpeed period later. gridMaxNum is fixed at the item count when this
     * runs, so items that arrive later join the scan only after it wraps and this method runs
     * again.
     */
    private void initPictureScanData() {

        gridMaxNum = categoryAdapter.getItemCount();
        mTimeHandler = new Handler();
        mEraseRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    isScanModeSelectionNow = false;
                    // Uses the minPos captured by this cycle's highlight, so the same child is
                    // cleared as long as the grid has not scrolled in between.
                    View child = recyclerView.getChildAt(pictureScanIndex - minPos);
                    if (child != null) {
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Advancing here means the next cycle's highlight moves to the next position.
                    pictureScanIndex++;
                    Log.e(TAG, "ScanLine FLAG " + isScanModeSelectionNow);
                } catch (Exception ignored) {
                }
            }
        };
        mScanningRunnable = new Runnable() {
            @Override
            public void run() {
                minPos = mManager.findFirstVisibleItemPosition();
                maxPos = mManager.findLastVisibleItemPosition();
                // Kept so that a tap during this cycle selects the cell being lit.
                final_pos = pictureScanIndex;
                ViewGroup child = (ViewGroup) recyclerView.getChildAt(pictureScanIndex - minPos);
                if (child != null) {
                    child.setBackgroundColor(getScanColor(BillingSubCategoryActivity.this));
                }

                isScanModeSelectionNow = true;
                Log.e(TAG, "ScanLine FLAG " + isScanModeSelectionNow);

                // Positions below count - 1 speak the item, using the downloaded recording if the
                // file exists and the spoken name otherwise. The position count - 1 is the last
                // entry and announces the back label instead.
                if (pictureScanIndex + 1 < categoryAdapter.getItemCount()) {

                    if (new File(getLocalPath() + categoryAdapter.getKeyByPos(pictureScanIndex) + audio_suffix).exists()) {
                        prepareExoPlayerFromFileUri(Uri.fromFile(new File(getLocalPath() + categoryAdapter.getKeyByPos(pictureScanIndex) + audio_suffix)));
                        exoPlayer.setPlayWhenReady(true);
                    } else {
                        TellNames(categoryAdapter.getName(pictureScanIndex));
                    }
                } else if (pictureScanIndex + 1 == categoryAdapter.getItemCount()) {
                    TellNames(Constants.back_name);
                }




            }
        };
        mTimeRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // Once the index passes the last position, the cycle is not reposted, and
                    // adjustlistView restarts from position 0 on a fresh handler.
                    if (pictureScanIndex <= (gridMaxNum - 1)) {
                        // Scrolls to the right-hand cell of the index's row so the whole two-cell
                        // row is in view. Index 4 gives (2+1)*2-1 = 5, and index 5 also gives 5.
                        int scrollPosition = ((pictureScanIndex / 2 + 1) * 2 - 1);
                        recyclerView.smoothScrollToPosition(scrollPosition);
                        // One scan cycle lasts mPictureHighlightSpeed ms. The cell is highlighted at
                        // +100 ms and erased at +1800 ms, and the erase also moves pictureScanIndex
                        // on. The next cycle is posted before the other two steps.
                        mTimeHandler.postDelayed(this, mPictureHighlightSpeed);
                        mTimeHandler.postDelayed(mScanningRunnable, 100);
                        mTimeHandler.postDelayed(mEraseRunnable, 1800);
                    } else {
                        adjustlistView();
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // The first cycle waits one full period. In scanning mode this adds to the 1200 ms wait in
        // onResume, so with 3000 ms the first cell lights 1200+3000+100 = 4300 ms after resume.
        mTimeHandler.postDelayed(mTimeRunnable,mPictureHighlightSpeed);
    }

    /**
     * Starts cross-line mode. Both lines are shown at the top-left in black at scanLinethickness,
     * the scroll state is reset, and the horizontal sweep begins. onResume calls it, and
     * selectedItem calls it again when a selection hits no cell.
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
     * Builds the horizontal sweep on a new handlerHor and installs the first-tap handlers. Each
     * step moves the line down by delta; past the grid's bottom the grid is scrolled on and the
     * line jumps back to the top. Once onclikhorizatalLine is true neither branch reposts, so the
     * line stays where it was tapped.
     */
    private void animateHorizatalLine() {
        handlerHor = new Handler();
        mhorizatalLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    horizatal_y = Horizatal_line.getY();
                    horizatal_y += delta;
                    Horizatal_line.setY(horizatal_y);
                    if (horizatal_y <= recyclerView.getBottom() && !onclikhorizatalLine) {
                        // Removing before reposting keeps a single step pending, so the sweep does
                        // not speed up if the runnable was posted twice.
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                    } else if (horizatal_y > recyclerView.getBottom() && !onclikhorizatalLine) {
                        gridMaxNum = categoryAdapter.getItemCount();

                        if (mManager.findLastVisibleItemPosition() >= gridMaxNum && gridscanPos >= gridMaxNum) {
                            adjustGridView();
                            Log.e("GRID  2 ", "" + gridscanPos);
                        } else {
                            // The first sweep to finish sets a step of 3 starting from the last
                            // visible position; each later sweep adds 3. For example, last visible
                            // 5 gives a target of 8, and a target at or past the count of attached
                            // children becomes gridMaxNum.
                            if (gridscanDelta==0){
                                gridscanDelta=3;
                                gridscanPos=mManager.findLastVisibleItemPosition();
                            }
                            if (gridscanPos == 0) {
                                gridscanPos = mManager.findLastVisibleItemPosition();
                            }


                                gridscanPos += gridscanDelta;
                            if (gridscanPos >= recyclerView.getChildCount()) {
                                gridscanPos = gridMaxNum;
                            }

                            Log.e("GRID 1 ", "" + gridscanPos);
                            recyclerView.smoothScrollToPosition(gridscanPos);
                        }


                        // Whichever branch ran, the next sweep starts again from the grid's top.
                        horizatal_y = recyclerView.getTop();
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


        // First tap of a selection, by any of four routes: an item click, a touch-down on the grid
        // or on the scroll container, or a click on the line. Each route fixes the horizontal
        // line, stores its y in selected_y and starts the vertical sweep.
        recyclerItemClickListener = replaceItemTouchListener(recyclerView, recyclerItemClickListener, new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("ScanLine-", "45" + "DATA" + position);
                onclikhorizatalLine = true;
                selected_y = Horizatal_line.getY();
                animatevericalLine();
            }
        }));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                }
                // Returning false leaves the touch to the grid, so it still scrolls and delivers
                // item clicks.
                return false;
            }
        });


        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                    // The scroll container consumes the down event it handled.
                    return true;
                } else
                    return false;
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

        // This first post goes through handler, so removing callbacks from handlerHor does not
        // cancel it; every step after it is posted on handlerHor.
        handler.postDelayed(mhorizatalLineRunnable, mscanSpeed);
    }

    /**
     * Stops the scanning cycle and both line loops, then starts a new horizontal sweep. The line
     * position and gridscanPos are left as they are.
     */
    public void adjustGridView() {
        mPictureScanHilight = false;

        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler.removeCallbacksAndMessages(null);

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
     * Builds the vertical sweep on a new handlerVer and replaces the first-tap handlers with
     * second-tap ones. The line moves right by delta per step while the horizontal line is fixed,
     * and wraps to the grid's left edge once past its width. A second tap stores the line's x in
     * selected_x, calls selectedItem with the crossing and clears both flags, so the next step no
     * longer reposts.
     */
    private void animatevericalLine() {
        handlerVer = new Handler();
        mhoVerticleLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    verticle_x = Verticlel_line.getX();
                    verticle_x += delta;
                    Verticlel_line.setX(verticle_x);
                    if (verticle_x <= recyclerView.getWidth() && onclikhorizatalLine && !onclikVerticleLine) {
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    } else if (verticle_x > recyclerView.getWidth() && onclikhorizatalLine && !onclikVerticleLine) {
                        verticle_x = recyclerView.getLeft();
                        Verticlel_line.setX(verticle_x);
                        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    }
                    Verticlel_line.invalidate();
                } catch (Throwable ignored) {
                }
            }
        };


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("FINALPOS222", "" + view);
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


        // Looks up the same container that content_layout is bound to.
        NestedScrollView nestedSV = (NestedScrollView) findViewById(R.id.content_layout);
        nestedSV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("FINALPOS111", "" + view);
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


        Horizatal_line.setOnClickListener(new View.OnClickListener() {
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

        // The vertical line accepts the second tap as well, so touching either line completes the
        // selection.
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


        // Removing first keeps one vertical step pending even when this method runs again before
        // the old sweep stopped.
        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
    }

    /**
     * Resolves the cell under the crossing of the two lines and acts on it. It reads selected_x
     * and selected_y, which every caller has just set to the same values it passes as x and y. In
     * cross-line mode it clears both flags and reposts the vertical step. If no cell lies under
     * the point, the line handlers are stopped and initScaningLine restarts the sweep from the
     * top.
     */
    public void selectedItem(float x, float y) {


        // Debounce: a call 400 ms after an accepted one returns here, and one 1200 ms later goes
        // through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return ;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // findChildViewUnder returns null when no child covers the point, which the last block
        // below uses to restart the lines.
        View child = recyclerView.findChildViewUnder(selected_x, selected_y);
        int selectedPos = recyclerView.getChildAdapterPosition(child);
        final_pos = selectedPos;
        Log.e("FINALPOS", "" + selectedPos);
        if (Constants.getTraceModel(BillingSubCategoryActivity.this).equals(Constants.CROSS_LINE)) {
            onclikhorizatalLine = false;
            onclikVerticleLine = false;
            handlerVer.removeCallbacks(mhoVerticleLineRunnable);
            handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
        }

        if (final_pos >= categoryAdapter.getItemCount()) {
            goBack();
        } else
            onSelectId(selectedPos);

        if (child == null) {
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
     * Wraps scanning back to position 0 and rebuilds the cycle through initPictureScanData, which
     * reads the item count again.
     */
    public void adjustlistView() {
        mPictureScanHilight = false;
        pictureScanIndex = 0;
        initPictureScanData();
    }
    /**
     * Appends each child of sub_category/<categoryKey> in the order Firebase delivers it, keeping
     * sub_Cat and mKeys aligned, and redraws the grid after each one. The other callbacks are
     * empty, so a child that is changed, moved or removed after loading keeps its old entry while
     * this activity lives.
     */
    private void getsubCategory(String categoryKey) {

        FirebaseDatabase.getInstance().getReference()
                .child("sub_category").child(categoryKey)
                .addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Category subCategory = dataSnapshot.getValue(Category.class);
                sub_Cat.add(subCategory);
                mKeys.add(dataSnapshot.getKey());
                Log.e("RES_SUBCA 23", "" + subCategory.cat_audio);
                Log.e("RES_SUBCA 234", "" + dataSnapshot.getChildrenCount());
                // A child with cat_audio starts a DownloadTask under the signed-in user's id with
                // the file name key + ".mp3". Scanning and selection later look for a local file
                // made of getLocalPath, the key and audio_suffix, and fall back to speech if none
                // exists.
                if (subCategory.cat_audio != null)
                    new DownloadTask(getApplicationContext(), FirebaseAuth.getInstance().getCurrentUser().getUid(), subCategory.cat_audio, dataSnapshot.getKey() + ".mp3");
                categoryAdapter.notifyDataSetChanged();

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @OnClick(R.id.bckBtn)
    public void goBack() {
        clearHandler();
        // The back label is spoken here in every mode except scanning, after clearHandler has
        // stopped any speech before it.
        if (!Constants.getTraceModel(BillingSubCategoryActivity.this).equals(Constants.SCANNING))
            TellNames(Constants.back_name);
        // finish runs Constants.NEXTLOAD ms after the handlers have been stopped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, Constants.NEXTLOAD);
    }

    /**
     * Acts on one selected position. In scanning mode only a call inside the highlight window
     * counts, and isClicked then lets through only the first selection. Outside scanning mode,
     * which already spoke the cell while highlighting it, the item is announced.
     * CheckProductClient then checks the key: if products exist, the product screen opens after
     * Constants.NEXTLOAD ms; if not, isClicked is cleared and a toast is shown.
     */
    public void onSelectId(int position){
        Log.e(TAG, "pos__ "+isClicked);
        if (Constants.getTraceModel(BillingSubCategoryActivity.this).equals(Constants.SCANNING)) {
            if (!isScanModeSelectionNow) {
                return;
            }
        }

        if (!isClicked){
            Log.e(TAG, "pos__ " +"click "+position);
        isClicked=true;

        // The last adapter position acts as the back entry. RecyclerView.NO_POSITION comes from a
        // point that lies over no child; both leave the screen.
        if (position + 1 == categoryAdapter.getItemCount() || position == RecyclerView.NO_POSITION) {
            goBack();
        } else {


            if (!Constants.getTraceModel(getApplicationContext()).equals(Constants.SCANNING)) {

                if (new File(getLocalPath() + categoryAdapter.getKeyByPos(position) + audio_suffix).exists()) {
                    prepareExoPlayerFromFileUri(Uri.fromFile(new File(getLocalPath() + categoryAdapter.getKeyByPos(position) + audio_suffix)));
                    exoPlayer.setPlayWhenReady(true);
                } else {
                    TellNames(categoryAdapter.getName(position));
                }


             }
            final String postKey = categoryAdapter.getKeyByPos(position);
            CheckProductClient checkProductClient = new CheckProductClient(BillingSubCategoryActivity.this, new CheckFurtherProduct() {
                @Override
                public void isAvailable() {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(BillingSubCategoryActivity.this, BillingProductActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP means that if the product screen is already
                            // in this task, the activities above it are closed instead of a second
                            // copy being stacked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("PROD_ID", postKey);
                            startActivity(intent);
                        }
                    }, Constants.NEXTLOAD);

                }

                @Override
                public void notAvailable() {
                    Log.e(TAG, "pos__ "+" notAvailable");
                 isClicked=false;
                    Toast.makeText(BillingSubCategoryActivity.this, "No data available", Toast.LENGTH_SHORT).show();
                }
            });
            checkProductClient.getProduct(postKey);





            }
    }
    }

    /**
     * Used when the category has no subcategories. After Constants.NEXTLOAD ms it opens the
     * product screen with the category key as PROD_ID and finishes this activity, so leaving
     * products does not land on an empty grid.
     */
    private void showProd(final String postKey) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BillingSubCategoryActivity.this, BillingProductActivity.class);
                intent.putExtra("PROD_ID", postKey);
                startActivity(intent);
                finish();
            }
        }, Constants.NEXTLOAD);
    }


    /**
     * Empty, so the system back key does nothing here; only the back button and the grid's back
     * entry leave, through goBack.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Stops speech and the scanning cycle in every mode, but stops the cross-line handlers only
     * when the current mode is CROSS_LINE. Nulling the handler fields lets the null checks in this
     * class treat those loops as stopped.
     */
    public void clearHandler() {
        Speech.getInstance().stopTextToSpeech();
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler.removeCallbacksAndMessages(null);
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

        // Cleared so a selection works again after returning from the product screen.
        isClicked=false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isGoToProd)
                    TellNames("Subcategory");
            }
        }, 300);
        // Every resume restarts scanning from position 0.
        pictureScanIndex = 0;
        if (Constants.getTraceModel(getApplicationContext()).equals(Constants.SCANNING)) {
            mPictureHighlightSpeed = Constants.getScanSpeed(BillingSubCategoryActivity.this);

            // Scanning starts 1200 ms after resume, after the 300 ms "Subcategory" announcement. It
            // is posted on mTimeHandler, so clearHandler cancels it.
            mTimeHandler = new Handler();
            mTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPictureScanData();
                }
            }, 1200);


            // In scanning mode every tap, on an item, the grid or the scroll container, selects
            // final_pos: the cell lit by the current cycle, not the cell touched.
            recyclerItemClickListener = replaceItemTouchListener(recyclerView, recyclerItemClickListener, new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    onSelectId(final_pos);

                }
            }));

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        onSelectId(final_pos);
                        return true;
                    }


                    return false;
                }
            });


            content_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        onSelectId(final_pos);
                        return true;
                    }
                    return false;
                }
            });


        } else if (Constants.getTraceModel(BillingSubCategoryActivity.this).equals(Constants.CROSS_LINE)) {
            // The saved cross-line speed becomes the delay between line steps.
            mscanSpeed = Constants.getSpeed(BillingSubCategoryActivity.this);
            initScaningLine();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loops and playback when the screen leaves the foreground; onResume starts them
        // again.
        clearHandler();
        if (exoPlayer != null) {
            exoPlayer.release();
        }


    }

    /**
     * Each call releases the previous player, then builds a new one for one local file and starts
     * it at once.
     */
    private void prepareExoPlayerFromFileUri(Uri uri) {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        // A new player with a default track selector and load control is built for each clip and
        // gets eventListener.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
        exoPlayer.addListener(eventListener);
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            // The data source is opened here so that getUri returns the file's Uri, which
            // ExtractorMediaSource takes below; the factory hands back this same opened instance.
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
        ExtractorMediaSource audioSource = new ExtractorMediaSource(fileDataSource.getUri(), factory, new DefaultExtractorsFactory(), null, null);
        exoPlayer.prepare(audioSource);
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Only the end of playback changes state: the player is paused and rewound to 0. Every other
     * event is only logged.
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
            Log.i(TAG, "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady)
                    + " playbackState = " + playbackState);
            switch (playbackState) {
                case ExoPlayer.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");

                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.seekTo(0);
                    break;
                case ExoPlayer.STATE_READY:
                    Log.e(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
                            + " max: " + exoPlayer.getDuration());
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    break;
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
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
     * Logs an analytics event with the text and the trace mode, then speaks the text with
     * QUEUE_FLUSH so it replaces whatever is being spoken. If the speech library throws an
     * IllegalStateException, it is caught and nothing is spoken.
     */
    public void TellNames(final String name) {
        try {
            AnalyticsHelper.sendCustomeParams(Constants.sub_category_event,name,Constants.getTraceModel(BillingSubCategoryActivity.this));
            Speech.getInstance().setTextToSpeechQueueMode(TextToSpeech.QUEUE_FLUSH);
            Speech.getInstance().say(name, new TextToSpeechCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError() {

                }
            });
        } catch (IllegalStateException e) {


        }


    }
}
