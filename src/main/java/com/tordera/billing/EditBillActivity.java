/*
 * Shows the items of the current cart, read from the database node cart_product/<cart key>, in a
 * list where each row offers a delete button and an edit-quantity button, and lets the user pick
 * one through a switch-scan mode chosen by Constants.getTraceModel. A child listener keeps
 * cartKeys and cartProducts in step with the database, and the adapter shows them. In the scanning
 * mode a repeating timer lights each row's delete and edit buttons in turn and speaks their names,
 * storing the lit slot in final_pos; any press then acts on that slot. In the cross-line mode a
 * horizontal line sweeps down until a press fixes its height, then a vertical line sweeps right
 * until a second press fixes the point, which is hit-tested against the row's buttons. A chosen
 * button leads to selectedItem, which either deletes the cart entry (closing the screen with
 * RESULT_OK on success) or opens the quantity editor, while clearHandler stops every timer on
 * pause, destroy and a hit.
 */
package com.tordera.billing;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tordera.billing.Analytics.AnalyticsHelper;
import com.tordera.billing.CatBillAdapter.EditBillAdapter;
import com.tordera.billing.models.CartProduct;

import java.util.ArrayList;
import java.util.List;

import net.gotev.speech.Speech;

/**
 * onCreate binds views, wires the adapter and starts the database listener; onResume starts the
 * scan of the current mode; onPause and onDestroy stop the timers, and onDestroy also detaches the
 * listener and stops speech.
 */
public class EditBillActivity extends BaseActivity {

    @BindView(R.id.content_layout)
    NestedScrollView content_layout;
    /**
     * Database child keys, index-aligned with cartProducts; both lists must be added to and removed
     * from together.
     */
    private ArrayList<String> cartKeys = new ArrayList<>();
    private List<CartProduct> cartProducts = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private EditBillAdapter adapter;
    private double total_cart_value;
    /**
     * Crossing point of the two scan lines, set as each line is stopped; selectedItem(float,
     * float) reads these fields.
     */
    protected float selected_x;

