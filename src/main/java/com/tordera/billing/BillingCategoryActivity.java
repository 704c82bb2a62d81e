/*
 * Shows the billing categories in a two-column grid and, depending on the saved trace mode, adds
 * one of two scanning ways to pick an item. The timed scan lights up and announces each item in
 * turn, and a tap anywhere picks the lit one. The cross-hair scan works in two taps: the first
 * stops a horizontal line sweeping down, the second stops a vertical line sweeping across and
 * picks the cell under their crossing. Both scans run as self-reposting runnables on handlers held
 * in fields, share the position, index and phase-flag fields, and end in onSelectId, which treats
 * the last grid position as a back entry and otherwise opens the sub-category screen for the
 * item's key. onResume starts the chosen scan and clearHandler stops it when the screen is paused
 * or left.
 */
package com.tordera.billing;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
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
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.database.DatabaseReference;
import com.tordera.billing.Analytics.AnalyticsHelper;
import com.tordera.billing.CatBillAdapter.MainCategoryAdapter;
import com.tordera.billing.Utils.SplFrameLayout;
import com.tordera.billing.models.Category;
import com.tordera.billing.viewholder.CatViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

public class BillingCategoryActivity extends BaseActivity {

    private static final String TAG = "BillingCat#Activity";
    private static final int RC_TAKE_PICTURE = 101;
    private static final int RC_TAKE_AUDIO = 102;
    /**
     * selected_x and selected_y hold the vertical and horizontal line positions captured at the
     * two cross-hair taps; selectedItem looks up the grid cell under this point.
     */
    protected float selected_x;
    private float selected_y;
    String hexColor;
    private Uri mFileUri = null;
    private long mLastClickTime = 0;
    private Boolean mPictureScanHilight = false;

    private Handler mTimeHandler = null;
    /**
     * Adapter position the timed scan is on; the erase step advances it, and onResume and
     * adjustlistView reset it to 0.
     */
    private int pictureScanIndex = 0;
    /**
     * First and last visible adapter positions sampled by the scanning step; adapter position p
     * maps to child view p - minPos.
     */
    private int minPos = 0;
    private int maxPos = 0;
    /**
     * Item count taken when the timed scan starts. It is assigned only in initPictureScanData, so
     * until then it holds 0, and the cross-hair loop compares against this same field.
     */
    private int gridMaxNum =0;
    /**
     * Position that a scanning-mode tap selects, set by each highlight step; the cross-hair path
     * overwrites it with the position it looks up.
     */
    private int final_pos=0;
    /**
     * True from the moment an item is highlighted until it is erased; onSelectId drops
     * scanning-mode taps outside this window.
     */
    private boolean isScanModeSelectionNow=false;

    private Handler handlerHor = null;
    private Handler handlerVer = null;
    /**
     * gridscanPos is the position the cross-hair loop last scrolled to and gridscanDelta its step;
     * a delta of 0 means no scroll has happened since initScaningLine.
     */
    private int gridscanPos=0;
    private int gridscanDelta=0;

    /**
     * Period in ms of the timed scan; onResume replaces it with the saved scan speed in SCANNING
     * mode.
     */
    private int mPictureHighlightSpeed = 3000;

    /**
     * Delay in ms between one-step moves of either cross-hair line, replaced by the saved speed in
     * CROSS_LINE mode. With delta 1 px and 40 ms, a line travels 25 px per second.
     */
    private int mscanSpeed = 40;
    private float horizatal_y;
    private float verticle_x;


    /**
     * Pixels either line moves per step.
     */
    private float delta = 1.0f;

    /**
     * The two flags drive the cross-hair phases. Both are false while the horizontal line sweeps,
     * onclikhorizatalLine is true while the vertical one sweeps, and onclikVerticleLine is true
     * only during a selection, after which both return to false.
     */
    private boolean onclikhorizatalLine = false;
    private boolean onclikVerticleLine = false;
    /**
     * Used only for the first post of the horizontal sweep; every later step reposts on
     * handlerHor.
     */
    private final Handler handler = new Handler();

