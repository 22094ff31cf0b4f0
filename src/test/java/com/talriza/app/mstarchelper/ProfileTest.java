/*
 * These tests cover the user-info tab of the main screen and the profile editor, MyInfoActivity.
 * infoTab logs in, opens the main screen and switches to the info tab. rowClick drains earlier
 * started intents, clicks a row and returns the class the click started, so each row's target can
 * be checked in turn. The editor test fills each field through its dialog and saves. It then
 * checks the update request's parameters and the values shown when the editor reopens.
 */
package com.talriza.app.mstarchelper;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.widget.WheelView2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;

/** The user info tab and the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    private static MainActivity infoTab(String phone) {
        Intent toMain = logIn(phone, PASSWORD);
        MainActivity main = open(MainActivity.class, toMain);
        click(main, R.id.btninfo);
        // settle lets the tab's content finish loading before tests read it.
        settle();
        return main;
    }

    private static String rowClick(MainActivity main, int row) {
        // Empties the started-intent queue so that the single started() call after the click sees
        // only this row's intent.
        while (started(main) != null) { }
        click(main, row);
        return started(main).getComponent().getClassName();
    }

    @Test
    public void userInfoTabShowsTheUserAndOpensItsScreens() throws Exception {
        StandInServer.addUser("13400000601", PASSWORD, "阿六");
        // The device is added and bound so the main screen does not send this user to binding.
        StandInServer.addDevice("868120300000601");
        StandInServer.bindDevice("13400000601", "868120300000601");
        MainActivity main = infoTab("13400000601");
        assertTrue(texts(main.findViewById(R.id.frag)).contains("阿六"));
        assertEquals(MyInfoActivity.class.getName(), rowClick(main, R.id.gt_info));
        assertEquals(MyDeviceActivity.class.getName(), rowClick(main, R.id.gt_device));
        assertEquals(WifiActivity.class.getName(), rowClick(main, R.id.gt_wifi));
        assertEquals(AddContactActivity.class.getName(), rowClick(main, R.id.gt_contact));
        assertEquals(FanKuiActivity.class.getName(), rowClick(main, R.id.gt_fankui));
        assertEquals(VersionActivity.class.getName(), rowClick(main, R.id.gt_version));
        assertEquals(AboutUsActivity.class.getName(), rowClick(main, R.id.gt_about));
        // The token is kept so the test can show that logout replaces it.
        String token = MApplication.share().getShareToken();
        assertEquals(LoginActivity.class.getName(), rowClick(main, R.id.btn_logout));
        assertNotEquals(token, MApplication.share().getShareToken());
        // Logout both opens LoginActivity and finishes the main screen.
        assertTrue(main.isFinishing());

        // without a watch: binding skipped, the tab shows the name of each login of the main screen, the device row binds
        StandInServer.addUser("13400000602", PASSWORD, "阿七");
        BindActivity bind = open(BindActivity.class, logIn("13400000602", PASSWORD));
        ((TopTitle) bind.findViewById(R.id.top_title)).getTitleTvRight().performClick();
        // The controller is kept so the same main screen can be paused and resumed later.
        ActivityController<MainActivity> skipped = Robolectric.buildActivity(MainActivity.class, started(bind)).setup();
        settle();
        assertTrue(texts(skipped.get().findViewById(R.id.frag)).contains("阿七"));
        // The nickname is changed on the server, outside this screen.
        as("13400000602", "/user/updateyonghu", "xingming", "小七");     // a new nickname saved in 个人信息
        // Pausing and resuming makes the tab load the user again, so the new name appears.
        skipped.pause().resume();
        settle();
        assertTrue(texts(skipped.get().findViewById(R.id.frag)).contains("小七"));
        // For a user without a watch, the device row leads to binding.
        assertEquals(BindActivity.class.getName(), rowClick(skipped.get(), R.id.gt_device));
    }

    @Test
    public void profileLoadsEditsSavesAndShowsTheSavedValues() {
        // The account is created with an empty nickname, so the first save is refused.
        StandInServer.addUser("13400000701", PASSWORD, "");
        logIn("13400000701", PASSWORD);
        // The noBind value of isBind makes a successful save continue to LoginActivity, as the
        // check below shows.
        MyInfoActivity info = open(MyInfoActivity.class, new Intent().putExtra("isBind", "noBind"));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.equals("/user/yonghu")));
        int sent = StandInServer.requests().size();
        // The toast appears at once. The settle that follows shows that no request went out.
        click(info, R.id.btn_save);                       // the nickname may not be empty
        assertEquals("昵称不能为空", toast());
        settle();
        assertEquals(sent, StandInServer.requests().size());

        click(info, R.id.gt_nicheng);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtext)).setText("小七");
        d.findViewById(R.id.btnsure).performClick();
        click(info, R.id.gt_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();   // 女
        click(info, R.id.gt_shengri);
        d = ShadowDialog.getLatestDialog();
        ((WheelView2) d.findViewById(R.id.year)).setCurrentItem(2001 - 1917);
        ((WheelView2) d.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView2) d.findViewById(R.id.day)).setCurrentItem(8);
        // The wheels count from zero: year 1917 + 84 = 2001, month index 4 is 05 and day index 8
        // is 09, giving "2001-05-09".
        d.findViewById(R.id.btn_sure).performClick();
        click(info, R.id.gt_shengao);                     // wheel starts at 170
        d = ShadowDialog.getLatestDialog();
        ((WheelView2) d.findViewById(R.id.wvHour)).setCurrentItem(5);
        // Index 5 on a wheel starting at 170 gives 175.
        d.findViewById(R.id.btnsure).performClick();
        click(info, R.id.gt_tizhong);                     // wheel starts at 60
        d = ShadowDialog.getLatestDialog();
        ((WheelView2) d.findViewById(R.id.wvHour)).setCurrentItem(70);   // 130 wraps to 49
        d.findViewById(R.id.btnsure).performClick();
        click(info, R.id.btn_save);
        // Saving completes after the reply, so waitFor polls until the editor finishes.
        waitFor(info::isFinishing);

        List<StandInServer.Request> rs = StandInServer.requests();
        // The last recorded request must be the profile update.
        Map<String, String> p = rs.get(rs.size() - 1).params;
        assertEquals("/user/updateyonghu", rs.get(rs.size() - 1).path);
        assertEquals("小七", p.get("xingming"));
        assertEquals("女", p.get("sex"));
        assertEquals("2001-05-09", p.get("shengri"));
        assertEquals("175", p.get("shengao"));
        assertEquals("49", p.get("tizhong"));
        // With isBind set, the finished editor continues to LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(info).getComponent().getClassName());

        MyInfoActivity again = open(MyInfoActivity.class);
        // All texts of the content view are read at once. The display adds "cm" and "kg" to the
        // saved height and weight.
        String shown = texts(again.findViewById(android.R.id.content));
        for (String s : new String[]{"小七", "女", "2001-05-09", "175cm", "49kg"}) assertTrue(s + " in " + shown, shown.contains(s));
        again.findViewById(R.id.btn_save).performClick();   // without isBind it only closes
        waitFor(again::isFinishing);
        // Opened without the extra, the editor starts no further screen.
        assertNull(started(again));
    }
}