    /**
     * Time of the last accepted selection in elapsedRealtime milliseconds; a press within 1000 ms
     * of it is ignored, so presses at 5000 and 5600 act once.
     */
    private long mLastClickTime = 0;
    private Handler mTimeHandler = null;
    private Runnable mEraseRunnable, mScanningRunnable, mTimeRunnable;
    /**
     * Current slot of the picture scan, two slots per row: slot 2r is row r's delete button and
     * 2r+1 its edit button. It advances only in the erase step.
     */
    private int pictureScanIndex = 0;
    private int minPos = 0;
    private int maxPos = 0;
    /**
     * Upper bound of the current scan, read once per start: the row count times two in scanning
     * mode, the row count in cross-line mode.
     */
    private int gridMaxNum = 0;
    /**
     * Slot chosen for selectedItem, in the same encoding as pictureScanIndex: row 3's edit button
     * is 3*2+1 = 7, and 7/2 = 3 with 7%2 = 1 decodes back to an edit of row 3.
     */
    int final_pos = 0;
    /**
     * Picks which button of the row the next scan step lights; it flips on each lit row, so lit
     * buttons alternate delete, edit.
     */
    private boolean isFirst = true;
    private String TAG = "EDITBILL";
    /**
     * Period of the picture scan in milliseconds: one slot per 3000 ms tick.
     */
    private int mPictureHighlightSpeed = 3000;
    private LinearLayoutManager mManager;
    private View Horizatal_line, Verticlel_line;
    private Handler handlerHor = null;
    private Handler handlerVer = null;
    private Runnable mhorizatalLineRunnable, mhoVerticleLineRunnable;
    private int gridscanPos = 0;
    private int gridscanDelta = 0;
    /**
     * Cross-line phase flags: onclikhorizatalLine is set once the horizontal line is fixed and
     * halts its sweep; onclikVerticleLine blocks a second act on the same press; both go back to
     * false after a pick.
     */
    private boolean onclikhorizatalLine = false;
    private boolean onclikVerticleLine = false;
    /**
     * Carries only the first horizontal-line step; clearHandler also removes that step from it.
     */
    private final Handler handler = new Handler();
    private AdapterView.OnItemClickListener mOnItemClick = null;
    private RecyclerView.OnItemTouchListener mItemTouchListener;
    private DatabaseReference cartRef;
    private ChildEventListener cartListener;
    /**
     * Delay between line steps in milliseconds; each step moves a line one pixel, so 40 ms gives
     * 25 pixels per second.
     */
    private int mscanSpeed = 40;
    private float verticle_x = 0;
    private ViewGroup.LayoutParams layoutParamsHor, layoutParamsVer;
    /**
     * Thickness in pixels that initScaningLine gives both line views.
     */
    private int scanLinethickness = 5;
    private float selected_y;
    private float horizatal_y;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bill);
        ButterKnife.bind(this);

        mManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mManager);
        // The lists passed here are the ones getCartDet fills before each notifyDataSetChanged.
        adapter = new EditBillAdapter(this, cartProducts, cartKeys, BillingSoftware.getCartKey(this));
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is set, since its listener calls adapter.notifyDataSetChanged
        // for every child it receives.
        getCartDet();
        Log.e("EDITBILL", "RES");

    }

    @Override
    public void onResume() {
        super.onResume();
        TellNames("edit bill");
        // The mode is read on each resume, so the matching scan starts again after onPause stopped
        // it; any other mode value starts no scan.
        if (Constants.getTraceModel(this).equals(Constants.CROSS_LINE))
            initScaningLine();
        else if (Constants.getTraceModel(this).equals(Constants.SCANNING)) {
            // pictureScanIndex keeps its value here, so after a pause the scan picks up at the
            // slot it had reached; only adjustlistView sets it back to 0.
            initPictureScanData();

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any press on the list acts on the slot lit now; returning false lets the
                    // list still handle the gesture.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        selectedItem();
                    }
                    return false;
                }
            });

            // touch at content layout
            content_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        selectedItem();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        clearHandler();
        // cartRef is set in onCreate, so the listener attached there is the one removed here.
        cartRef.removeEventListener(cartListener);
        if (Speech.getInstance() != null) {
            Speech.getInstance().stopTextToSpeech();
        }
        super.onDestroy();
    }

    /**
     * The parameters are not read; the fields set by the caller just before give the point.
     * findChildViewUnder picks the row under it, and each button in the row's button container is
     * tested until one contains the point. A hit sets final_pos, acts and stops every timer; a
     * miss restarts the scan lines.
     */
    public void selectedItem(float selected_x, float selected_y) {
        View v = recyclerView.findChildViewUnder(this.selected_x, this.selected_y);
        int position = recyclerView.getChildAdapterPosition(v);
        Log.e("GRID_GHB", " " + position);
        // A miss, below the rows or off the buttons, starts both lines again from the top.
        if (v == null) {
            initScaningLine();
            return;
        }
        ViewGroup parent = (ViewGroup) v;
        // The row's third child (index 2) is cast to a ViewGroup and read as the container of its
        // buttons.
        ViewGroup child = (ViewGroup) parent.getChildAt(2);

        for (int i = 0; i < child.getChildCount(); i++) {
            View button = child.getChildAt(i);
            int locOfViewOnScreen[] = new int[2];
            button.getLocationOnScreen(locOfViewOnScreen);
            Rect bounds = new Rect(locOfViewOnScreen[0] + child.getLeft(), locOfViewOnScreen[1], locOfViewOnScreen[0] + button.getWidth() + child.getLeft(), locOfViewOnScreen[1] + button.getHeight());
            // getHitRect overwrites the rectangle built above, so the test uses the button's
            // bounds relative to its parent, and the crossing point is moved into that frame.
            button.getHitRect(bounds);
            Log.e("BOunDS1", bounds.left + " * " + bounds.right);
            Log.e("BOunDS1", button.getLeft() + " * " + button.getRight());
            Log.e("BOunDS2", "" + this.selected_x);
            Log.e("BOunDS3", "" + child.getMeasuredWidth());
            // The point is shifted into the container's frame: with selected_x 700 and a container
            // left of 400 the test x is 300, and with selected_y 350, a row top of 300 and a
            // container top of 20 the test y is 30.
            if (bounds.contains((int) this.selected_x - child.getLeft(), (int) this.selected_y - parent.getTop() - child.getTop())) {
                if (button.getId() == R.id.delet) {
                    Log.e("ED_CHILD 31", " " + button.getId());
                    // Delete encodes as position*2 and edit as position*2+1, matching the
                    // picture-scan slots so selectedItem decodes both modes alike.
                    final_pos = position * 2;
                } else if (button.getId() == R.id.edit_billingg) {
                    Log.e("ED_CHILD 41", " " + button.getId());
                    final_pos = position * 2 + 1;
                } else if (button.getId() == R.id.print) {
                    final_pos = 2;
                }
                // After acting on final_pos every scan timer is stopped, so the lines stay still
                // while the delete or edit proceeds.
                selectedItem();
                clearHandler();
                return;
            }
        }
        // No button contained the point, so both lines start again from the top.
        initScaningLine();
    }

    /**
     * Decodes final_pos: row = final_pos / 2, even means delete and odd means edit quantity, so 4
     * deletes row 2 and 5 edits row 2. A press within a second of the last accepted one is
     * dropped.
     */
    private void selectedItem() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        int pos = final_pos / 2;
        // Nothing is lit while the cart is empty or still loading, so a press then does nothing.
        if (pos >= cartKeys.size())
            return;
        if (final_pos % 2 == 0)
            delete(pos);
        else {
            onEditBill(pos, adapter.getProdbyPos(pos));
        }
    }

    /**
     * Resets both lines and the scroll-step state, then starts the horizontal sweep; this is the
     * restart point after a miss or a failed delete. The horizontal line goes to y 0 and the
     * vertical line to half the device width, and gridMaxNum becomes the row count at this moment.
     */
    public void initScaningLine() {
        Horizatal_line = findViewById(R.id.horizatal_line);
        Verticlel_line = findViewById(R.id.verticle_line);
        Horizatal_line.setVisibility(View.VISIBLE);
        Verticlel_line.setVisibility(View.VISIBLE);
        Horizatal_line.setY(0);
        Verticlel_line.setX(Constants.getDeviceWidth(this) / 2);
        gridscanPos = 0;
        gridscanDelta = 0;
        gridMaxNum = adapter.getItemCount();

        layoutParamsHor = Horizatal_line.getLayoutParams();
        layoutParamsHor.height = scanLinethickness;
        Horizatal_line.setLayoutParams(layoutParamsHor);

        layoutParamsVer = Verticlel_line.getLayoutParams();
        layoutParamsVer.width = scanLinethickness;
        Verticlel_line.setLayoutParams(layoutParamsVer);

        // Clearing both flags puts selection back in the first phase, where the next press fixes
        // the horizontal line.
        onclikhorizatalLine = false;
        onclikVerticleLine = false;
        animateHorizatalLine();
    }

    /**
     * Builds three runnables on a new mTimeHandler: mTimeRunnable ticks every
     * mPictureHighlightSpeed ms, and each tick schedules mScanningRunnable at +100 ms to light a
     * button and mEraseRunnable at +1800 ms to clear it and advance the slot. Each button thus
     * stays lit about 1.7 s of every 3 s, and the first tick comes 3000 ms after this call.
     */
    private void initPictureScanData() {
        // Two slots per row: with 3 rows the slots run 0 to 5.
        gridMaxNum = adapter.getItemCount() * 2;
        mTimeHandler = new Handler();

        mEraseRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "ScanLine Erased The max pos and min pos are " + maxPos + "  " + minPos + "  " + pictureScanIndex);
                    // A slot maps to row slot/2, and getChildAt indexes only laid-out children, so
                    // the first visible position (minPos, set by the scanning step of the same
                    // tick) is subtracted: slot 7 with position 2 first visible gives child index
                    // 1.
                    int pos = pictureScanIndex / 2 - minPos;
                    ViewGroup parent = (ViewGroup) recyclerView.getChildAt(pos);
                    // A row scrolled out of view has nothing to clear, but the slot still advances.
                    if (parent != null) {
                        ViewGroup child = (ViewGroup) parent.getChildAt(2);
                        // Both buttons are cleared, whichever one was lit.
                        child.getChildAt(0).setBackgroundColor(ContextCompat.getColor(EditBillActivity.this, R.color.whitebg));
                        child.getChildAt(1).setBackgroundColor(ContextCompat.getColor(EditBillActivity.this, R.color.whitebg));
                    }
                    // Advancing after the erase means final_pos still names the last lit slot
                    // until the next scanning step, so a press in that gap acts on it.
                    pictureScanIndex++;
                } catch (Exception e) {
                }
            }
        };

        mScanningRunnable = new Runnable() {
            @Override
            public void run() {

                minPos = mManager.findFirstVisibleItemPosition();
                maxPos = mManager.findLastVisibleItemPosition();
                Log.e(TAG, "ScanLine The max pos : " + maxPos + " min pos:  " + minPos + " pictureScanIndex= " + pictureScanIndex);
                // final_pos follows the slot being lit, so a press during the scan acts on that
                // button.
                final_pos = pictureScanIndex;
                int pos = pictureScanIndex / 2 - minPos;
                // Rows scrolled out of view are not lit, though final_pos still names their slot.
                ViewGroup parent = (ViewGroup) recyclerView.getChildAt(pos);
                if (parent != null) {
                    ViewGroup child = (ViewGroup) parent.getChildAt(2);

                    View view = null;
                    if (isFirst) {
                        // Each button's name is spoken as it lights.
                        TellNames("Delete product");
                        view = child.getChildAt(0);
                        isFirst = false;
                    } else {
                        TellNames("Edit quantity");
                        view = child.getChildAt(1);
                        isFirst = true;
                    }
                    if (view != null) {
                        view.setBackgroundColor(getScanColor(EditBillActivity.this));
                    }
                }
            }
        };

        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // While slots remain, the tick reposts itself; with 3 rows ticks run through
                    // slot 5, the erase then makes the index 6, and the next tick calls
                    // adjustlistView. With an empty cart gridMaxNum is 0, so a restart comes every
                    // 3 s and rows are picked up once loaded.
                    if (pictureScanIndex <= gridMaxNum - 1) {
                        mTimeHandler.postDelayed(this, mPictureHighlightSpeed);
                        mTimeHandler.postDelayed(mScanningRunnable, 100);
                        mTimeHandler.postDelayed(mEraseRunnable, 1800);
                    } else {
                        adjustlistView();
                    }
                } catch (Exception e) {
                }
            }
        };
        mTimeHandler.postDelayed(mTimeRunnable, mPictureHighlightSpeed);
    }

    /**
     * Builds the step that moves the horizontal line down one pixel per mscanSpeed ms and installs
     * the first-phase listeners, which record selected_y and start the vertical line. The step
     * stops reposting once onclikhorizatalLine is set, leaving the line where the press caught it.
     */
    private void animateHorizatalLine() {
        handlerHor = new Handler();
        mhorizatalLineRunnable = new Runnable() {
            public void run() {
                try {

                    horizatal_y = Horizatal_line.getY();
                    horizatal_y = horizatal_y + 1;

                    Horizatal_line.setY(horizatal_y);

                    // Still inside the list and not fixed, so stepping goes on; removing before
                    // posting keeps at most one pending step on handlerHor.
                    if (horizatal_y <= recyclerView.getBottom() && !onclikhorizatalLine) {
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                    } else if (horizatal_y > recyclerView.getBottom() && !onclikhorizatalLine) {

                        // When the last visible position and the scroll target both reach
                        // gridMaxNum, the cross-line scan restarts through adjustGridView.
                        if (mManager.findLastVisibleItemPosition() >= gridMaxNum && gridscanPos >= gridMaxNum) {
                            adjustGridView();
                            Log.e("GRID  2 ", "" + gridscanPos);
                        } else {

                            // gridscanDelta 0 marks the first wrap since initScaningLine: the step
                            // becomes 3 and the target starts from the last visible position.
                            if (gridscanDelta == 0) {
                                gridscanDelta = 3;
                                gridscanPos = mManager.findLastVisibleItemPosition();
                            }
                            if (gridscanPos == 0) {
                                gridscanPos = mManager.findLastVisibleItemPosition();
                            }
                            // Each wrap scrolls three positions further; a target at or past the
                            // count of laid-out children jumps to gridMaxNum, so last visible 4
                            // with 6 children gives 7, which becomes gridMaxNum.
                            gridscanPos = gridscanPos + gridscanDelta;
                            if (gridscanPos >= recyclerView.getChildCount()) {
                                gridscanPos = gridMaxNum;
                            }
                            Log.e("GRID 1 ", "" + gridscanPos);
                            recyclerView.smoothScrollToPosition(gridscanPos);

                        }

                        horizatal_y = recyclerView.getTop();
                        Horizatal_line.setY(horizatal_y);
                        handlerHor.removeCallbacks(mhorizatalLineRunnable);
                        handlerHor.postDelayed(mhorizatalLineRunnable, mscanSpeed);
                        Log.e("GRID  3 ", "" + mscanSpeed);
                    }
                    Horizatal_line.invalidate();
                } catch (Throwable throwable) {
                }
            }
        };

        //selection of Horizatal scan line...........
        mItemTouchListener = replaceItemTouchListener(recyclerView, mItemTouchListener, new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("ScanLine-", "45DATA" + position);
                // selected_y is the line's own y at the press, later used as the point's vertical
                // coordinate.
                onclikhorizatalLine = true;
                selected_y = Horizatal_line.getY();
                animatevericalLine();
            }
        }));

        //selection of Horizatal scan line at recyclerview................
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The flag check lets a press on the list start the vertical line only once.
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                }
                return false;
            }
        });

        //selection of Horizatal scan line at content layout................
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!onclikhorizatalLine) {
                        onclikhorizatalLine = true;
                        selected_y = Horizatal_line.getY();
                        animatevericalLine();
                    }
                    // Returning true on the down keeps the scroll view's own touch handling from
                    // receiving it, so the page does not scroll under the press that fixes the
                    // line.
                    return true;

                }
                return false;
            }
        });

        //selection of Horizatal scan line at Horizatal line view................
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

        // The first step goes on the shared handler; every later step is reposted on handlerHor.
        handler.postDelayed(mhorizatalLineRunnable, mscanSpeed);

    }

    /**
     * Stops the picture-scan, horizontal and vertical timers and starts a new horizontal sweep
     * from the line's current position; unlike initScaningLine it resets no line position, flag or
     * scroll state.
     */
    public void adjustGridView() {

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
     * Builds the step that moves the vertical line right one pixel per mscanSpeed ms and installs
     * the second-phase listeners. A press takes the line's x as selected_x, hit-tests the crossing
     * point with selectedItem(float, float) and puts both flags back to false.
     */
    private void animatevericalLine() {
        handlerVer = new Handler();
        mhoVerticleLineRunnable = new Runnable() {
            @Override
            public void run() {
                try {

                    verticle_x = Verticlel_line.getX();
                    verticle_x = verticle_x + 1;

                    Verticlel_line.setX(verticle_x);

                    // Stepping continues only while the horizontal line is fixed and the vertical
                    // one is not, so resetting the flags after a pick ends this loop at its next
                    // step.
                    if (verticle_x <= recyclerView.getWidth() && onclikhorizatalLine && !onclikVerticleLine) {
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
                    } else if (verticle_x > recyclerView.getWidth() && onclikhorizatalLine && !onclikVerticleLine) {

                        // Past the list's right edge the line returns to half the device width, so
                        // it sweeps only from the middle to that edge.
                        verticle_x = Constants.getDeviceWidth(EditBillActivity.this) / 2;

                        Verticlel_line.setX(verticle_x);
                        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
                        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);

                    }

                    Verticlel_line.invalidate();
                } catch (Throwable t) {
                }
            }
        };


        // selection of verticle scan line.............
        mItemTouchListener = replaceItemTouchListener(recyclerView, mItemTouchListener, new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onclikhorizatalLine && !onclikVerticleLine) {
                    onclikVerticleLine = true;
                    selected_x = Verticlel_line.getX();
                    selectedItem(selected_x, selected_y);
                    // Flags are cleared after the hit test whether or not it found a button; a
                    // miss has already restarted the first phase through initScaningLine.
                    onclikhorizatalLine = false;
                    onclikVerticleLine = false;
                }
            }
        }));

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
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

        //verticle line selected.........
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

        // Removing before posting keeps one pending vertical step.
        handlerVer.removeCallbacks(mhoVerticleLineRunnable);
        handlerVer.postDelayed(mhoVerticleLineRunnable, mscanSpeed);
    }

    /**
     * Restarts the picture scan at slot 0; initPictureScanData makes a new mTimeHandler and
     * rereads the row count, so rows added or removed meanwhile join the next pass.
     */
    public void adjustlistView() {

        pictureScanIndex = 0;
        initPictureScanData();
    }

    /**
     * The database delivers each existing child and each later addition through onChildAdded, and
     * each removal through onChildRemoved.
     */
    private void getCartDet() {
        // Keys and products are appended in the order the database reports children, which keeps
        // cartKeys and cartProducts aligned.
        cartProducts.clear();
        cartRef = FirebaseDatabase.getInstance().getReference().child("cart_product").child(BillingSoftware.getCartKey(this));
        cartListener = cartRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                CartProduct carttemp = dataSnapshot.getValue(CartProduct.class);
                cartProducts.add(carttemp);
                cartKeys.add(dataSnapshot.getKey());
                Log.e("TOTALSS", "" + total_cart_value);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                // The row is found by key and the same index is dropped from both lists, keeping
                // them aligned; a key not in the list is ignored, but the adapter is still
                // refreshed.
                if (cartKeys.contains(dataSnapshot.getKey())) {
                    int indexof = cartKeys.indexOf(dataSnapshot.getKey());
                    Log.e("REMOVE 1 IND", "" + indexof);
                    cartProducts.remove(indexof);
                    cartKeys.remove(indexof);
                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });
    }


    /**
     * pos is a row index into cartKeys; the row is taken off the screen by onChildRemoved when the
     * database removal arrives.
     */
    public void delete(int pos) {
        TellNames("Delete product");
        // The key is read by row index, so pos must be below cartKeys.size(); selectedItem checks
        // this before calling.
        prodRemove(cartKeys.get(pos));
    }

    /**
     * Opens the quantity editor with the product and its database key; this screen stays open
     * underneath.
     */
    public void onEditBill(int pos, CartProduct product) {
        Intent intent = new Intent(EditBillActivity.this, EditProductQuantityActivity.class);
        intent.putExtra(EditProductQuantityActivity.PRODUCTS, product);
        intent.putExtra(EditProductQuantityActivity.PRODUCTS_ID, cartKeys.get(pos));
        startActivity(intent);
    }

    /**
     * Forwards straight to removeProd.
     */
    public void prodRemove(String cartItemKey) {
        removeProd(cartItemKey);
    }

    /**
     * The list rows change through the onChildRemoved event; this completion callback only reports
     * an error or closes the screen.
     */
    public void removeProd(String cartItemKey) {
        // The cart entry is keyed by the database child key taken from cartKeys.
        FirebaseDatabase.getInstance().getReference().child("cart_product").child(BillingSoftware.getCartKey(this)).child(cartItemKey).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.e("REMOVE 3 IND", "" + databaseReference);
                // On failure the error text is shown and the screen stays open.
                if (databaseError != null) {
                    Log.e("EDDDBILLE", "" + databaseError.getMessage());
                    Toast.makeText(EditBillActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    // The lines stopped at the pick start again; a scan in scanning mode never stopped.
                    if (Constants.getTraceModel(EditBillActivity.this).equals(Constants.CROSS_LINE))
                        initScaningLine();
                    return;
                }
                Log.e("EDDDBILLK", "" + databaseReference.getKey());
                // Timers stop before finish so no scan step runs on a closing screen.
                adapter.notifyDataSetChanged();
                clearHandler();
                // The screen closes with RESULT_OK only when the removal succeeds.
                setResult(RESULT_OK);
                finish();
                Log.e("REMOVE 2 IND", "" + databaseReference);
            }
        });
    }

    /**
     * Nulling each handler marks it stopped; initPictureScanData, animateHorizatalLine and
     * animatevericalLine create fresh ones when a scan restarts.
     */
    public void clearHandler() {
        // The picture-scan and scan-line handlers are stopped here, when one of the two scan modes
        // is active.
        if (Constants.getTraceModel(this).equals(Constants.SCANNING) || Constants.getTraceModel(this).equals(Constants.CROSS_LINE)) {
            if (mTimeHandler != null) {
                mTimeHandler.removeCallbacks(mTimeRunnable);
                mTimeHandler.removeCallbacks(mScanningRunnable);
                mTimeHandler.removeCallbacks(mEraseRunnable);
                mTimeHandler = null;
            }
            // The first horizontal step still sits on the shared handler if the scan is stopped
            // within mscanSpeed ms of starting.
            handler.removeCallbacks(mhorizatalLineRunnable);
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
    public void onPause() {
        // Timers stop while the screen is not in front; onResume starts the current mode again.
        clearHandler();
        super.onPause();
    }

    /**
     * Logs an analytics event with the title and the current mode, then speaks the title.
     * Exceptions from either call are dropped, so they cannot break off the scan step that called
     * it.
     */
    public void TellNames(String title) {
        try {
            AnalyticsHelper.sendCustomeParams(Constants.product_event, title, Constants.getTraceModel(this));
            Speech.getInstance().say(title);
        } catch (Exception e) {
        }
    }
}
