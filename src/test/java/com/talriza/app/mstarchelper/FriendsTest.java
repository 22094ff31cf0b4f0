/*
 * Covers the friends tab and the add-friend screens: listing and deleting friends, answering
 * requests, and finding people by account, by nearby position, by shared interests and from the
 * phone's contacts. Each test creates its own users through user(), which also binds a watch, and
 * has other accounts call the server through as(). Requests are checked with sent(), which reads
 * the last request to a path, so each check follows the action it verifies. Contacts and
 * SlowContacts are registered under the contacts authority to feed the contact screens. The last
 * two tests cover threading: replies change rows only on the main thread, and a tap made before
 * the contacts have loaded sends nothing.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The friends tab, new friends, and adding friends by account, same city, interests and phone contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    /** A fresh user with a watch; returns its id. */
    private static String user(String phone, String name) {
        String id = StandInServer.addUser(phone, PASSWORD, name);
        // The watch IMEI is 8681 followed by the phone, e.g. 13000000101 gives 868113000000101, so
        // each user gets a distinct one.
        StandInServer.bindDevice(phone, "8681" + phone);
        return id;
    }

    /** Asserts the fields of the last request to the path. */
    private static void sent(String path, String... kv) {
        Map<String, String> p = Screens.sent(path);
        // kv alternates key and value; an odd count throws on the last key when reading kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) assertEquals(kv[i + 1], p.get(kv[i]));
    }

    /** The list laid out, so that its rows (header included) are its children. */
    private static ListView list(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        // Populating turns the adapter's items into child views, which the lookups by text search;
        // calling it each time picks up rows changed since.
        shadowOf(lv).populateItems();
        return lv;
    }

    private static View row(Activity a, String text) { return shadowOf(list(a, R.id.listView)).findItemContainingText(text); }

    private static String shown(Activity a) { return texts(list(a, R.id.listView)); }

    /** Writes the message into the add-friend dialog, confirms, and checks what was sent. */
    private static void add(String msg, String id, String from) {
        // Takes the newest dialog, so this must run right after the click that opens the add
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tvmsg)).setText(msg);
        d.findViewById(R.id.btnsure).performClick();
        settle();
        // The third argument is sent as claiyuan and differs per screen: 账号查找, 同城推荐, 兴趣推荐 or 通讯录
        // in the tests below.
        sent("/haoyou/add", "friendid", id, "cmemo", msg, "claiyuan", from);
        assertEquals("好友请求发送成功，等待对方验证", toast());
    }

    /** The button shows its word whole at its size: one line, within its padding (real text sizes need native graphics). */
    private static void whole(TextView b) {
        ViewGroup.LayoutParams lp = b.getLayoutParams();
        // Measures at exactly the button's layout size; that needs a fixed width and height,
        // because MATCH_PARENT and WRAP_CONTENT are negative constants.
        b.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
        assertEquals(1, b.getLayout().getLineCount());
        // The text height must fit the content area, e.g. a 30px box with 5px padding above and
        // below leaves 20px.
        assertTrue(b.getText() + " is cut", b.getLayout().getHeight() <= lp.height - b.getTotalPaddingTop() - b.getTotalPaddingBottom());
    }

    private static String lastStarted(Activity a) {
        String n = null;
        // Reads started intents until none are left and keeps the class name of the last one that
        // has a component.
        for (Intent i; (i = started(a)) != null; ) n = i.getComponent() != null ? i.getComponent().getClassName() : n;
        return n;
    }

    private static MainActivity friendsTab(String phone) {
        MainActivity main = open(MainActivity.class, logIn(phone, PASSWORD));
        click(main, R.id.btnfriend);
        settle();
        return main;
    }

    @Test
    public void friendsTabListsFriendsAndDeletesOnLongClick() {
        user("13000000101", "阿甲");
        String b = user("13000000102", "阿乙");
        StandInServer.makeFriends("13000000101", "13000000102");
        MainActivity main = friendsTab("13000000101");
        // With no pending request the tab shows the normal icon; the red-point icon is checked in
        // addByAccountFindsUserAndTargetSeesRequest.
        assertEquals(R.mipmap.mastar_friend_normal, icon(main));
        ListView lv = list(main, R.id.mastra_friends_listview);
        int at = shadowOf(lv).findIndexOfItemContainingText("阿乙");
        assertTrue(at >= 0);
        // Calls the long-click listener directly with the row view and its index from the
        // populated list.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(at), at, at);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("是否要删除阿乙喵友？"));
        d.findViewById(R.id.btnsure).performClick();
        settle();
        sent("/haoyou/del", "friendid", b);
        assertEquals("好友删除成功", toast());
        assertFalse(texts(list(main, R.id.mastra_friends_listview)).contains("阿乙"));
        // With the only friend gone, the tv_tishi hint becomes visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tishi).getVisibility());
        click(main, R.id.title_iv_right);
        assertTrue(lastStarted(main).contains("AddFriendsActivity"));
    }

    @Test
    public void newFriendsAcceptsIgnoresAndReloadsOnPush() throws IOException {
        String t = user("13000000201", "小二"), a = user("13000000202", "阿二"), b = user("13000000203", "阿三");
        user("13000000204", "阿四");
        // Two other users send requests to t with different notes and sources; the list must show
        // sender, source and note in that order.
        as("13000000202", "/haoyou/add", "friendid", t, "cmemo", "一起跑步", "claiyuan", "同城推荐");
        as("13000000203", "/haoyou/add", "friendid", t, "cmemo", "你好", "claiyuan", "兴趣推荐");
        logIn("13000000201", PASSWORD);
        AddFriendsActivity add = open(AddFriendsActivity.class);
        assertTrue(shown(add).matches("(?s).*阿二.*同城推荐.*一起跑步.*阿三.*"));
        row(add, "阿二").findViewById(R.id.btn_accept).performClick();
        settle();
        // Accepting sends zhuangtai 1 for that sender; ignoring below sends 2.
        sent("/haoyou/haoyouqueren", "friendid", a, "zhuangtai", "1");
        assertEquals("添加成功，你们已经是喵友了", toast());
        row(add, "阿三").findViewById(R.id.btn_ignore).performClick();
        settle();
        sent("/haoyou/haoyouqueren", "friendid", b, "zhuangtai", "2");
        assertEquals("已忽略该喵友", toast());
        // Both answered requests have left the list, so no row text contains 阿; the request from
        // 阿四 has not been sent yet.
        assertFalse(shown(add).contains("阿"));

        as("13000000204", "/haoyou/add", "friendid", t, "cmemo", "加我", "claiyuan", "账号查找");
        // A request made while the screen is open arrives only as a push: the newest push for t is
        // rebroadcast with the same action and extras, and the list must reload to show 阿四.
        StandInServer.Push p = StandInServer.takePushes().stream().filter(x -> x.huiyuanid.equals(t)).reduce((x, y) -> y).get();
        add.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", p.extra).putExtra("cn.jpush.android.MESSAGE", p.message));
        waitFor(() -> shown(add).contains("阿四"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addByAccountFindsUserAndTargetSeesRequest() {
        String t = user("13000000302", "阿六");
        user("13000000301", "阿五");
        logIn("13000000301", PASSWORD);
        AddFriendsByAccountsActivity a = open(AddFriendsByAccountsActivity.class);
        type(a, R.id.et_accounts, "13000000399");
        click(a, R.id.btn_search);
        settle();
        // An unregistered number gives a toast and nothing to add.
        assertEquals("该用户未注册", toast());
        type(a, R.id.et_accounts, "13000000302");
        click(a, R.id.btn_search);
        settle();
        sent("/haoyou/getyonghu", "shouji", "13000000302");
        assertEquals("阿六", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        click(a, R.id.btn_add_friend);
        add("一起跑步吧", t, "账号查找");
        TextView btn = (TextView) a.findViewById(R.id.btn_add_friend);
        // After sending, the button is disabled with the waiting text, which must still fit its
        // fixed box.
        assertFalse(btn.isEnabled());
        assertEquals("等待验证", btn.getText().toString());
        whole(btn);

        // The target's friends tab shows the red-point icon for the pending request, and its
        // new-friends list shows the note.
        assertEquals(R.mipmap.mastar_friend_red_point, icon(friendsTab("13000000302")));
        assertTrue(shown(open(AddFriendsActivity.class)).contains("一起跑步吧"));
    }

    @Test
    public void cityFriendsListsNearestUsersPagesAndAdds() throws IOException {
        String[] ids = new String[12];
        // User i sits at latitude 39.9 + i*0.001, about i×111 m north of the searcher at 39.9:
        // user 1 at 111m, user 10 at 1.1km; ids[0] stays unused.
        for (int i = 1; i <= 11; i++) {
            // %02d pads the index, giving 13000000401 to 13000000411.
            String phone = String.format("130000004%02d", i);
            ids[i] = user(phone, "同城" + i);
            as(phone, "/haoyou/tongchenglist", "latitude", String.valueOf(39.9 + i * 0.001), "longitude", "116.4");
        }
        user("13000000400", "阿七");
        logIn("13000000400", PASSWORD);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        AddFriendsActivity add = open(AddFriendsActivity.class);
        // Location permission and a last-known GPS fix at 39.9, 116.4 are set before the city row
        // is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The city entry is a view inside the populated list, so it is found through the list
        // rather than the activity.
        list(add, R.id.listView).findViewById(R.id.rl_add_friends_by_city).performClick();
        assertTrue(lastStarted(add).contains("CityFriendsActivity"));

        CityFriendsActivity c = open(CityFriendsActivity.class);
        sent("/haoyou/tongchenglist", "latitude", "39.9", "longitude", "116.4", "yeshu", "1");
        // Page one lists 同城1 at 111m before 同城10 at 1.1km and leaves out 同城11, which comes on page
        // two.
        assertTrue(shown(c).matches("(?s).*同城1\n.*111m\n.*同城10\n.*1\\.1km\n.*") && !shown(c).contains("同城11"));
        click(c, R.id.btn_huan_yi_huan);
        settle();
        sent("/haoyou/tongchenglist", "yeshu", "2");
        // Page two shows 同城11 and no longer 同城1; the \n after 同城1 stops 同城10 and 同城11 from
        // matching.
        assertTrue(shown(c).contains("同城11") && !shown(c).contains("同城1\n"));
        row(c, "同城11").findViewById(R.id.btn_add_friend).performClick();
        // Adding from a city row sends 同城推荐, and the row then reads 等待验证.
        add("你好", ids[11], "同城推荐");
        assertTrue(texts(row(c, "同城11")).contains("等待验证"));
    }

    @Test
    public void interestFriendsListsLikeMindedUsersAndAdds() throws IOException {
        String b = user("13000000602", "同好");
        // Both users save their interests through the xingqu call; they share id 3.
        as("13000000602", "/user/xingqu", "ids", "3,4");
        user("13000000601", "阿八");
        as("13000000601", "/user/xingqu", "ids", "3");
        logIn("13000000601", PASSWORD);
        InterestFriendsActivity f = open(InterestFriendsActivity.class);
        // The match shows 同好 with the names of both its interests, and 小明 must not appear.
        assertTrue(shown(f).matches("(?s).*同好\n.*骑行\n登山\n.*") && !shown(f).contains("小明"));
        click(f, R.id.btn_huan_yi_huan);
        settle();
        // The refresh button asks for page 2.
        sent("/haoyou/xingqulist", "yeshu", "2");
        row(f, "同好").findViewById(R.id.btn_add_friend).performClick();
        add("一起骑行", b, "兴趣推荐");
        assertTrue(texts(row(f, "同好")).contains("等待验证"));
    }

    /** Robolectric has no contacts provider: this one holds the phone's contacts. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same three rows for any query, with columns named by the projection; addRow
         * throws unless the projection has exactly two columns.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            // A formatted +86 number: the app must reduce it to 13000000702 to match 阿九's account.
            c.addRow(new Object[]{"九哥", "+86 130-0000-0702"});
            c.addRow(new Object[]{"十弟", "13000000703"});
            // 路人's number has no account, so its row hides the add button.
            c.addRow(new Object[]{"路人", "13000000799"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneContactsShowWhoUsesTheAppAndAdds() {
        String nine = user("13000000702", "阿九");
        user("13000000703", "阿十");
        user("13000000701", "阿零");
        // 阿零 and 阿十 are already friends, so 十弟's row shows 已添加 and is disabled.
        StandInServer.makeFriends("13000000701", "13000000703");
        // Registers Contacts under the contacts authority, so the app's contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        logIn("13000000701", PASSWORD);
        AddFriendsActivity add = open(AddFriendsActivity.class);
        list(add, R.id.listView).findViewById(R.id.rl_add_friends_by_phone).performClick();
        String[] perm = shadowOf(add).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, perm);
        // Delivers the permission result by hand with request code 1 and a grant, which must lead
        // to PhoneFriendsActivity.
        add.onRequestPermissionsResult(1, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(lastStarted(add).contains("PhoneFriendsActivity"));

        PhoneFriendsActivity p = open(PhoneFriendsActivity.class);
        // Contacts are sent as JSON under lianxiren; the check looks for 九哥's reduced number.
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.params.getOrDefault("lianxiren", "").contains("\"shouji\":\"13000000702\"")));
        TextView nineBtn = (TextView) row(p, "九哥").findViewById(R.id.btn_add_friend);
        TextView tenBtn = (TextView) row(p, "十弟").findViewById(R.id.btn_add_friend);
        assertTrue(nineBtn.isEnabled() && nineBtn.getText().toString().equals("添加"));
        assertTrue(!tenBtn.isEnabled() && tenBtn.getText().toString().equals("已添加"));
        whole(tenBtn);
        assertEquals(View.GONE, row(p, "路人").findViewById(R.id.btn_add_friend).getVisibility());
        nineBtn.performClick();
        add("我是阿零", nine, "通讯录");
        assertEquals("等待验证", nineBtn.getText().toString());
        whole(nineBtn);
    }

    @Test
    public void cityFriendsRefreshesWithoutAFixAndChangesRowsOnlyOnTheMainThread() throws Exception {
        user("13000000801", "阿甲甲");
        logIn("13000000801", PASSWORD);
        CityFriendsActivity c = open(CityFriendsActivity.class);         // no position on the phone
        // With no last-known location on the phone, refreshing gives a toast.
        assertEquals("无法获取您的位置", toastAfter(() -> click(c, R.id.btn_huan_yi_huan)));
        // The server now holds a position for this user, and the next refresh succeeds without a
        // fix on the phone.
        as("13000000801", "/haoyou/tongchenglist", "latitude", "30.0", "longitude", "120.0");
        click(c, R.id.btn_huan_yi_huan);
        settle();
        ListView lv = list(c, R.id.listView);
        java.util.List<String> shown = rows(lv);
        user("13000000802", "阿乙乙");
        as("13000000802", "/haoyou/tongchenglist", "latitude", "30.0", "longitude", "120.0");
        click(c, R.id.btn_huan_yi_huan);
        while (c.hd.hasMessages(0)) shadowOf(c.getMainLooper()).runOneTask(); // sends the request, and no more
        // The reply comes from another thread and posts what=1 to c.hd; this waits up to 200×50ms
        // = 10s for it without running the looper, so the rows cannot change yet.
        for (int i = 0; i < 200 && !c.hd.hasMessages(1); i++) Thread.sleep(50);
        assertEquals(shown, rows(lv));                                   // the reply waits for the main thread
        settle();
        // Only after settle runs the posted message do the rows change.
        assertNotEquals(shown, rows(lv));
    }

    /** An address book that answers once let go: its contacts are still loading until then. */
    public static class SlowContacts extends Contacts {
        /**
         * A static latch shared by every instance; one countDown releases all waiting queries, and
         * a CountDownLatch cannot be reset.
         */
        static final java.util.concurrent.CountDownLatch GO = new java.util.concurrent.CountDownLatch(1);
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The test counts down only after opening the screen and tapping, so the query must
            // run off the thread doing those steps or the test would hang.
            try { GO.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
            return new MatrixCursor(p);
        }
    }

    @Test
    public void contactsDoneTappedBeforeTheyLoadSendsNothing() {
        Robolectric.setupContentProvider(SlowContacts.class, ContactsContract.AUTHORITY);
        logIn(PHONE, PASSWORD);
        ChoseContactActivity c = open(ChoseContactActivity.class);
        int n = StandInServer.requests().size();
        // Done is tapped while the contacts are still loading; settle lets any resulting request
        // go out before the loader is released.
        click(c, R.id.activity_chose_contact_btn);
        settle();
        SlowContacts.GO.countDown();
        // Waits until the loaded contacts reach the RecyclerView's adapter, then checks that the
        // early tap sent no request.
        waitFor(() -> ((android.support.v7.widget.RecyclerView) c.findViewById(R.id.contact_lv)).getAdapter() != null);
        assertEquals(n, StandInServer.requests().size());
    }
}
