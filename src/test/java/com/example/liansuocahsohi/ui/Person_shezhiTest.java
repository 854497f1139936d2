/*
 * Covers Person_shezhi and the screens it starts: version checks and update dialogs, cache size
 * and clearing, calling customer service, the two agreement pages, the profile, logout and login.
 * Each test starts signed in as uid 1 with token tok1 in the isloading preferences and with this
 * instance registered on EventBus, so each EventLoging posted is collected in logouts. Started
 * activities are read from the intents Robolectric records and built separately where their
 * content is checked.
 */
package com.example.liansuocahsohi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.example.liansuocahsohi.R;
import com.example.liansuocahsohi.StubTest;
import com.example.liansuocahsohi.bean.EventLoging;
import com.example.liansuocahsohi.ui.logion.logion_mian;
import com.example.liansuocahsohi.ui.person.Person_fwxy;
import com.example.liansuocahsohi.ui.person.Person_grzx;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and the screens it opens: agreements, profile and, after logout, login. */
public class Person_shezhiTest extends StubTest {
    /**
     * Every EventLoging posted during the test, filled by onLogout.
     */
    private final List<EventLoging> logouts = new ArrayList<>();
    private SharedPreferences prefs;
    private Person_shezhi screen;

    /**
     * Checks made right after a click rely on EventBus's default delivery on the posting thread,
     * which fills the list before performClick returns.
     */
    @Subscribe
    public void onLogout(EventLoging event) {
        logouts.add(event);
    }

