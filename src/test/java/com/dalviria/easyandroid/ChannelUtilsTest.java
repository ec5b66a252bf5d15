/*
 * Checks that ChannelUtils reads the channel from the UMENG_CHANNEL manifest metadata and that ads
 * are turned off only when that channel is "Google".
 */
package com.dalviria.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    @Test
    public void adsAreOffOnlyOnTheGoogleChannel() {
        Context context = RuntimeEnvironment.getApplication();
        // With the app's default metadata the channel is "privobex", ads are on and the channel is
        // not special.
        assertEquals("privobex", ChannelUtils.getChannel(context));
        assertTrue(ChannelUtils.isAdEnabled(context));
        assertFalse(ChannelUtils.isSpecialChannel(context));

        // The metadata is edited in place in Robolectric's package info, and the change takes
        // effect for the next calls, so the channel is read again on each call.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "Google");
        assertTrue(ChannelUtils.isSpecialChannel(context));
        assertFalse(ChannelUtils.isAdEnabled(context));
    }
}
