/*
 * Drives the manage tab's alarm and schedule screens and the watch-contact screens under
 * Robolectric, against a StandInServer started once for the class. Each test registers its own
 * phone number, logs in through the login screen and opens child screens from the intents that
 * MainActivity recorded as started. It then asserts on the form fields the app posted, read
 * through sent, and on the lists and toasts shown. The static controller main is set by manageTab
 * and reused by back(). Records made through as() act like a second phone changing the server
 * between screens, and PhoneBook answers the contact picker's queries.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.talriza.app.mstarchelper.ui.ContactDialog;
import com.talriza.app.mstarchelper.widget.WheelView2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Alarms and schedules (the manage tab) and the watch's contacts. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Runs once for the whole class, so users and records pile up on one server; each test uses a
     * different phone number, which keeps their data apart.
     */
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    /**
     * Written only by manageTab; back() acts on this controller, so it always returns to the
     * activity of the latest manageTab call.
     */
    private static ActivityController<MainActivity> main;

    /** A fresh user with a bound watch, logged in, on the manage tab. */
    private static MainActivity manageTab(String phone) {
        StandInServer.addUser(phone, PASSWORD, "阿提");
        // The device id is "8681" followed by the 11-digit phone: 13700000501 gives
        // 868113700000501, and the same string is bound to the user below.
        StandInServer.addDevice("8681" + phone);
        StandInServer.bindDevice(phone, "8681" + phone);
        // The intent the login screen started is reused, so the main screen gets whatever extras
        // login put on it; setup() runs it through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class, logIn(phone, PASSWORD)).setup();
        return back();
    }

    /** Back on the main screen (it comes back on its sport tab), then on the manage tab with its lists laid out. */
    private static MainActivity back() {
        // Pausing and resuming brings back records added meanwhile, but the screen returns on its
        // sport tab, which is why btnmanage is clicked again.
        main.pause().resume();
        settle();
        click(main.get(), R.id.btnmanage);
        settle();
        // Another 100 ms of looper time lays out the list rows, so getChildAt(0) in the tests
        // finds a row.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main.get();
    }

    /** The given fields of the last request to path, joined by "|". */
    private static String sent(String path, String... keys) {
        // Reads the newest request to the path; a key that request lacks is written as the text
        // null.
        Map<String, String> p = Screens.sent(path);
        StringBuilder sb = new StringBuilder();
        // Keys id and zhuangtai with values 42 and 0 give 42|0, in the order the keys are passed.
        for (String k : keys) sb.append(sb.length() > 0 ? "|" : "").append(p.get(k));
        return sb.toString();
    }

    /**
     * Whatever dialog opened last, anywhere in the app, is the one tap and label act on.
     */
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    private static void tap(int id) { dialog().findViewById(id).performClick(); }

    /**
     * Relies on GTtag opening a text dialog: the text goes into its edtext and btnsure confirms
     * it, which is how biaoqian gets its value.
     */
    private static void label(Activity a, String text) {
        click(a, R.id.GTtag);
        ((EditText) dialog().findViewById(R.id.edtext)).setText(text);
        tap(R.id.btnsure);
    }

    /**
     * The cast throws unless child i is a WheelView2; in time_picker child 0 is the hour wheel and
     * child 2 the minute wheel.
     */
    private static WheelView2 wheel(View parent, int i) { return (WheelView2) ((ViewGroup) parent).getChildAt(i); }

    @Test
    public void alarmIsAddedSwitchedOffEditedAndDeleted() {
        MainActivity m = manageTab("13700000501");
        click(m, R.id.title_iv_left_back);
        ClockActivity add = open(ClockActivity.class, started(m));
        // Items map straight to values: hour item 7 and minute item 30 are posted as 07:30.
        wheel(add.findViewById(R.id.time_picker), 0).setCurrentItem(7);
        wheel(add.findViewById(R.id.time_picker), 2).setCurrentItem(30);
        click(add, R.id.GTchongfu);
        // rb1 and rb5 become the first and fifth slots of chongfu, 1-0-0-0-1-0-0, and are listed
        // as 周一周五.
        tap(R.id.rb1);
        tap(R.id.rb5);
        tap(R.id.btnsure);
        label(add, "起床");
        click(add, R.id.title_iv_right);                        // no snooze chosen yet
        settle();
        assertEquals("请选择再响设置", toast());
        // Item 2 of the snooze dialog's wvHour wheel comes out as 10, both in zaixiang and as 10分钟
        // in the editor.
        click(add, R.id.GTset);
        ((WheelView2) dialog().findViewById(R.id.wvHour)).setCurrentItem(2);
        tap(R.id.btnsure);
        click(add, R.id.title_iv_right);
        // Waiting until the screen finishes gives the add request time to reach the server before
        // sent() reads it.
        waitFor(add::isFinishing);
        assertEquals("07:30|1-0-0-0-1-0-0|10|起床", sent("/naozhong/add", "shijian", "chongfu", "zaixiang", "biaoqian"));

        ListView list = (ListView) back().findViewById(R.id.list_item);
        assertTrue(texts(list).startsWith("07:30\n周一周五\n"));
        ((RadioGroup) list.getChildAt(0).findViewById(R.id.rgfrag)).check(R.id.cb01);   // switch off
        settle();
        // Checking cb01 in a row posts zhuangtai 0 at once, without opening the alarm.
        assertEquals("0", sent("/naozhong/onoff", "zhuangtai"));
        assertEquals("闹钟已关闭", toast());

        // Tapping a row starts ClockActivity with the alarm's id, and the editor asks
        // /naozhong/info for it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent edit = started(m);
        String id = edit.getStringExtra("id");
        ClockActivity upd = open(ClockActivity.class, edit);
        assertEquals(7, wheel(upd.findViewById(R.id.time_picker), 0).getCurrentItem());
        assertEquals(id, sent("/naozhong/info", "id"));
        // (?s) lets .* cross the newlines that texts() puts between views.
        assertTrue(texts(upd.findViewById(android.R.id.content)).matches("(?s).*编辑闹钟.*周一周五.*起床.*10分钟.*"));
        label(upd, "早起");
        click(upd, R.id.title_iv_right);
        waitFor(upd::isFinishing);
        // The update repeats every field, including zhuangtai 0 from the earlier switch-off, so
        // changing only the label keeps the alarm off.
        assertEquals(id + "|07:30|1-0-0-0-1-0-0|10|0|早起", sent("/naozhong/update", "id", "shijian", "chongfu", "zaixiang", "zhuangtai", "biaoqian"));

        list = (ListView) back().findViewById(R.id.list_item);
        list.showContextMenuForChild(list.getChildAt(0));       // long press
        // The long press opens a confirm dialog; its btnsure sends the delete.
        tap(R.id.btnsure);
        settle();
        assertEquals(id, sent("/naozhong/delete", "id"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void scheduleIsAddedListedByDayEditedAndDeleted() throws Exception {
        MainActivity m = manageTab("13700000502");
        // rbwarn switches the manage tab to schedules; the same back button then starts
        // WarnActivity instead of ClockActivity.
        click(m, R.id.rbwarn);
        settle();
        click(m, R.id.title_iv_left_back);
        WarnActivity add = open(WarnActivity.class, started(m));
        type(add, R.id.etcontent, "开会");
        click(add, R.id.title_iv_right);                        // no time chosen yet
        assertEquals("数据请填写完整", toast());
        click(add, R.id.rltime);
        AlertDialog d = (AlertDialog) dialog();
        // The picker is the AlertDialog's custom view; its first child holds the wheels.
        View wheels = ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        int[] pick = {11, 4, 5, 9, 15};                         // next year, 05-06 09:15
        // The wheels sit at the even children 0, 2, 4, 6 and 8: year, month, day, hour and minute.
        for (int i = 0; i < 5; i++) wheel(wheels, 2 * i).setCurrentItem(pick[i]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The year is taken from the clock at run time, so the expected text matches whatever year
        // the test runs in.
        String when = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-05-06 09:15";
        // Only cbZhenDong is clicked, yet liangping is posted as 1, so that box starts ticked; one
        // click on cbLiang later turns it to 0.
        click(add, R.id.cbZhenDong);
        click(add, R.id.title_iv_right);
        waitFor(add::isFinishing);
        assertEquals(when + "|开会|1|1", sent("/richeng/add", "shijian", "neirong", "zhendong", "liangping"));

        ExpandableListView days = (ExpandableListView) back().findViewById(R.id.exlist);
        // Each day is a group header made of the time's first 10 characters, followed by each
        // row's time and content.
        assertTrue(texts(days).startsWith(when.substring(0, 10) + "\n09:15\n开会\n"));
        // Flat position 1 is the first row under the first day's header.
        days.performItemClick(days.getChildAt(1), 1, 0);
        Intent edit = started(m);
        String id = edit.getStringExtra("id");
        WarnActivity upd = open(WarnActivity.class, edit);
        assertEquals(id, sent("/richeng/info", "id"));
        assertTrue(texts(upd.findViewById(R.id.rltime)).contains(when));
        assertEquals("开会", ((EditText) upd.findViewById(R.id.etcontent)).getText().toString());
        assertTrue(((CheckBox) upd.findViewById(R.id.cbZhenDong)).isChecked());
        type(upd, R.id.etcontent, "开周会");
        click(upd, R.id.cbLiang);
        click(upd, R.id.title_iv_right);
        waitFor(upd::isFinishing);
        assertEquals(id + "|" + when + "|开周会|1|0", sent("/richeng/update", "id", "shijian", "neirong", "zhendong", "liangping"));

        // one long press on a schedule asks, and deletes the one pressed: here the day after's, the last row
        String next = when.substring(0, 5) + "05-07 18:00";
        // One schedule earlier that day and one the next day, added as a second phone, give the
        // list a row above the edited one and a second day group.
        as("13700000502", "/richeng/add", "shijian", when.substring(0, 11) + "08:00", "neirong", "取快递");
        as("13700000502", "/richeng/add", "shijian", next, "neirong", "生日聚会");
        days = (ExpandableListView) back().findViewById(R.id.exlist);
        // With the 振 and 亮 labels removed, flat positions are 0 the day header, 1 the 08:00 row, 2
        // the 09:15 row, 3 the next day's header and 4 the 18:00 row.
        assertEquals(when.substring(0, 10) + "\n08:00\n取快递\n09:15\n开周会\n" + next.substring(0, 10) + "\n18:00\n生日聚会\n", texts(days).replace("振\n亮\n", ""));
        // This tap only serves to read the party's id from the started intent, so the delete
        // request can be matched against it.
        days.performItemClick(days.getChildAt(4), 4, 0);
        String party = started(m).getStringExtra("id");
        days.showContextMenuForChild(days.getChildAt(4));
        tap(R.id.btnsure);
        settle();
        assertEquals(party, sent("/richeng/delete", "id"));
        // The next day's group disappears with its only row; the first day keeps both rows.
        assertEquals(when.substring(0, 10) + "\n08:00\n取快递\n09:15\n开周会\n", texts(days).replace("振\n亮\n", ""));
    }

    /** The id field of a stand-in reply's data. */
    private static String dataId(String reply, String key) {
        // Reads data.key of the JSON reply as a string; a reply without data or without that key
        // throws.
        return new com.google.gson.Gson().fromJson(reply, com.google.gson.JsonObject.class).getAsJsonObject("data").get(key).getAsString();
    }

    /**
     * Counts every /naozhong/onoff request the server has logged, including those sent through
     * as(), so only the difference between two counts means anything.
     */
    private static long onoffs() { return StandInServer.requests().stream().filter(r -> r.path.equals("/naozhong/onoff")).count(); }

    @Test
    public void alarmRowsScrollWithoutSwitchingAndAFailedSwitchIsShown() throws Exception {
        String phone = "13700000504";
        manageTab(phone);
        for (int h = 10; h < 22; h++) {                         // 10:00 to 12:00 off, the rest on
            // Twelve alarms, 10:00 to 21:00; each reply carries the new id under g6naozhongid.
            String id = dataId(as(phone, "/naozhong/add", "shijian", h + ":00"), "g6naozhongid");
            if (h < 13) as(phone, "/naozhong/onoff", "id", id, "zhuangtai", "0");
        }
        ListView list = (ListView) back().findViewById(R.id.list_item);
        long before = onoffs();
        for (int i = 0; i < 8; i++) list.scrollListBy(list.getHeight() / 3);   // rows of off alarms come back for on ones
        settle();
        // Past position 3 the list has recycled rows, so their radio groups were rebound to other
        // alarms' states.
        assertTrue(list.getFirstVisiblePosition() > 3);
        // Rebinding a row's radio group must post nothing: the count is the same as before
        // scrolling.
        assertEquals(before, onoffs());

        RadioGroup g = (RadioGroup) list.getChildAt(0).findViewById(R.id.rgfrag);
        // The finally restores the path, because every later test in the class shares this server.
        StandInServer.setDown("/naozhong/onoff", true);
        try {
            assertEquals("网络异常，闹钟开关未保存", toastAfter(() -> g.check(R.id.cb01)));
        } finally {
            StandInServer.setDown("/naozhong/onoff", false);
        }
    }

    @Test
    public void aRefusedScheduleEditStaysOpen() throws Exception {
        String phone = "13700000505";
        // No watch and no manage tab are needed here; logIn runs only to log the app in, and the
        // intent it returns is dropped.
        StandInServer.addUser(phone, PASSWORD, "阿提");
        logIn(phone, PASSWORD);
        String id = dataId(as(phone, "/richeng/add", "shijian", "2030-05-06 09:15", "neirong", "开会"), "g6richengid");
        // The id extra opens WarnActivity in edit mode for that schedule.
        WarnActivity upd = open(WarnActivity.class, new Intent().putExtra("id", id));
        as(phone, "/richeng/delete", "id", id);                 // deleted from another phone meanwhile
        type(upd, R.id.etcontent, "开周会");
        assertEquals("日程不存在", toastAfter(() -> click(upd, R.id.title_iv_right)));
        // A refused save leaves the editor open.
        assertFalse(upd.isFinishing());
    }

    /** The phone's address book: name and number of each contact. */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * One static cursor serves every query and every test in the JVM; the test adds its rows
         * before registering the provider.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{"display_name", "data1"});
        @Override public boolean onCreate() { return true; }
        /**
         * The query arguments are ignored; position -1 rewinds the shared cursor, so each query
         * reads every row from the first.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { ROWS.moveToPosition(-1); return ROWS; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Touches the slide bar (letters A B L T Z) on a letter; returns what the list then shows. */
    private static String letter(ChoseContactActivity c, int index) {
        View bar = c.findViewById(R.id.slide_bar);
        // The bar is split into five equal bands, one per letter, and y is a band's middle: with
        // height 500 and index 3 that is 500 * 3.5 / 5 = 350.
        float y = bar.getHeight() * (index + 0.5f) / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("ABLTZ".charAt(index) + "", ((TextView) c.findViewById(R.id.pop_tv)).getText().toString());
        // Lifting the finger and settling lets the list jump to the letter before its texts are
        // read.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        settle();
        return texts(c.findViewById(R.id.contact_lv));
    }

    private static void tick(RecyclerView rv, String name) {
        // Only laid-out children are searched; if no visible row starts with the name, the loop
        // runs past the last child and fails.
        int i = 0;
        while (!texts(rv.getChildAt(i)).startsWith(name + "\n")) i++;
        rv.getChildAt(i).performClick();
    }

    @Test
    public void watchContactsAreTypedOrPickedFromThePhoneBook() {
        MainActivity m = manageTab("13700000503");
        // The info tab holds gt_contact, which starts AddContactActivity.
        click(m, R.id.btninfo);
        settle();
        click(m, R.id.gt_contact);
        AddContactActivity a = open(AddContactActivity.class, started(m));
        type(a, R.id.etname, "王五");
        click(a, R.id.title_iv_right);
        assertEquals("数据请填写完整", toast());
        type(a, R.id.ettel, "13912345678");
        click(a, R.id.title_iv_right);
        waitFor(() -> "添加成功".equals(toast()));
        // A typed contact is posted as a one-element JSON array with an empty beizhu and isCheck
        // false.
        assertEquals("[{\"xingming\":\"王五\",\"dianhua\":\"13912345678\",\"beizhu\":\"\",\"isCheck\":false}]", sent("/lianxiren/add", "datajson"));

        click(a, R.id.activity_add_contact_choose_btn);         // asks for the address book first
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Taking the recorded intent here clears it, so the started(a) call below returns what the
        // second click started.
        started(a);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(a, R.id.activity_add_contact_choose_btn);
        // Four named contacts, then Tom10 to Tom29 with numbers 5550110 to 5550129, which makes
        // the T section long.
        for (String r : "张三 13800138001,李四 13800138002,阿明 13800138003,Bob 5550100".split(",")) PhoneBook.ROWS.addRow(r.split(" "));
        for (int i = 10; i < 30; i++) PhoneBook.ROWS.addRow(new String[]{"Tom" + i, "55501" + i});
        // Registered under ContactsContract.AUTHORITY, PhoneBook answers the chooser's contact
        // queries from ROWS.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ChoseContactActivity c = open(ChoseContactActivity.class, started(a));
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.contact_lv);
        waitFor(() -> rv.getChildCount() > 0);
        // Sections go by letter: a header, then name and number, then an empty line; 阿明 falls
        // under A and 李四 under L.
        assertTrue(texts(rv).startsWith("A\n阿明\n13800138003\n\nB\nBob\n5550100\n\nL\n"));
        tick(rv, "阿明");
        assertTrue(letter(c, 3).startsWith("T\nTom10\n"));
        assertTrue(letter(c, 2).startsWith("L\n李四\n13800138002\n\nT\n"));
        // 李四 can only be ticked after the jump to L has brought its row into view.
        tick(rv, "李四");
        click(c, R.id.activity_chose_contact_btn);
        waitFor(() -> dialog() instanceof ContactDialog && dialog().isShowing());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("导入成功!"));
        // Only the two ticked contacts go out, in list order and each with isCheck true; 张三, Bob
        // and the Tom rows stay out.
        assertEquals("[{\"az\":\"AMING\",\"dianhua\":\"13800138003\",\"isCheck\":true,\"xingming\":\"阿明\",\"isLeaf\":true},"
                + "{\"az\":\"LISI\",\"dianhua\":\"13800138002\",\"isCheck\":true,\"xingming\":\"李四\",\"isLeaf\":true}]", sent("/lianxiren/add", "datajson"));
    }
}
