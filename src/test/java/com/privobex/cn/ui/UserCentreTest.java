/*
 * Robolectric tests cover how UserManager stores login answers, the "mine" screen
 * (UserMineFragment) hosted in UserActivity and UserFavoriteActivity, and nick-name editing in
 * UserBaseInfoActivity. Logins and profile saves go to StubServer off the main looper, so waitFor
 * sleeps and idles until a flag or the stored user changes. Each click that must act is preceded
 * by SplashActivityTest.ready, so the fast-click check does not ignore it. The signed-in user is
 * kept in the application's preferences, which is why clearing "user_login_data" forces the screen
 * to log in again with the token.
 */
package com.privobex.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserBaseInfoActivity;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.android.user.UserMineFragment;

import com.dalviria.easyandroid.dialog.EasyInputDialogFragment;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.codec.UserCodeUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.ui.EasySettingActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * JsonParser.parseString parses leniently, so the unquoted keys and single-quoted values in
     * the tests' answers are accepted.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * It checks at most 400 times, 50 ms apart, which is about 20 s. Each sleep is followed by an
     * idle so that results posted to the main looper are applied, and the final assert fails the
     * test if the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loginAnswer_storedOnlyOnCodeZero() {
        Context context = RuntimeEnvironment.getApplication();
        // A non-zero code is refused even when data carries a user: saveUser returns null and
        // nothing is stored.
        assertNull(UserManager.saveUser(context, json("{code:401,message:'未登录',data:{userId:'7'}}"), UserApi.LoginInfo.TYPE_TOKEN, false));
        assertNull(UserManager.getUser(context));
        assertNull(UserManager.getLoginUser(context));

        // Code 0 stores the user, and the returned info carries the type passed in (TYPE_QQ,
        // asserted as 2) and the token.
        UserApi.LoginInfo info = UserManager.saveUser(context, json("{code:0,data:{userId:'7',nickName:'七',token:'t7'}}"), UserApi.LoginInfo.TYPE_QQ, false);
        assertEquals(2, info.type);
        assertEquals("t7", info.token);
        assertEquals("七", UserManager.getUser(context).getNickName());

        // A later refused answer keeps the stored user.
        assertNull(UserManager.saveUser(context, json("{code:401,message:'未登录'}"), UserApi.LoginInfo.TYPE_TOKEN, false));
        // The refused answer left the earlier user and its type in place.
        assertEquals("7", UserManager.getLoginUser(context).user.getUserId());
        assertEquals(2, UserManager.getLoginUser(context).type);
    }

    @Test
    public void mineTab_signedOutThenSignedIn() throws Exception {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        View root = activity.findViewById(com.privobex.cn.R.id.user_mine_layout);
        // While signed out, the name row shows the user-type-0 text.
        assertEquals(activity.getString(R.string.daogou_partner_info_user_type_0), text(root, R.id.user_mine_nick_name));
        // UserActivity hides the partner parts; notification needs its preference.
        assertEquals(View.GONE, visibility(root, R.id.user_mine_browsing_history));
        assertEquals(View.GONE, visibility(root, R.id.user_mine_daogou_partner_info_layout));
        assertEquals(View.GONE, visibility(root, R.id.user_mine_join_partner));
        assertEquals(View.GONE, visibility(root, R.id.user_mine_notification));
        assertEquals(View.VISIBLE, visibility(root, R.id.user_mine_haoping));
        SplashActivityTest.ready();
        root.findViewById(R.id.user_mine_user_info).performClick();
        // While signed out, tapping the user info row starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Sign in on the server, forget the stored user, then a row screen's result refreshes
        // (as a pull does): the token login brings the user back and the header is redrawn.
        final boolean[] loggedIn = {false};
        // The answer is stored as an account login; the flag is set only if saveUser accepts it.
        UserApi.login(activity, "f_mine", "secret", data -> loggedIn[0] = UserManager.saveUser(activity, data, UserApi.LoginInfo.TYPE_ACCOUNT, false) != null);
        waitFor(() -> loggedIn[0]);
        // Clearing the stored login data means only the refresh below can bring the user back.
        PreferenceUtils.putString(activity, "user_login_data", "");
        UserMineFragment mine = (UserMineFragment) activity.getSupportFragmentManager().findFragmentById(com.privobex.cn.R.id.user_mine_layout);
        // A result with zero codes and no data is what a row screen sends back, and it makes the
        // fragment refresh.
        mine.onActivityResult(0, 0, null);
        waitFor(() -> UserManager.getUser(activity) != null);
        // The expected code is derived from the numeric user id; uppercasing with Locale.US keeps
        // it independent of the device's default locale.
        String code = UserCodeUtils.toCode(Integer.parseInt(UserManager.getUser(activity).getUserId())).toUpperCase(Locale.US);
        assertEquals(UserManager.getUser(activity).getNickName(), text(root, R.id.user_mine_nick_name));
        // endsWith allows for a label before the code.
        assertTrue(text(root, R.id.user_mine_code_content).endsWith(code));

        SplashActivityTest.ready();
        root.findViewById(R.id.user_mine_code_copy).performClick();
        assertEquals(code, ClipboardUtils.getText(activity).toString());
        SplashActivityTest.ready();
        root.findViewById(R.id.user_mine_user_info).performClick();
        assertEquals(UserBaseInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SplashActivityTest.ready();
        root.findViewById(R.id.user_mine_setting).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dalviria.easyandroid.ui.EasySettingActivity", setting.getComponent().getClassName());
        // Registers an activity "a.market" for ACTION_VIEW on the market scheme so the rating
        // click has something to start; the started intent's data then names this app's package.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        EasySettingActivityTest.install("a.market", market);
        SplashActivityTest.ready();
        root.findViewById(R.id.user_mine_haoping).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void userInfo_nickNameChangeIsSavedOnServerAndShown() throws Exception {
        // The host only provides a context for the login; the info screen is built after the login
        // so that it loads the stored user.
        UserActivity host = Robolectric.buildActivity(UserActivity.class).setup().get();
        final boolean[] loggedIn = {false};
        UserApi.login(host, "f_info", "secret", data -> loggedIn[0] = UserManager.saveUser(host, data, UserApi.LoginInfo.TYPE_ACCOUNT, false) != null);
        waitFor(() -> loggedIn[0]);
        UserBaseInfoActivity info = Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();
        info.findViewById(R.id.user_base_info_nick_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The input dialog is found by the fragment's tag and then reached through its Dialog.
        Dialog dialog = ((EasyInputDialogFragment) info.getSupportFragmentManager().findFragmentByTag(EasyInputDialogFragment.tag)).getDialog();
        ((EditText) dialog.findViewById(com.dalviria.easyandroid.R.id.easy_dialog_edit)).setText("新昵称");
        dialog.findViewById(com.dalviria.easyandroid.R.id.easy_dialog_button_positive).performClick();
        // Waits until the server has accepted the new name and the stored user holds it; the row
        // must then show it too.
        waitFor(() -> "新昵称".equals(UserManager.getUser(info).getNickName()));
        assertEquals("新昵称", ((TextView) info.findViewById(R.id.user_base_info_nick_name)).getText().toString());
    }

    @Test
    public void rowFlags_partnerLevelShowsPartnerParts() {
        UserFavoriteActivity host = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        // A partner level of 20 should show the partner rows, the level-20 label and a selected
        // type view.
        UserManager.saveUser(host, json("{code:0,data:{userId:'35',nickName:'p',partnerLevel:20}}"), UserApi.LoginInfo.TYPE_ACCOUNT, false);
        // commitNow attaches the fragment at once, so its views can be checked straight after.
        host.getSupportFragmentManager().beginTransaction().replace(com.privobex.cn.R.id.blank_activity, new UserMineFragment()).commitNow();
        View root = host.findViewById(com.privobex.cn.R.id.blank_activity);
        assertEquals(View.VISIBLE, visibility(root, R.id.user_mine_browsing_history));
        assertEquals(View.VISIBLE, visibility(root, R.id.user_mine_daogou_partner_info_layout));
        assertEquals(View.VISIBLE, visibility(root, R.id.user_mine_code_layout));
        assertEquals(host.getString(R.string.daogou_partner_info_auth), text(root, R.id.user_mine_join_partner));
        assertEquals(host.getString(R.string.daogou_partner_info_user_type_20), text(root, R.id.user_mine_user_type));
        assertTrue(root.findViewById(R.id.user_mine_user_type).isSelected());

        // The special channel keeps the join-partner entry hidden after the fragment resumes.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
        // A new fragment instance reads the channel meta-data again when it resumes.
        host.getSupportFragmentManager().beginTransaction().replace(com.privobex.cn.R.id.blank_activity, new UserMineFragment()).commitNow();
        assertEquals(View.GONE, visibility(root, R.id.user_mine_join_partner));
    }

    @Test
    public void favorites_titleBarAndNotSignedInToast() {
        UserFavoriteActivity activity = Robolectric.buildActivity(UserFavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(com.privobex.cn.R.id.titlebar).getVisibility());
        // The not-signed-in text of the latest toast matches the message used in the refused login
        // answers above.
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }
}
