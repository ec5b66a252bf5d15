/*
 * Robolectric tests for CrashContextAssembly, which after init(context) adds fields to a
 * CrashEvent according to its CrashType through getInstance().assemble. The assemble helper builds
 * an event holding only data=trace and returns its JSON, and assertHeader checks the fields that
 * JAVA, ANR and CUSTOM_JAVA events all share. The JAVA and ANR events also get filters, but only
 * JAVA gets app_count. The last test clears the private singleton through reflection to reach the
 * state before init, then shows that NATIVE and null types return the event untouched.
 */
package com.bytedance.tea.crash.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.model.CrashEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CrashContextAssemblyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject assemble(CrashType type) {
        // Every call starts from a new event, so fields found afterwards come only from the
        // assembly step.
        return CrashContextAssembly.getInstance().assemble(type, new CrashEvent().addParam("data", "trace")).getJson();
    }

    private static void assertHeader(JSONObject event) throws Exception {
        JSONObject header = event.getJSONObject("header");
        // The package, version name, version code and process name come from the application that
        // Robolectric runs the tests under.
        assertEquals("com.privobex.cn", header.getString("package"));
        assertEquals("1.0.09", header.getString("app_version"));
        assertEquals(1009, header.getInt("version_code"));
        assertEquals("com.privobex.cn", header.getString("process_name"));
        assertEquals("trace", event.getString("data"));
        // The crash time is set during assembly and is only checked for being positive.
        assertTrue(event.getLong("crash_time") > 0);
    }

    @Test
    public void javaEventGetsFixedAndDefaultParamsHeaderAndFilters() throws Exception {
        CrashContextAssembly.init(context);
        JSONObject event = assemble(CrashType.JAVA);
        assertHeader(event);
        assertEquals("java", event.getString("crash_type"));
        // app_count, magic_tag and memory_max are added for JAVA events only, as the ANR and
        // custom checks below show.
        assertEquals(1, event.getInt("app_count"));
        assertEquals("ss_app_log", event.getString("magic_tag"));
        assertTrue(event.getLong("memory_max") > 0);
        assertEquals("java", event.getJSONObject("filters").getString("crash_type"));
        assertEquals("1.0.09", event.getJSONObject("filters").getString("app_version"));
    }

    @Test
    public void anrAndCustomJavaEvents() throws Exception {
        CrashContextAssembly.init(context);
        JSONObject anr = assemble(CrashType.ANR);
        assertHeader(anr);
        assertEquals("com.privobex.cn", anr.getString("process_name"));
        assertEquals("anr", anr.getJSONObject("filters").getString("crash_type"));
        // ANR events get the header and filters but no app_count.
        assertFalse(anr.has("app_count"));

        JSONObject custom = assemble(CrashType.CUSTOM_JAVA);
        assertHeader(custom);
        // CUSTOM_JAVA events get the header and data but no filters, process_name or app_count.
        assertFalse(custom.has("filters"));
        assertFalse(custom.has("process_name"));
        assertFalse(custom.has("app_count"));
    }

    @Test
    public void getInstanceBeforeInitThrowsAndOtherTypesOrNullComeBackUnchanged() throws Exception {
        // Setting the static field to null puts the class back in its uninitialised state,
        // whatever earlier tests did.
        Field instance = CrashContextAssembly.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Before init, getInstance throws IllegalArgumentException instead of returning null.
        assertThrows(IllegalArgumentException.class, CrashContextAssembly::getInstance);
        CrashContextAssembly.init(context);
        CrashEvent event = new CrashEvent().addParam("data", "trace");
        // For NATIVE and for a null type, assemble returns the same event object.
        assertSame(event, CrashContextAssembly.getInstance().assemble(CrashType.NATIVE, event));
        assertSame(event, CrashContextAssembly.getInstance().assemble(null, event));
        // The event's JSON still holds only the original data field, so nothing was added.
        assertEquals("{\"data\":\"trace\"}", event.getJson().toString());
    }
}
