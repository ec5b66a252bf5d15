/*
 * Robolectric tests for the main screen's five tabs: translation, batch file conversion, the
 * character table, the history list and the last tab. setUp builds a fresh MainActivity with write
 * permission, and page() selects a tab and returns that tab's fragment once it has a view. The
 * package-visible static helpers idle, write, installViewer, text and bind are also called from
 * FileChooseActivityTest. File choosing is simulated in two ways: choose() calls onActivityResult
 * directly, while pick() goes through the chooser request the activity really started.
 */
package com.privobex.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privobex.cn.R;
import com.privobex.cn.util.SearchHistory;

import cn.drabevex.dict.hanzi.ui.HanziDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Runs tasks already queued on the main looper without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the parent folders, writes the text in the default charset and returns the file so
     * calls can be chained.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(Charset.defaultCharset()));
        return file;
    }

    /**
     * Registers an app that handles ACTION_VIEW for any MIME type, so open-file intents resolve
     * and can be read back from the shadow.
     */
    static void installViewer(Context context) throws Exception {
        ComponentName viewer = new ComponentName("viewer", "viewer.View");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Selecting the tab and idling lets the ViewPager attach the page. Fragments of the right type
     * without a view are skipped, and if none qualifies the AssertionError names the type.
     */
    private <T extends Fragment> T page(int position, Class<T> type) {
        ((TabLayout) activity.findViewById(R.id.main_tablayout)).getTabAt(position).select();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static File ext(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * Calls onActivityResult directly with request code 1000 and a "path" extra, as the file
     * chooser would answer.
     */
    private void choose(File input) {
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("path", input.getPath()));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private Intent nextDetail() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HanziDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tabsSwitchPagesAndResultsReachThePage() {
        TabLayout tabs = activity.findViewById(R.id.main_tablayout);
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"翻译", "转换", "字表", "历史", "我的"};
        // The tab titles must appear in this order.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // The result from request code 1 reaches the translate page trimmed: " 漢語 " becomes "漢語".
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", " 漢語 "));
        assertEquals("漢語", text(page(0, FanjianTranslateFragment.class).getView(), R.id.fanjian_translate_edit_input));

        tabs.getTabAt(2).select();
        idle();
        // Selecting a tab moves the pager, and moving the pager selects the tab.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(4);
        idle();
        assertEquals(4, tabs.getSelectedTabPosition());
    }

    @Test
    public void translateShowsEachCharacterAndActsOnTheResult() {
        View root = page(0, FanjianTranslateFragment.class).getView();
        ViewGroup output = root.findViewById(R.id.fanjian_translate_edit_output);
        click(root, R.id.fanjian_translate_jt);
        // Converting with empty input only shows the input hint toast.
        assertEquals(activity.getString(R.string.fanjian_translate_input_hint), ShadowToast.getTextOfLatestToast());

        setText(root, R.id.fanjian_translate_edit_input, "漢語a");
        // Nothing converted yet: nothing to copy.
        click(root, R.id.fanjian_translate_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy does nothing while there is no output.
        assertFalse(clipboard.hasPrimaryClip());
        click(root, R.id.fanjian_translate_jt);
        // One output view per input character. Converted characters are coloured c_red_crayola, as
        // 語→语 at index 1 shows, while the unchanged "a" keeps the easy_item_text colour.
        assertEquals(3, output.getChildCount());
        assertEquals("汉", ((TextView) output.getChildAt(0)).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.c_red_crayola), ((TextView) output.getChildAt(1)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.easy_item_text), ((TextView) output.getChildAt(2)).getCurrentTextColor());
        // The converted input is recorded in the search history.
        assertEquals(Arrays.asList("漢語a"), SearchHistory.getHistory(activity));

        setText(root, R.id.fanjian_translate_edit_input, "头发干净");
        click(root, R.id.fanjian_translate_ft);
        output.getChildAt(0).performClick();
        // Each output character is tappable and opens the detail screen for that character: "头发干净"
        // in traditional form starts with 頭.
        assertEquals("頭", nextDetail().getStringExtra("zi"));

        click(root, R.id.fanjian_translate_copy);
        // Copy puts the whole converted text on the clipboard.
        assertEquals("頭髮乾淨", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(root, R.id.fanjian_translate_share);
        // Share opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(root, R.id.fanjian_translate_clear);
        // Clear empties both the input field and the output views.
        assertEquals("", text(root, R.id.fanjian_translate_edit_input));
        assertEquals(0, output.getChildCount());
    }

    @Test
    public void resumeOffersClipboardTextAndPastesIt() {
        View root = page(0, FanjianTranslateFragment.class).getView();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has spaces around it to show that the paste is trimmed.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, " 開心 "));
        controller.pause().resume();
        // Resuming alone does not bring up the offer; advancing the looper clock by a second lets
        // it show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_button_positive).performClick();
        idle();
        assertEquals("開心", text(root, R.id.fanjian_translate_edit_input));
        // After pasting, the clipboard is overwritten with empty text, so the same clip is not
        // offered again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Waits while the progress bar is visible, at most 100 × 50 ms ≈ 5 seconds. On timeout it
     * returns without failing and leaves the later assertions to fail.
     */
    private void awaitConvert(View root) throws Exception {
        for (int i = 0; i < 100 && root.findViewById(R.id.fanjian_convert_progressbar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Taps the choose button, checks that the request went to FileChooseActivity and feeds a
     * result back through the shadow. The request is returned so callers can check its extras.
     */
    private Intent pick(View root, int button, File path) {
        click(root, button);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileChooseActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("path", path.getPath()));
        return request;
    }

    @Test
    public void convertWritesTheChosenFileInTheChosenMode() throws Exception {
        View root = page(1, FanjianConvertFragment.class).getView();
        File input = write(ext("in/notes.txt"), "漢語\n頭髮");
        pick(root, R.id.fanjian_convert_input_file_choose, input);
        // Choosing the input fills in defaults: the output folder is the input's folder, and the
        // name gets "_1" before the extension, so notes.txt becomes notes_1.txt.
        assertEquals(input.getPath(), text(root, R.id.fanjian_convert_input_file_path));
        assertEquals(input.getParent(), text(root, R.id.fanjian_convert_output_file_directory));
        assertEquals("notes_1.txt", text(root, R.id.fanjian_convert_output_file_name));

        File folder = ext("out");
        folder.mkdirs();
        // The output chooser is opened in folder mode, with "chooseDirectory" set to "1".
        assertEquals("1", pick(root, R.id.fanjian_convert_output_file_choose, folder).getStringExtra("chooseDirectory"));
        assertEquals(folder.getPath(), text(root, R.id.fanjian_convert_output_file_directory));

        click(root, R.id.fanjian_convert_output_mode);
        ViewGroup modes = ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_content_layout);
        assertEquals("简体→繁体", text(modes.getChildAt(0), R.id.easy_dialog_list_item_content));
        // The mode dialog lists 简体→繁体 first; the second entry selects the
        // traditional-to-simplified mode.
        modes.getChildAt(1).performClick();
        idle();
        assertEquals("繁体→简体", text(root, R.id.fanjian_convert_output_mode));

        click(root, R.id.fanjian_convert_button);
        awaitConvert(root);
        File output = new File(folder, "notes_1.txt");
        // Lines are converted one by one and each is written with a trailing newline: "漢語\n頭髮"
        // becomes "汉语\n头发\n".
        assertEquals("汉语\n头发\n", new String(Files.readAllBytes(output.toPath()), Charset.defaultCharset()));
        // The output file's path becomes the newest history entry.
        assertEquals(output.getPath(), SearchHistory.getHistory(activity).get(0));

        installViewer(activity);
        // Conversion ends with a dialog; its positive button opens the output as text/plain, which
        // needs the viewer installed just before.
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_button_positive).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());

        // the mode is kept for the next start
        assertEquals("繁体→简体", text(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView(), R.id.fanjian_convert_output_mode));
    }

    @Test
    public void chosenInputNamesTheOutputWithSuffixBeforeTheLastDot() {
        View root = page(1, FanjianConvertFragment.class).getView();
        // The suffix goes before the last dot, so a.b.txt becomes a.b_1.txt. A name with no dot,
        // or with its only dot at the start such as .bashrc, is kept unchanged.
        String[][] cases = {{"/d/a.b.txt", "a.b_1.txt"}, {"/d/README", "README"}, {"/d/.bashrc", ".bashrc"}};
        for (String[] c : cases) {
            choose(new File(c[0]));
            assertEquals(c[1], text(root, R.id.fanjian_convert_output_file_name));
        }
    }

    @Test
    public void convertChecksStopBadInputs() throws Exception {
        View root = page(1, FanjianConvertFragment.class).getView();
        click(root, R.id.fanjian_convert_button);
        // With no input chosen, converting shows the input-path hint.
        assertEquals(activity.getString(R.string.fanjian_convert_input_file_path_hint), ShadowToast.getTextOfLatestToast());

        File missing = ext("missing.txt");
        choose(missing);
        setText(root, R.id.fanjian_convert_output_file_name, "");
        click(root, R.id.fanjian_convert_button);
        // The empty-name toast appears even though the input file is missing, so the name is
        // checked before the file.
        assertEquals(activity.getString(R.string.fanjian_convert_output_file_name_is_empty), ShadowToast.getTextOfLatestToast());

        File empty = write(ext("empty.txt"), "");
        // A missing file and an empty file are both rejected without any toast, and the progress
        // bar never appears.
        for (File file : new File[]{missing, empty}) {
            choose(file);
            int toasts = ShadowToast.shownToastCount();
            click(root, R.id.fanjian_convert_button);
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertEquals(View.GONE, root.findViewById(R.id.fanjian_convert_progressbar).getVisibility());
        }

        // a folder passes the checks but can't be read
        File folder = write(ext("dir/x.txt"), "x").getParentFile();
        choose(folder);
        click(root, R.id.fanjian_convert_button);
        awaitConvert(root);
        // Reading a folder as a file fails during conversion and shows the error toast.
        assertEquals(activity.getString(R.string.fanjian_convert_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates and binds a holder for one position directly, without laying out the RecyclerView.
     * Each call returns a new holder, so taps on its views run the adapter's click handling for
     * that position.
     */
    static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void tableFiltersToTypedCharactersAndOpensEitherForm() {
        FanjianTableFragment table = page(2, FanjianTableFragment.class);
        // The table is a 6-column grid over more than 2000 character pairs.
        assertEquals(6, ((GridLayoutManager) table.recyclerView.getLayoutManager()).getSpanCount());
        int all = table.adapter.getItemCount();
        assertTrue(all > 2000);

        table.inputEditText.setText("漢语");
        idle();
        // Mixed forms filter to one entry per typed character: 漢 and 语 leave two entries.
        assertEquals(2, table.adapter.getItemCount());
        View cell = bind(table.recyclerView, 0).itemView;
        assertEquals("汉", text(cell, R.id.fanjian_table_item_jt));
        assertEquals("漢", text(cell, R.id.fanjian_table_item_ft));
        cell.findViewById(R.id.fanjian_table_item_ft).performClick();
        // A cell's traditional and simplified halves open the detail screen for their own form.
        assertEquals("漢", nextDetail().getStringExtra("zi"));
        cell.findViewById(R.id.fanjian_table_item_jt).performClick();
        assertEquals("汉", nextDetail().getStringExtra("zi"));

        table.inputEditText.setText("");
        idle();
        // Clearing the filter brings back every entry.
        assertEquals(all, table.adapter.getItemCount());
    }

    @Test
    public void historyListsNewestFirstDeletesOpensAndTranslates() throws Exception {
        File file = write(ext("h.txt"), "x");
        SearchHistory.addToHistory(activity, "漢語");
        SearchHistory.addToHistory(activity, "开心");
        // Adding "漢語" again keeps a single entry and moves it to the front, so four adds leave
        // three items, newest first: the file path, "漢語", "开心".
        SearchHistory.addToHistory(activity, "漢語");
        SearchHistory.addToHistory(activity, file.getPath());
        FanjianHistoryFragment history = page(3, FanjianHistoryFragment.class);
        assertEquals(3, history.adapter.getItemCount());
        assertEquals(file.getPath(), text(bind(history.recyclerView, 0).itemView, R.id.fanjian_history_item_text));

        installViewer(activity);
        bind(history.recyclerView, 0).itemView.performClick();
        // A history entry naming an existing file is opened with a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Deleting position 2 removes "开心" from both the stored history and the list.
        bind(history.recyclerView, 2).itemView.findViewById(R.id.fanjian_history_item_delete).performClick();
        idle();
        assertEquals(Arrays.asList(file.getPath(), "漢語"), SearchHistory.getHistory(activity));
        assertEquals(2, history.adapter.getItemCount());

        // Tapping a text entry switches to the translate tab and puts the text in its input.
        bind(history.recyclerView, 1).itemView.performClick();
        idle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("漢語", text(page(0, FanjianTranslateFragment.class).getView(), R.id.fanjian_translate_edit_input));

        // The header's delete clears the history and the list.
        SplashActivityTest.ready();
        click(page(3, FanjianHistoryFragment.class).getView(), R.id.goods_search_head_history_delete);
        assertEquals(0, SearchHistory.getHistory(activity).size());
        // Clearing the history also empties the adapter the page already holds.
        assertEquals(0, history.adapter.getItemCount());
    }
}