    private AdapterView.OnItemClickListener mOnItemClick = null;
    private RecyclerView.OnItemTouchListener recyclerItemClickListener;
    private int final_id;
    private String final_key;
    /**
     * Thickness in px applied to both lines in initScaningLine.
     */
    private int scanLinethickness=5;
    private GridLayoutManager mManager;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private View Verticlel_line;
    private View Horizatal_line;

    MainCategoryAdapter categoryAdapter;
    DatabaseReference globalPostRef;
    /**
     * Holds the delayed start of the timed scan posted in onResume, so clearHandler can cancel it
     * before it fires.
     */
    Handler delayHandler = new Handler();
    private DatabaseReference mCartProd;
    private Runnable mEraseRunnable;
    private Runnable mScanningRunnable;
    private Runnable mTimeRunnable;
    private Runnable mhoVerticleLineRunnable;
    private Runnable mhorizatalLineRunnable;
    private DatabaseReference mProdDatabase;

    @BindView(R.id.container)
    SplFrameLayout container;
    @BindView(R.id.content_layout)
    SplFrameLayout content_layout;
    String categ_name;
private BroadcastReceiver mBroadcastReceiver;

    private ViewGroup.LayoutParams layoutParamsHor;
    private ViewGroup.LayoutParams layoutParamsVer;
    private FirebaseRecyclerAdapter<Category, CatViewHolder> mAdapter;

