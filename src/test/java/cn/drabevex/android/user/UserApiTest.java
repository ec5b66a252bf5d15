package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.http.EasyHttp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    private EasyActivity activity;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private JsonObject login(String account, String pwd) throws InterruptedException {
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        UserApi.login(activity, account, pwd, answer::set);
        return await(answer);
    }

    private JsonObject tokenLogin() throws InterruptedException {
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        UserApi.tokenLogin(activity, answer::set);
        return await(answer);
    }

    @Test
    public void loginIsStoredAndTokenLoginFindsTheSameUserUntilLogout() throws Exception {
        String account = "u" + UUID.randomUUID();
        JsonObject answer = login(account, "secret");
        assertEquals(0, answer.get("code").getAsInt());
        UserManager.saveUser(activity, answer, UserApi.LoginInfo.TYPE_ACCOUNT, false);
        String userId = UserManager.getUser(activity).getUserId();
        assertEquals(answer.getAsJsonObject("data").get("userId").getAsString(), userId);

        JsonObject token = tokenLogin();
        assertEquals(0, token.get("code").getAsInt());
        assertEquals(userId, token.getAsJsonObject("data").get("userId").getAsString());

        AtomicReference<JsonObject> logout = new AtomicReference<>();
        UserApi.logout(activity, logout::set);
        assertEquals(0, await(logout).get("code").getAsInt());
        // Without a session the not-signed-in answer still reaches the caller, as the splash waits for it.
        JsonObject after = tokenLogin();
        assertNotEquals(0, after.get("code").getAsInt());
        assertNull(UserManager.saveUser(activity, after, UserApi.LoginInfo.TYPE_TOKEN, false));
    }

    @Test
    public void wrongPasswordGivesNonZeroCodeAndNothingIsStored() throws Exception {
        String account = "u" + UUID.randomUUID();
        login(account, "right");
        JsonObject answer = login(account, "wrong");
        assertNotEquals(0, answer.get("code").getAsInt());
        assertNull(UserManager.saveUser(activity, answer, UserApi.LoginInfo.TYPE_ACCOUNT, false));
        assertNull(UserManager.getLoginUser(activity));
    }

    @Test
    public void serverDownShowsTheErrorToastAndNothingReachesTheCaller() throws Exception {
        StubServer.stop();
        try {
            AtomicReference<JsonObject> answer = new AtomicReference<>();
            UserApi.login(activity, "someone", "pwd", answer::set);
            for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertNull(answer.get());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void socialLoginKeepsOneUserPerOpenIdAndRefusesAMissingOne() throws Exception {
        String openId = UUID.randomUUID().toString();
        AtomicReference<JsonObject> first = new AtomicReference<>();
        UserApi.socialLogin(activity, "at", "rt", openId, "un", "k", UserApi.LoginInfo.TYPE_QQ, "小明", "", "m", "北京", "北京", first::set);
        assertEquals(0, await(first).get("code").getAsInt());
        assertEquals("小明", first.get().getAsJsonObject("data").get("nickName").getAsString());

        AtomicReference<JsonObject> second = new AtomicReference<>();
        UserApi.socialLogin(activity, "at", "rt", openId, "un", "k", UserApi.LoginInfo.TYPE_QQ, "小明", "", "m", "北京", "北京", second::set);
        assertEquals(first.get().getAsJsonObject("data").get("userId"), await(second).getAsJsonObject("data").get("userId"));

        AtomicReference<JsonObject> missing = new AtomicReference<>();
        UserApi.socialLogin(activity, null, null, null, null, null, UserApi.LoginInfo.TYPE_QQ, null, null, null, null, null, missing::set);
        assertNotEquals(0, await(missing).get("code").getAsInt());
    }

    @Test
    public void updateChangesTheFieldThatGetUserThenReturns() throws Exception {
        String userId = login("u" + UUID.randomUUID(), "pw").getAsJsonObject("data").get("userId").getAsString();
        JsonObject update = UserApi.buildUpdateUserRequest(activity, "nickName", "新名字").executeToJson();
        assertEquals(0, update.get("code").getAsInt());

        JsonObject user = UserApi.buildGetUserRequest(activity, userId).executeToJson();
        assertEquals("新名字", user.getAsJsonObject("data").get("nickName").getAsString());
        assertNotEquals(0, UserApi.buildGetUserRequest(activity, "no-such-user").executeToJson().get("code").getAsInt());
    }

    @Test
    public void avatarUploadRunsItsThreeStepsAndTheNewAvatarIsServed() throws Exception {
        String userId = login("u" + UUID.randomUUID(), "pw").getAsJsonObject("data").get("userId").getAsString();
        File image = new File(activity.getCacheDir(), "avatar.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});

        AtomicReference<JsonObject> answer = new AtomicReference<>();
        UserApi.uploadAvatar(activity, image.getPath(), answer::set);
        assertEquals(0, await(answer).get("code").getAsInt());
        String avatar = answer.get().getAsJsonObject("data").get("avatar").getAsString();
        assertTrue(avatar.startsWith("http://127.0.0.1:18765/"));
        assertEquals("\u0001\u0002\u0003\u0004", EasyHttp.get(activity).url(avatar).executeToString());

        // A failed step reaches the caller as code -1.
        AtomicReference<JsonObject> failed = new AtomicReference<>();
        UserApi.uploadAvatar(activity, new File(activity.getCacheDir(), "missing.png").getPath(), failed::set);
        assertEquals(-1, await(failed).get("code").getAsInt());
        // and leaves nothing behind: the next request gets its own answer.
        assertEquals(userId, UserApi.buildGetUserRequest(activity, userId).executeToJson().getAsJsonObject("data").get("userId").getAsString());
    }

    @Test
    public void everyRequestCarriesTheCommonParameters() {
        String query = EasyHttp.getUrl(activity, "http://127.0.0.1:18765/").params(UserApi.buildCommonParams(activity)).toString();
        for (String name : new String[]{"pkgname=com.privobex.cn", "channel=privobex", "deviceModel=", "deviceToken=", "platform=android"}) {
            assertTrue(query, query.contains(name));
        }
    }
}
