/*
 * Checks what BillingCategoryActivity speaks through the shadow TextToSpeech engine, and when it
 * plays a category's recorded .mp3 instead. Categories are placed straight into the static lists
 * Constants.categoryList and categoryKeys, which must stay parallel (key i belongs to category i)
 * and outlive each activity, so they are cleared around every test. Clips are empty files named by
 * category key under the activity's getLocalPath(), registered with ShadowMediaPlayer as 1000 ms
 * long. Time moves only when the main looper clock is advanced.
 */
package com.tordera.billing;

import android.app.Application;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.tordera.billing.models.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the category screen says, and the recorded clip it plays instead. */
@RunWith(RobolectricTestRunner.class)
public class SpeechAudioTest {

    @Before
    public void twoCategories() {
        // Clearing first removes entries other test classes may have left in the shared static
        // lists.
        clearCategories();
        Constants.categoryList.add(new Category("u", "a", "Rice"));
        Constants.categoryKeys.add("k1");
        Constants.categoryList.add(new Category("u", "a", "Oil"));
        Constants.categoryKeys.add("k2");
    }

    @After
    public void clearCategories() {
        Constants.categoryList.clear();
        Constants.categoryKeys.clear();
    }

    /**
     * Returns the most recently created engine; it is fetched again after each step because
     * TellNames can replace it.
     */
    private static ShadowTextToSpeech tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void categoryScreenSaysItsNameThenEachHighlightedItemAndStopsOnPause() {
        // Scanning is the default input mode.
        ActivityController<BillingCategoryActivity> controller =
                Robolectric.buildActivity(BillingCategoryActivity.class).setup();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        // After 300 ms only the screen's own name has been spoken.
        assertEquals(Arrays.asList("Category"), tts().getSpokenTextList());

        // The scan starts 1200 ms after resume; the first item is highlighted 4100 ms later.
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        // 300 + 5000 = 5300 ms, which equals 1200 + 4100 ms, so exactly the first item, Rice, has
        // been named.
        assertEquals(Arrays.asList("Category", "Rice"), tts().getSpokenTextList());
        // QUEUE_FLUSH means each new name cuts off the one being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts().getQueueMode());

        controller.pause();
        assertTrue(tts().isStopped());
    }

    @Test
    public void tellNamesShutsDownTheEngineItReplaces() {
        Constants constants = new Constants();
        // Each TellNames call creates an engine; the one it replaces must have been shut down.
        constants.TellNames("Rice", RuntimeEnvironment.getApplication());
        ShadowTextToSpeech first = tts();
        constants.TellNames("Oil", RuntimeEnvironment.getApplication());
        assertTrue(first.isShutdown());
    }

    @Test
    public void categoryScanStartsNoneWhilePausedNamesScrolledItemsAndFreesEachPlayer() throws Exception {
        // "Category" appears twice, once at setup and once at resume. Then come Rice, C3 to C14
        // and the back item; Oil is missing because it plays its clip. That makes 15 items: Rice,
        // Oil, twelve more and back.
        List<String> want = new ArrayList<>(Arrays.asList("Category", "Category", "Rice"));
        for (int i = 3; i < 15; i++) {
            Constants.categoryList.add(new Category("u", "a", "C" + i));
            Constants.categoryKeys.add("k" + i);
            want.add("C" + i);
        }
        want.add(Constants.back_name);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow as it is created, so the players' states can be checked
        // later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<BillingCategoryActivity> controller =
                Robolectric.buildActivity(BillingCategoryActivity.class).setup();
        // k2 is Oil's key, so only Oil has a recording.
        File clip = new File(controller.get().getLocalPath() + "k2.mp3");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(clip)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The screen is paused right away, and 6000 ms while paused must start no scan and say
        // nothing beyond the first "Category".
        controller.pause();
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        assertEquals(Arrays.asList("Category"), tts().getSpokenTextList());

        // One pass of 15 items: Oil plays its clip, the rest are named as the grid scrolls.
        controller.resume();
        ShadowLooper.idleMainLooper(69400, MILLISECONDS);
        assertEquals(want, tts().getSpokenTextList());
        ShadowLooper.idleMainLooper(10000, MILLISECONDS);
        // Two players were created; the first must already be released (END) after the pass, and
        // the second is released by the pause.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void choosingACategoryWithARecordingPlaysItInsteadOfSpeaking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "1" selects click mode, so a click on an item chooses it directly.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("example_list", "1").commit();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        BillingCategoryActivity activity = Robolectric.setupActivity(BillingCategoryActivity.class);
        File clip = new File(activity.getLocalPath() + "k1.mp3");
        clip.getParentFile().mkdirs();
        assertTrue(clip.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowLooper.idleMainLooper(300, MILLISECONDS);

        // Child 0 is Rice, whose key k1 has a clip, so the click starts the player and speaks
        // nothing new.
        activity.recyclerView.getChildAt(0).performClick();
        assertEquals(1, players.size());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(Uri.fromFile(clip), player.getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(Arrays.asList("Category"), tts().getSpokenTextList());

        // At the end the screen's listener stops the player and rewinds it.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        // After the 1000 ms clip length, the player is completed and its position is back at 0.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(0, player.getCurrentPositionRaw());
    }
}