    @Before
    public void signIn() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("isloading", 0);
        // commit() writes at once, so the screen's first request already sends uid 1 and tok1.
        prefs.edit().putString("uid", "1").putString("token", "tok1").commit();
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering keeps the default bus from holding this instance into later tests.
        EventBus.getDefault().unregister(this);
    }

    private void open() {
        screen = Robolectric.buildActivity(Person_shezhi.class).setup().get();
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting after a match means a later wait for the same text needs a new toast.
        ShadowToast.reset();
    }

    /** Taps a row and waits for the dialog that it opens. */
    private static Dialog dialogOf(Activity activity, int row) throws InterruptedException {
        // The dialog shown before the tap is remembered, so an older dialog still showing can't
        // satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(row).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void addRelease(String version, String link, int isForce) {
        // The version goes in unquoted as a JSON number such as 1.1, the link quoted, and is_force
        // as 0 or 1.
        stub.data.getAsJsonArray("releases").add(JsonParser.parseString(
                "{\"version_number\":" + version + ",\"link\":\"" + link + "\",\"is_force\":" + isForce + "}"));
    }

    @Test
    public void versionIsShownAndCheckedAgainstTheServer() throws Exception {
        open();
        // The installed version is shown with a V prefix.
        assertEquals("V1.0", label(screen, R.id.tv_banbenhao));
        screen.findViewById(R.id.relat_bbgx).performClick();
        // With the stub's own releases, and again after the first is removed, the check reports
        // the app as current.
        waitForToast("当前已为最新版本");
        stub.data.getAsJsonArray("releases").remove(0);
        screen.findViewById(R.id.relat_bbgx).performClick();
        waitForToast("当前已为最新版本");

        // A newer optional release opens a dialog whose confirm starts ACTION_VIEW on the link and
        // whose cancel only closes it.
        addRelease("1.1", "https://download.shop-api.example/app-1.1.apk", 0);
        Dialog optional = dialogOf(screen, R.id.relat_bbgx);
        assertEquals("立即前往更新", ((TextView) optional.findViewById(R.id.tv_title)).getText().toString());
        optional.findViewById(R.id.btn_sure).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://download.shop-api.example/app-1.1.apk", view.getDataString());
        optional.findViewById(R.id.btn_qx).performClick();
        assertFalse(optional.isShowing());
        assertFalse(screen.isFinishing());

        // A forced release gives a dialog that can't be cancelled; an invalid link only toasts,
        // and cancelling posts one logout and finishes settings.
        addRelease("1.2", "not a link", 1);
        Dialog forced = dialogOf(screen, R.id.relat_bbgx);
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.btn_sure).performClick();
        waitForToast("下载链接不合法");
        forced.findViewById(R.id.btn_qx).performClick();
        assertEquals(1, logouts.size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheDirs() throws Exception {
        // 1536 bytes in the internal cache show as 1.5KB by DataCleanManagerUtils's division by
        // 1024; clearing shows 0.0B and deletes the file, assuming nothing else is cached.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.tmp");
        Files.write(cached.toPath(), new byte[1536]);
        open();
        assertEquals("1.5KB", label(screen, R.id.tv_hc));
        screen.findViewById(R.id.relat_qchc).performClick();
        assertEquals("0.0B", label(screen, R.id.tv_hc));
        assertFalse(cached.exists());
    }

    /** Taps the service row, confirms, then confirms the call. */
    private void callService() throws InterruptedException {
        open();
        // The row's listener is set only after the server's reply, so the tap waits for it.
        waitFor(() -> screen.findViewById(R.id.relat_lxgk).hasOnClickListeners());
        Dialog ask = dialogOf(screen, R.id.relat_lxgk);
        assertEquals("联系客服?", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.btn_sure).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The call dialog reads 拨打 followed by customer_service_tel from the stub data.
        assertEquals("拨打" + stub.data.get("customer_service_tel").getAsString(), ((TextView) call.findViewById(R.id.tv_message)).getText().toString());
        call.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void customerServiceDialsOnlyAWholeNumber() throws Exception {
        callService();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A whole number opens the dialer with a tel: URI of those digits.
        assertEquals("tel:4001234567", dial.getDataString());

        // A masked number containing * is refused with a toast instead of dialling.
        stub.data.addProperty("customer_service_tel", "400****567");
        callService();
        waitForToast("该号码隐藏显示，无法拨打");
    }

    @Test
    public void agreementRowsOpenTheirText() throws Exception {
        open();
        JsonObject agreements = stub.data.getAsJsonObject("agreements");
        // Each row is paired with its title and mark; the started intent then builds Person_fwxy,
        // whose text must equal the stub's content for that mark and whose title bar shows the
        // title extra.
        int[] rows = {R.id.relat_yhxy, R.id.relat_yszc};
        String[][] expected = {{"用户协议", "userAgreement"}, {"隐私协议", "privacyAgreement"}};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Person_fwxy.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][1], intent.getStringExtra("mark"));
            Person_fwxy agreement = Robolectric.buildActivity(Person_fwxy.class, intent).setup().get();
            String text = agreements.getAsJsonObject(expected[i][1]).get("content").getAsString();
            waitFor(() -> label(agreement, R.id.tv_content).equals(text));
            assertEquals(expected[i][0], label(agreement, R.id.title_text));
        }
    }

    @Test
    public void profileShowsTheSignedInUserOrTheServersRefusal() throws Exception {
        open();
        // The profile row opens Person_grzx; built from that intent it shows the stub user's
        // nickname and phone for uid 1.
        screen.findViewById(R.id.relat_up_person).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Person_grzx.class.getName(), intent.getComponent().getClassName());
        Person_grzx profile = Robolectric.buildActivity(Person_grzx.class, intent).setup().get();
        waitFor(() -> label(profile, R.id.tv_nickname).equals("张三"));
        assertEquals("13800000001", label(profile, R.id.tv_phone));

        // A stale token makes the server refuse, and request shows its msg as a toast.
        prefs.edit().putString("token", "stale").commit();
        Robolectric.buildActivity(Person_grzx.class, intent).setup();
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void logoutConfirmClearsTheUserAndCancelKeepsIt() throws Exception {
        open();
        // Cancel leaves uid and the screen as they were.
        dialogOf(screen, R.id.relat_tcdl).findViewById(R.id.btn_qx).performClick();
        assertEquals("1", prefs.getString("uid", ""));
        assertFalse(screen.isFinishing());

        // Confirm clears every isloading key, starts logion_mian, posts one EventLoging and
        // finishes settings.
        dialogOf(screen, R.id.relat_tcdl).findViewById(R.id.btn_sure).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(logion_mian.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, logouts.size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginStoresTheUserOnlyForTheRightPassword() throws Exception {
        // Starts signed out so only what login writes is in the preferences.
        prefs.edit().clear().commit();
        logion_mian login = Robolectric.buildActivity(logion_mian.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        // A wrong password comes back as the server's msg toast and stores nothing.
        waitForToast("手机号或密码错误");
        assertTrue(prefs.getAll().isEmpty());

        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The right password stores uid 1 and token tok1 and opens Person_shezhi.
        waitFor(() -> "tok1".equals(prefs.getString("token", "")));
        assertEquals("1", prefs.getString("uid", ""));
        assertEquals(Person_shezhi.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
