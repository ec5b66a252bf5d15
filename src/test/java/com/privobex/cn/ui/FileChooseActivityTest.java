/*
 * Robolectric tests for the file chooser over a tree written under external storage before each
 * test. The helpers names and row bind each list position through MainActivityTest.bind and read
 * its path text, so the tests can check which entries are listed and tap one by name. The tests
 * cover listing and order, going into a folder and back, an unreadable root, and what each mode
 * returns as its result.
 */
package com.privobex.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.privobex.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooseActivityTest {
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        new File(root, "empty").mkdirs();
        // Pairs of relative path and contents. The empty blank.txt, photo.png and the empty folder
        // are expected not to be listed.
        String[][] files = {{"sub/inner.txt", "x"}, {"b.txt", "b"}, {"Zeta.txt", "z"}, {"alpha.txt", "a"}, {"B.txt", "B"}, {"blank.txt", ""}, {"photo.png", "p"}};
        for (String[] file : files) {
            MainActivityTest.write(new File(root, file[0]), file[1]);
        }
    }

    private List<String> names(FileChooseActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            // Binds a fresh holder per row, so the list needs no layout pass.
            names.add(MainActivityTest.text(MainActivityTest.bind(activity.recyclerView, i).itemView, R.id.file_choose_path));
        }
        return names;
    }

    private View row(FileChooseActivity activity, String name) {
        // indexOf gives -1 for a name that is not listed, and binding that position fails.
        return MainActivityTest.bind(activity.recyclerView, names(activity).indexOf(name)).itemView;
    }

    @Test
    public void listsNonEmptyFoldersAndTextFilesFoldersFirstAndBackGoesUp() {
        FileChooseActivity activity = Robolectric.buildActivity(FileChooseActivity.class).setup().get();
        // Folders come first, then text files in case-sensitive order, so "B.txt" and "Zeta.txt"
        // sort before "alpha.txt" and "b.txt".
        assertEquals(Arrays.asList("sub", "B.txt", "Zeta.txt", "alpha.txt", "b.txt"), names(activity));

        row(activity, "sub").performClick();
        assertEquals(new File(root, "sub").getAbsolutePath(), activity.pathText.getText().toString());
        assertEquals(Arrays.asList("inner.txt"), names(activity));

        // Back inside a folder goes up one level; at the root it closes the screen.
        activity.onBackPressed();
        assertEquals(root.getAbsolutePath(), activity.pathText.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableRootListsNothing() {
        // Children are deleted before their parents because File.delete does not remove a
        // non-empty folder; sub/inner.txt must go before sub.
        for (String name : new String[]{"sub/inner.txt", "sub", "empty", "b.txt", "Zeta.txt", "alpha.txt", "B.txt", "blank.txt", "photo.png"}) {
            new File(root, name).delete();
        }
        root.delete();
        FileChooseActivity activity = Robolectric.buildActivity(FileChooseActivity.class).setup().get();
        assertEquals(0, activity.adapter.getItemCount());
        // With the root gone the list is empty, but the path text still shows the root.
        assertEquals(root.getAbsolutePath(), activity.pathText.getText().toString());
    }

    @Test
    public void fileModeReturnsTheTappedFileAndFolderModeTheFolderShown() {
        FileChooseActivity files = Robolectric.buildActivity(FileChooseActivity.class).setup().get();
        row(files, "alpha.txt").performClick();
        // In file mode tapping a file returns its absolute path in the "path" result extra.
        assertEquals(new File(root, "alpha.txt").getAbsolutePath(), shadowOf(files).getResultIntent().getStringExtra("path"));

        FileChooseActivity folders = Robolectric.buildActivity(FileChooseActivity.class,
                new Intent().putExtra("chooseDirectory", "1")).setup().get();
        // In folder mode tapping a file neither returns a result nor closes the screen.
        row(folders, "alpha.txt").performClick();
        assertFalse(folders.isFinishing());
        // Tapping a folder enters it; the OK action then returns the folder being shown.
        row(folders, "sub").performClick();
        // the OK action sits on the right of the title bar
        ((ViewGroup) folders.titleBar.getChildAt(2)).getChildAt(0).performClick();
        assertEquals(new File(root, "sub").getAbsolutePath(), shadowOf(folders).getResultIntent().getStringExtra("path"));
    }
}