    /*exoplayer section*/
    private SimpleExoPlayer exoPlayer;
    List<Category> cat_det = new ArrayList<>();
    List<String> mKeys = new ArrayList<>();
    int exoduration = -1;
    TextToSpeech speech_name;
    private MyActivityLifecycleCallbacks mCallbacks = new MyActivityLifecycleCallbacks();
    /**
     * Set by the first accepted selection, so later taps do nothing until onResume clears it; a
     * double tap cannot open two sub-category screens or finish twice.
     */
    private boolean isClicked = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, because Activity.onCreate dispatches the created event
        // to registered callbacks, so mCallbacks also sees this activity's own creation.
        getApplication().registerActivityLifecycleCallbacks(mCallbacks);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_category);
        ButterKnife.bind(this);
        AnalyticsHelper.sendScreenView(Constants.category_event,this);
        // Two columns; the row arithmetic in mTimeRunnable depends on this span.
        mManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mManager);
        Log.e("CATLIST", "" + Constants.categoryList.size());
        // The adapter shows the shared Constants.categoryList. Its last position is treated as the
        // back entry by onSelectId and by the scan's announcements.
        categoryAdapter = new MainCategoryAdapter(this, Constants.categoryList,getUid());
        recyclerView.setAdapter(categoryAdapter);

        // Only direct-click mode turns nested scrolling on here; the scanning modes leave it
        // unchanged.
        if(Constants.getTraceModel(getApplicationContext()).equals(Constants.CLICK)) {

            recyclerView.setNestedScrollingEnabled(true);
        }





    }

    /**
     * Restarts the timed scan from the first item once the last one has been passed. It is called
     * from mTimeRunnable in a branch that does not repost itself, so the new handler and runnables
     * built by initPictureScanData take over.
     */
    public void adjustlistView() {
        mPictureScanHilight = false;
        pictureScanIndex = 0;
        initPictureScanData();
    }

    /**
     * Cancels every pending scan step and starts a new horizontal sweep; the cross-hair loop calls
     * it once the grid has been scrolled to the end. gridscanPos, gridscanDelta and the line
     * position are not reset here.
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
     * Starts or restarts the cross-hair scan: shows both lines at the top and left edges, resets
     * the grid scroll state and both phase flags, then starts the horizontal sweep. onResume calls
     * it in CROSS_LINE mode and selectedItem calls it after a miss.
     */
    public void initScaningLine() {
        // The toast appears on every start, including each restart after a miss.
        Toast.makeText(this,"Cross Hair Scan does not support scroll",Toast.LENGTH_SHORT).show();
        Horizatal_line = findViewById(R.id.horizatal_line);
        Verticlel_line = findViewById(R.id.verticle_line);
        Horizatal_line.setVisibility(View.VISIBLE);
        Verticlel_line.setVisibility(View.VISIBLE);
        Horizatal_line.setY(0);
        Verticlel_line.setX(0);
        Horizatal_line.setBackgroundColor(Color.parseColor("#000000"));
        Verticlel_line.setBackgroundColor(Color.parseColor("#000000"));
        gridscanPos=0;
        gridscanDelta=0;

        // Only the height of the horizontal line and only the width of the vertical one are set,
        // so each keeps its other dimension from the layout.
        layoutParamsHor = Horizatal_line.getLayoutParams();
        layoutParamsHor.height = scanLinethickness;
        Horizatal_line.setLayoutParams(layoutParamsHor);

        layoutParamsVer = Verticlel_line.getLayoutParams();
        layoutParamsVer.width = scanLinethickness;
        Verticlel_line.setLayoutParams(layoutParamsVer);

        // Both flags false puts the scan in the horizontal phase, which the sweep's runnable and
        // listeners test.
        onclikhorizatalLine = false;
        onclikVerticleLine = false;

        animateHorizatalLine();
    }

    /**
     * Builds the horizontal phase. A self-reposting runnable moves the line down one delta every
     * mscanSpeed ms, and the touch and click listeners lock it at its current height and start the
     * vertical sweep. Once it is locked the runnable stops reposting, so the line stays where it
     * was tapped.
     */
    private void animateHorizatalLine() {

        handlerHor = new Handler();
        mhorizatalLineRunnable = new Runnable() {
            @Override
            public void run() {
                // Any exception in this step is swallowed; if it is thrown before a repost, the
                // sweep stops.
                try {

                    // The position is read back from the view on every step, so a setY from
                    // elsewhere, such as initScaningLine, takes effect on the next step.
                    horizatal_y = Horizatal_line.getY();
                    horizatal_y = horizatal_y + delta;
                    Horizatal_line.setY(horizatal_y);
                    // Neither branch reposts once onclikhorizatalLine is true, which ends this
                    // loop when the line is locked.
                    if ((horizatal_y <= recyclerView.getBottom()) && !onclikhorizatalLine) {
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                    } else if (((horizatal_y > recyclerView.getBottom()) && !onclikhorizatalLine)) {

                        // Past the bottom edge the grid is scrolled before the line wraps. When
                        // both the last visible position and the scroll target have reached
                        // gridMaxNum, the sweep is rebuilt through adjustGridView instead.
                        if(mManager.findLastVisibleItemPosition()>=gridMaxNum && gridscanPos>=gridMaxNum){
                            adjustGridView();
                            Log.e("GRID  2 ",""+gridscanPos);
                        }else {
                            // On the first wrap the step becomes 3, counted from the last visible
                            // position. For example, last visible 5 gives a target of 8; with 8
                            // child views attached, 8 is not below the count, so the target
                            // becomes gridMaxNum.
                            if(gridscanDelta==0){
                                gridscanDelta=3;
                                gridscanPos=mManager.findLastVisibleItemPosition();
                            }
                            if(gridscanPos==0)gridscanPos=mManager.findLastVisibleItemPosition();
                            gridscanPos=gridscanPos+gridscanDelta;
                            // getChildCount counts attached child views, not adapter items.
                            if(gridscanPos>=recyclerView.getChildCount())
                                gridscanPos=gridMaxNum;
                            Log.e("GRID 1 ",""+gridscanPos);
                            recyclerView.smoothScrollToPosition(gridscanPos);
                        }
                        // The wrap places the line at the grid's top edge, not at 0 as
                        // initScaningLine does.
                        horizatal_y = recyclerView.getTop();
                        Horizatal_line.setY(horizatal_y);
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                        Log.e("GRID  3 ",""+mscanSpeed);
                    }
                    Horizatal_line.invalidate();
                } catch (Throwable e) {
                }
            }
        };

       // ACTION_DOWN on the grid locks the line but returns false, so the grid still gets the
       // touch.
       recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) && !onclikhorizatalLine) {
                    onclikhorizatalLine = true;
                    selected_y = Horizatal_line.getY();
                    animatevericalLine();

                }
                return false;
            }
        });

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true on the ACTION_DOWN that locks the horizontal line makes this layout
                // receive the rest of that gesture. In the vertical phase the down event passes on,
                // so the container's click listener selects the cell.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();

                        return true;
                    }
                }
                return false;
            }
        });

        // Unlike the container, this layout consumes every ACTION_DOWN, whether or not it locks
        // the line.
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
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

        // A click on the line itself locks it as well.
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

        // The first step goes through the final handler field; later steps repost themselves on
        // handlerHor.
        handler.postDelayed(mhorizatalLineRunnable, mscanSpeed);
    }

    /**
     * Builds the vertical phase. The line moves right one delta per step and wraps to the grid's
     * left edge once it is past the grid's width. The listeners set here replace the
     * horizontal-phase ones on the grid, content_layout and the horizontal line, and any of them
     * selects the cell under the two lines.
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
                    // The loop continues only while the horizontal line is locked and no selection
                    // is running. Once a selection clears onclikhorizatalLine, neither branch
                    // reposts and the vertical line stops where it is.
                    if ((verticle_x <= recyclerView.getWidth()) && onclikhorizatalLine &&!onclikVerticleLine) {
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    } else if (((verticle_x > recyclerView.getWidth()) && onclikhorizatalLine && !onclikVerticleLine)) {
                        verticle_x =recyclerView.getLeft();
                        Verticlel_line.setX(verticle_x);
                        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    }
                    Verticlel_line.invalidate();
                } catch (Throwable e) {
                }
            }
        };

        // Each selection handler sets the vertical flag, selects, then clears both flags, which
        // puts the scan back in the horizontal-phase state. This one returns false, so the grid
        // still handles the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && onclikhorizatalLine &&!onclikVerticleLine) {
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
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && onclikhorizatalLine &&!onclikVerticleLine) {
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
            public void onClick(View view) {
                if (onclikhorizatalLine &&!onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(selected_x, selected_y);
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;
                }

            }
        });

         // Only a click listener is added to the container; its touch listener is still the
         // horizontal-phase one.
         container.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (onclikhorizatalLine &&!onclikVerticleLine) {
                     onclikVerticleLine = true;
                     selected_x = Verticlel_line.getX();
                     selectedItem(selected_x, selected_y);
                     onclikhorizatalLine = false;
                     onclikVerticleLine = false;
                 }
             }
         });

        // handlerVer was created at the top of this method, so this post is the sweep's first
        // step.
        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
    }

    /**
     * Finds the grid cell under the point where the two lines cross and selects it. The lookup
     * reads the selected_x and selected_y fields; every caller in this class passes those same
     * values.
     */
    public void selectedItem(float x, float y) {

        //selected position

        View view = recyclerView.findChildViewUnder(selected_x, selected_y);
        final_pos = recyclerView.getChildAdapterPosition(view);

        Log.e("HAIR1",""+final_pos);
        Log.e("HAIR2",""+recyclerView.getChildAdapterPosition(view));
        Log.e("HAIR3",""+categoryAdapter.getItemCount());
        // A miss gives NO_POSITION, which selects nothing; the cross-hair scan is then restarted
        // from the top-left.
        if(final_pos!=RecyclerView.NO_POSITION)onSelectId(final_pos);
        // On a miss, both flags and both sweep chains are cleared before initScaningLine builds
        // new ones, so no earlier runnable keeps moving a line.
        if (view == null) {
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
     * Starts the timed scan. mTimeRunnable fires every mPictureHighlightSpeed ms and, from each
     * tick, schedules mScanningRunnable after 100 ms to highlight and announce the current item
     * and mEraseRunnable after 1800 ms to clear it and advance.
     */
    private void initPictureScanData() {
        // The count includes the back entry at the last position.
        gridMaxNum = categoryAdapter.getItemCount();
        Log.e(TAG, "ScanLine grid max is " + gridMaxNum);
        mTimeHandler = new Handler();

        mEraseRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    Log.e(TAG, "ScanLine Erased The max pos and min pos are " + maxPos + "  " + minPos + "  " + pictureScanIndex);
                    // Uses the minPos sampled by the last scanning step. If no child is attached
                    // there, the call on null throws before the increment, so the index stays and
                    // the same item is tried on the next tick.
                    View v = recyclerView.getChildAt(pictureScanIndex - minPos);
                    isScanModeSelectionNow=false;
                    v.setBackgroundColor(Color.TRANSPARENT);
                    pictureScanIndex++;
                } catch (Exception e) {

                }

            }
        };
        mScanningRunnable = new Runnable() {
            @Override
            public void run() {

                // The visible range is sampled here because the scroll started by mTimeRunnable
                // may have moved the grid since the last step.
                minPos = mManager.findFirstVisibleItemPosition();
                maxPos = mManager.findLastVisibleItemPosition();

                Log.e(TAG, "ScanLine The max pos : " + maxPos + " min pos:  " + minPos + "pictureScanIndex=" + pictureScanIndex);

                // A scanning-mode tap selects this position whether or not a view is found below.
                final_pos = pictureScanIndex;
                // Children are laid out from the first visible position, so index 7 with minPos 4
                // is child 3. A null result means the item is not attached, and nothing is
                // highlighted.
                ViewGroup v = (ViewGroup) recyclerView.getChildAt(
                    pictureScanIndex - minPos);

                if (v != null) {
                    v.setBackgroundColor(getScanColor(BillingCategoryActivity.this));

                    isScanModeSelectionNow=true;
                    Log.e("ADPT1",""+categoryAdapter.getItemCount());
                    Log.e("ADPT2",""+(pictureScanIndex - minPos + 1));
                    // Every item but the last announces itself with its recorded clip at
                    // getLocalPath() + key + audio_suffix when that file exists, or by speech
                    // otherwise. The last item announces Constants.back_name, because selecting it
                    // leaves the screen.
                    if(pictureScanIndex + 1< categoryAdapter.getItemCount()) {
                        if(new File(getLocalPath() + categoryAdapter.getKeyByPos(pictureScanIndex)+audio_suffix).exists()) {
                            prepareExoPlayerFromFileUri(Uri.fromFile(new File(getLocalPath() + categoryAdapter.getKeyByPos(pictureScanIndex)+audio_suffix)));
                            exoPlayer.setPlayWhenReady(true);
                            exoduration = (int) exoPlayer.getDuration();
                        } else {
                            TellNames(categoryAdapter.getName(pictureScanIndex));
                        }
                    } else if((pictureScanIndex + 1== categoryAdapter.getItemCount())) {
                        TellNames(Constants.back_name);
                    }
                }
            }
        };

        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs while the index is inside the item range; for 6 items, that is indexes 0 to
                // 5.
                if (pictureScanIndex <= gridMaxNum - 1) {


                    // Rounds the index up to the second-column position of its row, so the whole
                    // row is scrolled into view. Index 4 gives (2+1)*2-1 = 5, index 5 also gives
                    // 5, and index 0 gives 1.
                    final int selectionId =(((pictureScanIndex)/2)+1)*2-1;
                    Log.e("REC-POS",""+selectionId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(selectionId);
                        }
                    });
                    // Rescheduling on each tick keeps the period fixed, and the highlight and
                    // erase offsets count from this tick. With the default 3000 ms, an item stays
                    // lit from 100 ms to 1800 ms of each period.
                    mTimeHandler.postDelayed(this, mPictureHighlightSpeed);
                    Log.e("selectionId","ADJJ"+selectionId);
                    mTimeHandler.postDelayed(mScanningRunnable, 100);
                    mTimeHandler.postDelayed(mEraseRunnable, 1800);

                } else {
                    Log.e("ADJ","ADJJ");
                    adjustlistView();
                }
            }
        };


        // The first highlight comes one full period after the start, not at once.
        mTimeHandler.postDelayed(mTimeRunnable, mPictureHighlightSpeed);
    }

    /**
     * Single entry point for a selection in this class. In SCANNING mode taps outside the
     * highlight window are dropped; the isClicked guard then accepts only the first selection
     * until onResume. The last position finishes the screen through goBack; any other position
     * opens the sub-category screen for its key after Constants.NEXTLOAD ms, announcing the item
     * first unless the scan already did.
     */
    public void onSelectId(int position) {
        if(Constants.getTraceModel(BillingCategoryActivity.this).equals(Constants.SCANNING) && !isScanModeSelectionNow){
            return;}
        if(!isClicked) {
            isClicked=true;
        Log.e("COUNT",position+" "+categoryAdapter.getItemCount());
            if((position+1)==categoryAdapter.getItemCount()){
                goBack();
            }else {
                if(!Constants.getTraceModel(getApplicationContext()).equals(Constants.SCANNING)) {
                Log.e("NAME", "" + categoryAdapter.getName(position));
                if (new File(getLocalPath() + categoryAdapter.getKeyByPos(position)+audio_suffix).exists()) {
                    prepareExoPlayerFromFileUri(Uri.fromFile(new File(getLocalPath() + categoryAdapter.getKeyByPos(position)+audio_suffix)));
                    exoPlayer.setPlayWhenReady(true);
                    exoduration = (int) exoPlayer.getDuration();
                }else {
                    TellNames(categoryAdapter.getName(position));
                }
            }
                // The key is read before the delay, so the intent carries the item chosen now.
                final String key = categoryAdapter.getKeyByPos(position);
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BillingCategoryActivity.this, BillingSubCategoryActivity.class);
                        Log.e(TAG,key);
                        intent.putExtra("CAT_ID", key);
                        startActivity(intent);
                    }
                },Constants.NEXTLOAD);
        }
    }
}

    /**
     * Scanning callbacks, with a scan start still pending, are always removed, but the cross-line
     * handlers only in CROSS_LINE mode. This is called from onPause and goBack so nothing keeps
     * moving once the screen is left.
     */
    public void clearHandler(){
        delayHandler.removeCallbacksAndMessages(null);
        // Nulling the handler fields makes a later call, such as the one in onPause after goBack,
        // skip these blocks; the runnables stay assigned.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mTimeHandler.removeCallbacks(mScanningRunnable);
            mTimeHandler.removeCallbacks(mEraseRunnable);
            mTimeHandler = null;
        }
            if(Constants.getTraceModel(getApplicationContext()).equals(Constants.CROSS_LINE)){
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
     * Sets up the mode each time the screen becomes visible. It announces the screen after 300 ms,
     * clears the click guard and scan index, then starts the timed scan or the cross-hair scan; in
     * any other mode nothing is started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TellNames("Category");
            }
        },300);

        isClicked=false;
            pictureScanIndex = 0;
            if(Constants.getTraceModel(getApplicationContext()).equals(Constants.SCANNING)) {
                // Each resume builds a new handler and new runnables through initPictureScanData,
                // after onPause's clearHandler has cancelled and dropped the old ones.
                mPictureHighlightSpeed = Constants.getScanSpeed(this);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        initPictureScanData();
                    }
                }, 1200);


                //Handles touch event
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // In scanning mode, a down on the grid, container or content layout
                        // selects final_pos, the item the scan last highlighted, and returns true.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            onSelectId(final_pos);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                //Handles click event
                recyclerItemClickListener = replaceItemTouchListener(recyclerView, recyclerItemClickListener, new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.e("PCLICK_POS", position + " - " + final_pos);
                        Log.e("PCLICK_POS", position + " - " + categoryAdapter.getItemCount());
                        // The tapped position is only logged; the item click also selects
                        // final_pos.
                        onSelectId(final_pos);
                    }
                }));



                container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            onSelectId(final_pos);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                content_layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            onSelectId(final_pos);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }else if(Constants.getTraceModel(BillingCategoryActivity.this).equals(Constants.CROSS_LINE)){
              // The saved speed replaces the 40 ms step delay before the sweep starts.
              mscanSpeed=Constants.getSpeed(this);
                initScaningLine();
            }

    }


    @Override
    public void onPause() {
        // Stops the scans before speech and playback are halted, so no later step starts a new
        // announcement.
        clearHandler();
        // Speech and any clip are stopped on pause, so an announcement never continues over the
        // next screen.
        Speech.getInstance().stopTextToSpeech();
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onPause();
    }

    /**
     * In SCANNING mode the back name was already spoken when the last item was highlighted, so it
     * is announced here only in the other modes. Handlers are cleared before finish so no step
     * runs on the closing screen.
     */
    public void goBack() {

        if(!Constants.getTraceModel(BillingCategoryActivity.this).equals(Constants.SCANNING))
        TellNames(Constants.back_name);
        clearHandler();
         finish();
    }

    /**
     * Opens the edit screen with categ_name as CATNAME; its result comes back under request code
     * 223.
     */
    public void onStarClicked(DatabaseReference postRef) {
        Intent intent = new Intent(this, EditCategoryActivity.class);
        intent.putExtra("CATNAME", categ_name);
        startActivityForResult(intent, 223);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new player is created for every call, after the previous one is released. The file source
     * is opened here, and its URI is what the media source is built from.
     */
    private void prepareExoPlayerFromFileUri(Uri uri) {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(null), new DefaultLoadControl());
        exoPlayer.addListener(eventListener);
        // The file source is opened once here and the factory always returns that same instance,
        // so the media source reads from the already-open file. If opening fails, the exception is
        // only printed.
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
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Builds a player for any URI the default data source factory handles, with a user agent built
     * from the package name. Playback does not start until setPlayWhenReady(true) is called on the
     * player.
     */
    private synchronized void prepareExoPlayerFromURL(Uri uri){

        exoPlayer =  ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "com.tordera.billing"), null);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
exoPlayer.addListener(eventListener);
        exoPlayer.prepare(mediaSource);

    }

    /**
     * One listener is shared by every player this class builds, and it acts on the exoPlayer
     * field, which holds the latest one. Apart from logging, it reacts only to the end of
     * playback.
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
                    //Stop playback and return to start position
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.seekTo(0);
                    break;

                case ExoPlayer.STATE_READY:
                    Log.i(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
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
     * With no call to super, the back key does nothing; the screen is left through the last grid
     * item, which calls goBack.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Speaks a name and sends it to analytics together with the current trace mode. QUEUE_FLUSH
     * drops any speech still queued, so each scan step's announcement cuts off the one before.
     * Exceptions are swallowed, so a speech failure does not reach the scan runnables that call
     * this.
     */
    public void TellNames(String name) {
        Log.e("TAG",name);
        try {
            if (Speech.getInstance() != null) {
               AnalyticsHelper. sendCustomeParams(Constants.category_event,name,Constants.getTraceModel(BillingCategoryActivity.this));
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
            }
        } catch (Exception e) {

        }
    }
}
