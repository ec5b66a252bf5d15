/*
 * Opens EasyAboutActivity with preferences set beforehand and checks what its rows show and do.
 * Rows open pages, copy IDs to the clipboard and react to whether an app is installed. The
 * title-bar menu is a four-item list dialog: pick finds an item by its label and taps it. Both
 * tests read results from toasts and the clipboard.
 */
package com.dalviria.easyandroid.ui;

import static com.dalviria.easyandroid.ui.EasySettingActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EasyAboutActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private EasyAboutActivity activity;

    @Before
    public void setUp() {
        // The stub server is started here because the test push asks it for work.
        StubServer.start();
        PreferenceUtils.putString(app, "weixin_name", "fjzh");
        // A blank QQ group number counts as unset, so the row is hidden, as the first test
        // asserts.
        PreferenceUtils.putString(app, "qq_group_number", " ");
        PreferenceUtils.putString(app, "social_qq_accesstoken", "qq-token");
        // Built only after the preferences are stored, because the rows read them during setup.
        activity = Robolectric.buildActivity(EasyAboutActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String clip() {
        return ClipboardUtils.getText(app).toString();
    }

    @Test
    public void rowsShowConfigAndOpenPageOrApp() {
        // The version text comes from the app's build, with a "v " prefix.
        assertEquals("v 1.0.09", text(R.id.about_app_version));
        assertEquals("官网", text(R.id.about_website));
        assertEquals(View.GONE, activity.findViewById(R.id.about_qq_group).getVisibility());
        click(activity.findViewById(R.id.about_website));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(R.string.url_website), web.getStringExtra("url"));
        assertEquals("微信公众号 : fjzh", text(R.id.about_weixin));
        click(activity.findViewById(R.id.about_weixin));
        // Without the package installed, tapping the row only shows the "not installed" toast.
        assertEquals(app.getString(R.string.social_weixin_not_install), ShadowToast.getTextOfLatestToast());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once a launchable com.tencent.mm package exists, the same tap copies the account name to
        // the clipboard and shows the copied toast instead.
        install("com.tencent.mm", launcher);
        click(activity.findViewById(R.id.about_weixin));
        assertEquals(app.getString(R.string.tips_weixin_copyed), ShadowToast.getTextOfLatestToast());
        assertEquals("fjzh", clip());
    }

    // Opens the title bar's menu and taps the item of that label.
    private void pick(String label) {
        // The first icon in the title bar's icon group opens the menu as the latest dialog.
        click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(2)).getChildAt(0));
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(com.dalviria.easyandroid.R.id.easy_dialog_content_layout);
        assertEquals(4, items.getChildCount());
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(com.dalviria.easyandroid.R.id.easy_dialog_list_item_content);
            if (label.contentEquals(item.getText())) {
                click(items.getChildAt(i));
                return;
            }
        }
        // Fails with the missing label as the message if no row matches it.
        fail(label);
    }

    @Test
    public void menuCopiesIdsAndSendsTestPush() throws Exception {
        pick("复制设备号");
        // The device id copied to the clipboard is the push device token with a "privobex_"
        // prefix.
        assertEquals("privobex_" + UmengPushHelper.getDeviceToken(app), clip());
        pick("QQ AccessToken");
        assertEquals("qq-token", clip());
        pick("测试推送");
        // The push confirmation arrives asynchronously, so the test waits for the toast instead of
        // asserting at once.
        waitUntil(() -> "推送已发送".equals(ShadowToast.getTextOfLatestToast()));
    }
}
