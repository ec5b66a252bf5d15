/*
 * Robolectric tests for the hanzi detail screen, driven by intents that carry a "zi" extra and
 * checked against the views the activity fills from the server started once in startServer. start
 * builds and runs the activity through setup; open also waits until the character layout becomes
 * visible, so assertions run only after the asynchronous load has finished. text, shown, chips,
 * section and sectionText read view state back for the assertions. The tests cover the page's
 * content, display preferences, offline retry, pinyin audio caching, copying, the Kangxi picture,
 * sharing, favourites and the title-bar buttons.
 */
package cn.drabevex.dict.hanzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalviria.easyandroid.ui.EasySettingActivityTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserManager;

import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.dalviria.easyandroid.imageselector.ImageDetailListActivity;
import com.dalviria.easyandroid.ui.EasySettingActivity;
import com.privobex.cn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HanziDetailActivityTest {

    /**
     * Runs once before any test in the class, because every test that calls open needs the server
     * to answer the lookup.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // The create listener is static ShadowMediaPlayer state set by the audio test, so it is
        // cleared here to keep it from collecting players in later tests.
        ShadowMediaPlayer.setCreateListener(null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the page as the translate tab does and waits until the server's answer is shown. */
    private static HanziDetailActivity open(String zi) throws Exception {
        // With a null character the activity closes instead of loading, so the layout would never
        // become visible and there is nothing to wait for.
        HanziDetailActivity activity = start(zi);
        if (zi != null) {
            waitUntil(() -> activity.findViewById(R.id.hanzi_detail_zi_layout).getVisibility() == View.VISIBLE);
        }
        return activity;
    }

    private static HanziDetailActivity start(String zi) {
        Intent intent = new Intent(app(), HanziDetailActivity.class);
        // The extra is left out entirely for null, so the activity sees no "zi" key at all, which
        // is the case noCharacterClosesTheScreen checks.
        if (zi != null) {
            intent.putExtra("zi", zi);
        }
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // view tree exists when this returns.
        return Robolectric.buildActivity(HanziDetailActivity.class, intent).setup().get();
    }

    private static String text(HanziDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(HanziDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads each child of a pinyin or zhuyin layout in order, and assumes every child is a
     * TextView.
     */
    private static List<String> chips(ViewGroup layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The explanation section with this title, or null. */
    private static View section(HanziDetailActivity activity, int title) {
        // Matches each section's title text against the resolved string resource and returns the
        // first match, so the lookup does not depend on the section's position.
        for (int i = 0; i < activity.explainLayout.getChildCount(); i++) {
            View view = activity.explainLayout.getChildAt(i);
            if (((TextView) view.findViewById(R.id.hanzi_detail_text_title)).getText().toString().equals(activity.getString(title))) {
                return view;
            }
        }
        return null;
    }

    private static String sectionText(HanziDetailActivity activity, int title) {
        // Fails with a NullPointerException when section finds nothing, so it is only called for
        // sections the test expects to be present.
        return ((TextView) section(activity, title).findViewById(R.id.hanzi_detail_text)).getText().toString();
    }

    @Test
    public void serverEntryFillsThePage() throws Exception {
        HanziDetailActivity activity = open("中");

        assertEquals("中", text(activity, R.id.hanzi_detail_zi));
        assertTrue(shown(activity, R.id.hanzi_detail_is_zuichangyong));
        assertTrue(shown(activity, R.id.hanzi_detail_is_changyong));
        assertFalse(shown(activity, R.id.hanzi_detail_is_cichangyong));
        // Both readings of 中 come back as chips, in the server's order, and each zhuyin chip lines
        // up with the pinyin chip at the same position.
        assertEquals(Arrays.asList("zhōng", "zhòng"), chips(activity.pinyinLayout));
        assertEquals(Arrays.asList("ㄓㄨㄥ", "ㄓㄨㄥˋ"), chips(activity.zhuyinLayout));
        assertEquals("笔画：4", text(activity, R.id.hanzi_detail_bihua));
        assertEquals("结构：单一", text(activity, R.id.hanzi_detail_jiegou));
        assertEquals("部首：丨", text(activity, R.id.hanzi_detail_bushou));
        assertEquals("五笔：KHK", text(activity, R.id.hanzi_detail_wubi));
        assertEquals("仓颉：L", text(activity, R.id.hanzi_detail_cangjie));
        assertEquals("统一码：U+4E2D", text(activity, R.id.hanzi_detail_unicode));
        assertEquals("四角号码：50006", text(activity, R.id.hanzi_detail_sijiao));
        assertEquals("造字法：指事字", text(activity, R.id.hanzi_detail_zaozi));
        assertEquals("笔顺：2512", text(activity, R.id.hanzi_detail_bishun));
        // Sections in their order, empty ones left out, HTML rendered as text.
        assertEquals(4, activity.explainLayout.getChildCount());
        // With four sections present, the detailed explanation is the one that is absent.
        assertNull(section(activity, R.string.hanzi_detail_xxjs));
        String jbjs = sectionText(activity, R.string.hanzi_detail_jbjs);
        // The text doubles as the failure message, and the absence of "<" shows the tags were
        // rendered rather than shown literally.
        assertTrue(jbjs, jbjs.contains("zhōng ㄓㄨㄥ") && !jbjs.contains("<"));
        // With the default preferences, the zhuyin, cangjie and sijiao rows are visible, in
        // contrast to the next test.
        assertTrue(shown(activity, R.id.hanzi_detail_zhuyin_layout));
        assertTrue(shown(activity, R.id.hanzi_detail_cangjie_layout));
        assertTrue(shown(activity, R.id.hanzi_detail_sijiao_layout));
    }

    @Test
    public void displaySettingsHideRowsAndZhuyinInTheExplanation() throws Exception {
        // The preferences are written before open, so the activity reads them while it fills the
        // page.
        PreferenceUtils.putBoolean(app(), "setting_show_zhuyin", false);
        PreferenceUtils.putBoolean(app(), "setting_show_cangjie", false);
        PreferenceUtils.putBoolean(app(), "setting_show_sijiao", false);
        HanziDetailActivity activity = open("中");

        assertFalse(shown(activity, R.id.hanzi_detail_zhuyin_layout));
        assertFalse(shown(activity, R.id.hanzi_detail_cangjie_layout));
        assertFalse(shown(activity, R.id.hanzi_detail_sijiao_layout));
        String jbjs = sectionText(activity, R.string.hanzi_detail_jbjs);
        // Turning zhuyin off removes it from the explanation text as well, while both pinyin
        // readings and the surrounding text stay.
        assertTrue(jbjs, jbjs.contains("zhōng") && jbjs.contains("和四方") && jbjs.contains("zhòng") && !jbjs.contains("ㄓ"));
    }

    @Test
    public void unknownCharacterShowsNoEntry() throws Exception {
        HanziDetailActivity activity = open("龘");

        // A character the server has no entry for keeps the screen open and leaves the character,
        // the pinyin chips and the sections empty.
        assertFalse(activity.isFinishing());
        assertNull(activity.hanzi);
        assertEquals("", text(activity, R.id.hanzi_detail_zi));
        assertEquals(0, activity.explainLayout.getChildCount());
        assertEquals(0, activity.pinyinLayout.getChildCount());
    }

    @Test
    public void offlineShowsErrorWhoseRetryLoadsAgain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored before the retry.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the activity see no connection, so it shows its error state
        // instead of loading.
        shadowOf(manager).setActiveNetworkInfo(null);
        HanziDetailActivity activity = start("汉");
        // open cannot be used here because the character layout never becomes visible, so the main
        // looper is drained to let the failure show.
        shadowOf(Looper.getMainLooper()).idle();
        // The retry control is the first visible Button inside the loading layout.
        Button retry = findButton(activity.loadingLayout);
        assertNotNull(retry);
        assertFalse(shown(activity, R.id.hanzi_detail_zi_layout));

        // Connectivity is restored before the click, so the retry reaches the server and fills in
        // the character.
        shadowOf(manager).setActiveNetworkInfo(online);
        retry.performClick();
        waitUntil(() -> activity.hanzi != null);
        assertEquals("汉", text(activity, R.id.hanzi_detail_zi));
    }

    /**
     * Depth-first search that returns the first Button for which isShown is true, so buttons
     * hidden themselves or inside a hidden parent are skipped.
     */
    private static Button findButton(View view) {
        if (view instanceof Button && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void noCharacterClosesTheScreen() {
        // Without a character extra the activity finishes during setup.
        assertTrue(start(null).isFinishing());
    }

    @Test
    public void chipsOnlyWhenReadingsAndAudioMatch() throws Exception {
        HanziDetailActivity activity = open("汉");
        // Two readings with one audio entry, then with none, produce no chips. Only two readings
        // with two audio entries produce the chips "a" and "b".
        activity.fillPinyinViews(activity.pinyinLayout, null, Arrays.asList("a", "b"), Collections.singletonList("x"));
        assertEquals(0, activity.pinyinLayout.getChildCount());
        activity.fillPinyinViews(activity.pinyinLayout, null, Arrays.asList("a", "b"), Collections.emptyList());
        assertEquals(0, activity.pinyinLayout.getChildCount());
        activity.fillPinyinViews(activity.pinyinLayout, null, Arrays.asList("a", "b"), Arrays.asList("x", "y"));
        assertEquals(Arrays.asList("a", "b"), chips(activity.pinyinLayout));
    }

    @Test
    public void pinyinChipDownloadsItsAudioOnceAndPlaysIt() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each data source gets media info with a 500 ms duration and no preparation delay, so the
        // shadow player can prepare the downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Every MediaPlayer the activity creates is recorded, so the test can check how many
        // players there are and what state each is in.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HanziDetailActivity activity = open("语");
        File cached = new File(CacheUtils.getCacheDir(activity), "yu4.wav");
        // Deleting any cached copy makes the first tap download the audio.
        cached.delete();

        // The chip at index 1 is the one whose audio this test expects to be cached as yu4.wav.
        activity.pinyinLayout.getChildAt(1).performClick();
        waitUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // The player is given the local cached path rather than a remote address.
        assertEquals(DataSource.toDataSource(cached.getAbsolutePath()), players.get(0).getDataSource());
        assertTrue(cached.length() > 0);

        // A second tap plays the cached file: a changed copy is not fetched again.
        Files.write(cached.toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        // The file now holds different bytes, so playing it again shows the cache is used as it
        // is.
        activity.pinyinLayout.getChildAt(1).performClick();
        waitUntil(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        // The content is unchanged after the tap, so the audio was not downloaded again.
        assertEquals("cached", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        // The first player has been released (state END) by the time the second one starts.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void longPressCopiesTheCharacter() throws Exception {
        HanziDetailActivity activity = open("漢");

        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(activity.ziView.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("漢", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is confirmed by a toast carrying the copy-success string.
        assertEquals(activity.getString(R.string.social_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kangxiPictureIconOpensTheImage() throws Exception {
        HanziDetailActivity activity = open("漢");

        TextView title = section(activity, R.string.hanzi_detail_kxzd).findViewById(R.id.hanzi_detail_text_title);
        // The Kangxi section's title is clickable and opens the picture screen.
        title.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailListActivity.class.getName(), started.getComponent().getClassName());
        // The image extra is the Kangxi picture value from the loaded entry.
        assertEquals(activity.hanzi.getKxzdpic(), started.getStringExtra("image"));
        // The picture screen shows the server's image.
        ImageDetailListActivity picture = Robolectric.buildActivity(ImageDetailListActivity.class, started).setup().get();
        // The picture screen's image is the first child of the content view.
        ImageView image = (ImageView) ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0);
        // The drawable is set only after the image has been fetched, so the test waits for it.
        waitUntil(() -> image.getDrawable() != null);
        // Sections without a picture have no click.
        assertFalse(section(activity, R.string.hanzi_detail_swjz).findViewById(R.id.hanzi_detail_text_title).hasOnClickListeners());
    }

    @Test
    public void shareOpensTheBoardWithTheServersShortUrl() throws Exception {
        // The storage permission is granted before the screen opens, so no runtime permission
        // request comes between the tap and the share board.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HanziDetailActivity activity = open("中");

        activity.findViewById(R.id.hanzi_detail_titlebar_share).performClick();
        // The board is an AlertDialog that appears only after an asynchronous step, so the test
        // waits until it is showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(board).getItems());
        // The copy-link item is found by its label, so the test does not depend on the order of
        // the items.
        shadowOf(board).clickOnItem(items.indexOf(activity.getString(R.string.social_copy_link)));
        String copied = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text combines the character and its readings in brackets with a short link on
        // the local server's /s/ path.
        assertTrue(copied, copied.contains("中[zhōng,zhòng]") && copied.contains("http://127.0.0.1:18765/s/"));
    }

    @Test
    public void favouriteTogglesOnTheServerWhenSignedIn() throws Exception {
        HanziDetailActivity activity = open("语");
        // The section count is recorded so the reload after favouriting can be checked for
        // duplicate sections.
        int sections = activity.explainLayout.getChildCount();
        // Not signed in: nothing happens.
        activity.findViewById(R.id.hanzi_detail_titlebar_favorite).performClick();
        // The looper is drained so that any posted work would have produced a toast before the
        // test checks that none appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // A name built from nanoTime gives each run a new account, and the callback saves the
        // logged-in user.
        UserApi.login(activity, "g" + System.nanoTime(), "pw", json -> UserManager.saveUser(activity, json, UserApi.LoginInfo.TYPE_ACCOUNT, false));
        waitUntil(() -> UserManager.getLoginUser(activity) != null);
        activity.findViewById(R.id.hanzi_detail_titlebar_favorite).performClick();
        // The entry's favourite flag goes from 0 to 1 after the server accepts the toggle.
        waitUntil(() -> activity.hanzi.getFavorited() == 1);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_action_favorited, iconOf(activity));
        // The reload shows each explanation section once.
        assertEquals(sections, activity.explainLayout.getChildCount());

        // A second tap turns the favourite off again, with its own toast and icon.
        activity.findViewById(R.id.hanzi_detail_titlebar_favorite).performClick();
        waitUntil(() -> activity.hanzi.getFavorited() == 0);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_favorite, iconOf(activity));
    }

    private static int iconOf(HanziDetailActivity activity) {
        Drawable drawable = ((ImageView) activity.findViewById(R.id.hanzi_detail_titlebar_favorite)).getDrawable();
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void titleBarButtonsOpenTheirScreensAndBackCloses() throws Exception {
        HanziDetailActivity activity = open("汉");

        // The settings button starts EasySettingActivity.
        activity.findViewById(R.id.hanzi_detail_titlebar_setting).performClick();
        assertEquals(EasySettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.hanzi_detail_titlebar_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen receives a "custom" extra that ends with the character's code point,
        // which for 汉 is U+6C49.
        assertTrue(feedback.getStringExtra("custom").endsWith("code=U+6C49"));
        // The back button finishes the activity.
        activity.findViewById(R.id.hanzi_detail_titlebar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
