package com.dalviria.easyandroid.helper.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    @Test
    public void deleteFilesKeepsRecentFilesUnlessAllAreAsked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = CacheUtils.getCacheDir(context);
        File old = new File(dir, "old.txt");
        File recent = new File(CacheUtils.getImageCacheDir(context), "recent.png");
        assertTrue(old.createNewFile() && recent.createNewFile());
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);

        CacheUtils.deleteFiles(context, dir, 1);
        assertFalse(old.exists());
        assertTrue(recent.exists());

        CacheUtils.deleteFiles(context, dir, -1);
        assertFalse(recent.exists());
        assertTrue(dir.isDirectory());
    }
}
