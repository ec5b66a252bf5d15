/*
 * Checks two helper rules. A config value comes from preferences first and then from a same-named
 * string resource, with "" when neither exists. The click helper flags a second click that comes
 * soon after the first. The click test moves Robolectric's system clock instead of sleeping.
 */
package com.dalviria.easyandroid.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalviria.easyandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void configPreferenceOverridesStringResourceAndMissingKeyIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        // With no preference stored, getConfig falls back to the string resource of the same name.
        // Once putString stores a value, both getConfig and getSecret return that value.
        assertEquals(context.getString(R.string.dialog_notice), ConfigUtils.getConfig(context, "dialog_notice"));
        PreferenceUtils.putString(context, "dialog_notice", "abc;1");
        assertEquals("abc;1", ConfigUtils.getConfig(context, "dialog_notice"));
        assertEquals("abc;1", ConfigUtils.getSecret(context, "dialog_notice"));
        assertEquals("", ConfigUtils.getConfig(context, "no_such_config_key"));
    }

    @Test
    public void secondClickWithinHalfASecondIsFast() {
        while (ClickUtils.isFastClick()) ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertTrue(ClickUtils.isFastClick());
        // This click is 800 ms after the baseline and 600 ms after the fast one, both beyond the
        // half second in the test's name, so it is not fast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(ClickUtils.isFastClick());
    }
}
