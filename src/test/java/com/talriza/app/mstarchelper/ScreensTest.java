/*
 * Opens every activity the manifest lists, and each tab of MainActivity and StepNumberActivity,
 * under Robolectric against a StandInServer started once for the class. The first test logs in as
 * PHONE, seeds one sport session and hands every screen one intent carrying all the extras used
 * here. The second test clicks through the tabs and checks that the fragment in R.id.frag has a
 * view placed in that container.
 */
package com.talriza.app.mstarchelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.Gson;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.bean.CheckImeiBena;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;

/** Every screen of the manifest, and every tab of the main and step screens, opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // Logging in first gives the screens a user; the login screen must have started
        // MainActivity.
        assertEquals(MainActivity.class.getName(), logIn(PHONE, PASSWORD).getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // At least 36 entries shows that the package lookup really returned the manifest's
        // activities.
        assertTrue(activities.length >= 36);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // DeviceInfoActivity follows BindActivity's accepted IMEI check
        MApplication.share().setCheckImeiBena(new Gson().fromJson("{imei:'868120300000002'}", CheckImeiBena.class));
        long now = System.currentTimeMillis();
        // A ten-minute session (600000 ms) ending now; its id goes out as the id extra.
        String session = StandInServer.addSportSession(PHONE, 1, now - 600000, now);
        for (ActivityInfo info : activities) {
            // Every screen gets this same intent with the same extras.
            Intent intent = new Intent().setClassName(context, info.name)
                    .putExtra("riqi", today).putExtra("time", today).putExtra("type", "1")
                    .putExtra("code", "0").putExtra("name", "Home-WiFi").putExtra("imei", "868120300000001").putExtra("id", session);
            Activity a = open(Class.forName(info.name).asSubclass(Activity.class), intent);
            assertNotNull(info.name, a.getWindow().getDecorView().findViewById(android.R.id.content));
            a.finish();
        }
    }

    @Test
    public void everyTabShowsItsFragment() {
        logIn(PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("imei", "868120300000001"));
        for (int tab : new int[]{R.id.btnsport, R.id.btnmanage, R.id.btnfriend, R.id.btninfo}) {
            click(main, tab);
            settle();
            assertShown(main);
        }
        StepNumberActivity steps = open(StepNumberActivity.class, new Intent().putExtra("riqi", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        for (int tab : new int[]{R.id.rbweeks, R.id.rbmonth, R.id.rbyears}) {
            click(steps, tab);
            settle();
            assertShown(steps);
        }
    }

    private static void assertShown(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frag);
        assertNotNull(f);
        assertNotNull(f.getView());
        // Being the container's first child shows the fragment's view was actually placed in
        // R.id.frag, not only created.
        assertSame(((FrameLayout) a.findViewById(R.id.frag)).getChildAt(0), f.getView());
    }
}
