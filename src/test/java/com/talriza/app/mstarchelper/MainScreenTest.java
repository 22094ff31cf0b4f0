/*
 * These tests drive the main screen after login, the version screen and the about-us screen under
 * Robolectric, against StandInServer. StandInServer is started with its seed once for the class.
 * Each test opens screens through the Screens helpers, acts on their views, and checks two things:
 * what is shown, and the requests StandInServer recorded. Tests that need an update raise the
 * latest version themselves. A shared hook puts the latest version back to 1 around every test.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.fragment.SportFragment;
import com.talriza.app.mstarchelper.fragment.UserInfoFragment;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login, the version check (main and version screens) and the about-us screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    @Before
    @After
    public void noNewerVersion() { StandInServer.setLatestVersion(1, "0", "./upload/app.apk"); }

    /** The texts of the dialog shown last, "" when none is showing. */
    private static String dialog() {
        // getLatestDialog can still return a dialog that was dismissed, so isShowing decides
        // whether its texts count. A dismissed dialog yields "".
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    @Test
    public void boundUserLandsOnSportTabAndIsOfferedANewerVersion() {
        // logIn signs in with the seeded PHONE account and returns the intent that opens the main
        // screen.
        MainActivity main = open(MainActivity.class, logIn(PHONE, PASSWORD));
        // reduce((a, b) -> b) keeps the last matching request, so this is the most recent login.
        // get() throws if no login was recorded.
        StandInServer.Request login = StandInServer.requests().stream().filter(r -> r.path.equals("/user/login")).reduce((a, b) -> b).get();
        // The login is sent with the stored share token and without the phone parameter.
        assertEquals(MApplication.share().getShareToken(), login.params.get("token"));
        assertNull(login.params.get("shouji"));
        assertEquals("小明", MApplication.share().getUser_2().getYonghu().getNicheng());
        String id = MApplication.share().getUser_2().getYonghu().getUseryonghuid();
        // Push registration is checked through the log: the JPush tag must carry the alias set to
        // this user's id.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("alias set: " + id)));
        assertEquals(R.id.btnsport, ((RadioGroup) main.findViewById(R.id.rgfragment)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag) instanceof SportFragment);
        // The main screen's version check sends the installed number "1" as appnum. The latest
        // version is also 1, so no update dialog follows.
        assertEquals("1", StandInServer.requests().stream().filter(r -> r.path.equals("/set/mobbanben")).reduce((a, b) -> b).get().params.get("appnum"));
        assertFalse(dialog().contains("版本更新"));

        // Only the next main screen start sees version 2. The dialog it shows must not be
        // cancelable.
        StandInServer.setLatestVersion(2, "1", "./upload/app.apk");
        main = open(MainActivity.class, new Intent().putExtra("imei", "868120300000001"));
        assertTrue(dialog().contains("版本更新"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsure).performClick();
        // started returns the intent the confirm button launched.
        Intent download = started(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://api.example:8081/upload/app.apk"), download.getData());
    }

    @Test
    public void unboundUserIsSentToBindAndKeptOnInfoTab() {
        // A fresh account with no watch bound.
        StandInServer.addUser("13500004001", PASSWORD, "阿新");
        logIn("13500004001", PASSWORD);
        // An empty imei makes the main screen send the user to BindActivity.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("imei", ""));
        assertEquals(BindActivity.class.getName(), started(main).getComponent().getClassName());

        BindActivity bind = open(BindActivity.class);
        bind.findViewById(R.id.title_tv_right).performClick();       // 跳过
        // Skipping binding reopens the main screen with the intent the bind screen started.
        main = open(MainActivity.class, started(bind));
        // After the skip, the main screen starts nothing further.
        assertNull(started(main));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rgfragment);
        assertEquals(R.id.btninfo, tabs.getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag) instanceof UserInfoFragment);
        // Each of the three other tabs is refused with the same toast, and the selection stays on
        // the info tab.
        for (int tab : new int[]{R.id.btnsport, R.id.btnmanage, R.id.btnfriend}) {
            click(main, tab);
            assertEquals("请绑定设备", toast());
            assertEquals(R.id.btninfo, tabs.getCheckedRadioButtonId());
        }
    }

    @Test
    public void versionScreenShowsInstalledVersionAndChecksForUpdate() {
        VersionActivity v = open(VersionActivity.class);
        // The installed version number is read from the tvnum text inside the version info row.
        assertEquals("1", ((android.widget.TextView) v.findViewById(R.id.activity_version_info_gt).findViewById(R.id.tvnum)).getText().toString());
        click(v, R.id.activity_version_update_btn);
        // settle lets the reply arrive before the toast is read.
        settle();
        assertEquals("已经是最新版本", toast());
        assertFalse(dialog().contains("版本更新"));

        StandInServer.setLatestVersion(3, "0", "./upload/app3.apk");
        click(v, R.id.activity_version_update_btn);
        // This click is answered asynchronously, so waitFor polls until the update dialog shows.
        waitFor(() -> dialog().contains("版本更新"));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btncancel).performClick();
        assertFalse(d.isShowing());
        click(v, R.id.activity_version_update_btn);
        // The second click must produce a new dialog object, not the one dismissed above.
        waitFor(() -> ShadowDialog.getLatestDialog() != d && dialog().contains("版本更新"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnsure).performClick();
        // Here the download URL is built on platform.example, not on the api.example base the main
        // screen uses.
        assertEquals(Uri.parse("https://platform.example:8081/upload/app3.apk"), started(v).getData());
    }

    @Test
    public void aboutUsShowsCompanyAndCallsHotline() {
        AboutUsActivity a = open(AboutUsActivity.class);
        assertTrue(texts(a.findViewById(R.id.activity_about_tv)).contains("示例公司"));
        click(a, R.id.activity_about_call_rl);
        // The first click on the call row only asks for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, started(a).getAction()); // the request, no call until the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted on the shadow application, and the result is then delivered by
        // calling the callback directly.
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Once granted, the call intent dials the hotline number.
        assertEquals(Uri.parse("tel:05550100000"), call.getData());
    }
}
