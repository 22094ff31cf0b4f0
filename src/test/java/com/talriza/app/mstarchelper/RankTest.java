/*
 * These tests check the ranking boards, the history of past places and the share screen. The
 * server is restarted with its seed before every test, so each test starts from the same users
 * plus the ones it adds. user() adds an account with steps recorded today. at() turns a day into
 * its local-midnight epoch milliseconds, so readings fall on that day. board() renders each
 * adapter row to a string such as "金 阿二 90000" for list comparison. choose() clicks a board
 * button, waits, checks the path and leibie of the request it made, and returns the new board. The
 * WeChat share is checked by replacing the screen's static api field with a recording proxy.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ranking boards, the history of my places and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
    @Before
    public void server() { StandInServer.startWithSeed(); }

    /**
     * Midnight in the system zone, so the steps count for that local day in every period that
     * contains it.
     */
    private static long at(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    private static void user(String phone, String name, int stepsToday) {
        StandInServer.addUser(phone, PASSWORD, name);
        StandInServer.addSteps(phone, at(LocalDate.now()), stepsToday);
    }

    /**
     * A missing background gives 0, which matches no medal or avatar id.
     */
    private static int res(android.graphics.drawable.Drawable d) { return d == null ? 0 : shadowOf(d).getCreatedFromResId(); }

    /** Each row as "place name steps", medals as 金/银/铜 and my own row ending in " 我". */
    private static List<String> board(RankListActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.listView);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            TextView n = (TextView) r.findViewById(R.id.tv_rank_num);
            // The index is 0 to 2 for the three medal images and -1 otherwise. Medal rows have an
            // empty number text, so "金" + "" + " 阿二 90000" reads "金 阿二 90000", while place four
            // reads "4 阿一 70000 我".
            int medal = Arrays.asList(R.mipmap.number_one, R.mipmap.number_two, R.mipmap.number_three).indexOf(res(n.getBackground()));
            l.add((medal >= 0 ? "金银铜".substring(medal, medal + 1) : "") + n.getText() + " " + ((TextView) r.findViewById(R.id.tv_name)).getText()
                    + " " + ((TextView) r.findViewById(R.id.tv_bushu)).getText() + (res(r.findViewById(R.id.rl_avatar_bg).getBackground()) == R.mipmap.my_avatar ? " 我" : ""));
        }
        return l;
    }

    private static List<String> choose(RankListActivity a, int button, String path, String leibie) {
        click(a, button);
        settle();
        assertEquals(path, last().path);
        assertEquals(leibie, last().params.get("leibie"));
        return board(a);
    }

    @Test
    public void boardsRankAllAndFriendsByPeriodWithMedalsAndMyRow() {
        // All steps are today's, so the day, week and year boards agree until extra steps are
        // added.
        user("13100000101", "阿一", 70000);
        user("13100000102", "阿二", 90000);
        user("13100000103", "阿三", 85000);
        user("13100000104", "阿四", 80000);
        user("13100000105", "阿五", 500);
        // 阿一's friends are 阿四 and 阿五, so the friend board has three rows including 阿一.
        StandInServer.makeFriends("13100000101", "13100000104");
        StandInServer.makeFriends("13100000101", "13100000105");
        // A bound device keeps the main screen from sending the user to binding.
        StandInServer.bindDevice("13100000101", "868120300000101");
        MainActivity main = open(MainActivity.class, logIn("13100000101", PASSWORD));
        // Drains started intents so the next started() is the one from the friends row.
        while (started(main) != null) { }
        main.findViewById(R.id.gtfriends).performClick();
        RankListActivity a = open(RankListActivity.class, started(main));
        // The board opens on leibie "1".
        assertEquals("1", StandInServer.requests().stream().filter(r -> r.path.equals("/paihangbang/zongpaihang")).findFirst().get().params.get("leibie"));
        List<String> top = Arrays.asList("金 阿二 90000", "银 阿三 85000", "铜 阿四 80000", "4 阿一 70000 我");
        // Only the first four rows are compared, since seeded users can follow below.
        assertEquals(top, board(a).subList(0, 4));
        // The jump-to-me button stays hidden while the user is fourth.
        assertEquals(View.GONE, a.findViewById(R.id.iv_rank).getVisibility());
        // The week board (leibie "2") gives the same order, since every step was recorded today.
        assertEquals(top, choose(a, R.id.rb_week, "/paihangbang/zongpaihang", "2").subList(0, 4));

        assertEquals(Arrays.asList("金 阿四 80000", "银 阿一 70000 我", "铜 阿五 500"), choose(a, R.id.rb_right, "/paihangbang/haoyoubang", "1"));
        assertEquals("共有3位好友参加", ((TextView) a.findViewById(R.id.tv_total_friends)).getText().toString());
        // 200000 steps on the first day of the year count only on the year board: 200000 + 500 =
        // 200500 puts 阿五 first.
        StandInServer.addSteps("13100000105", at(LocalDate.now().withDayOfYear(1)), 200000);
        assertEquals(Arrays.asList("金 阿五 200500", "银 阿四 80000", "铜 阿一 70000 我"), choose(a, R.id.rb_year, "/paihangbang/haoyoubang", "4"));

        // nine ahead of me: the self button shows the nine around my place
        for (int i = 6; i <= 11; i++) user("131000001" + (i + 10), "跑者" + i, 75000);
        // The loop adds phones 13100000116 to 13100000121 at 75000 steps. With 阿二, 阿三 and 阿四, nine
        // users are ahead of 阿一's 70000, so 阿一 is tenth.
        user("13100000122", "慢者", 100);                // 14 rows or more, whichever seeded readings today has had yet
        choose(a, R.id.rb_left, "/paihangbang/zongpaihang", "1");
        // Placed below the first screen of rows, the jump-to-me button is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_rank).getVisibility());
        List<String> around = choose(a, R.id.iv_rank, "/paihangbang/zongpaihang", "1");
        // The jumped-to list starts at place 6, with the user's own row fifth, at place 10.
        assertEquals(Arrays.asList("6 跑者8 75000", "10 阿一 70000 我"), Arrays.asList(around.get(0), around.get(4)));
    }

    private static void pull(ListView lv, int scrollTo, float dy) {
        // setSelection moves the list to the row the pull should start from. The pull is made on
        // the list's parent, the pull-to-refresh layout.
        lv.setSelection(scrollTo);
        settle();
        Screens.pull((View) lv.getParent(), dy);
    }

    @Test
    public void historyListsMyPlaceInEachPastPeriodPageByPage() {
        LocalDate today = LocalDate.now();
        StandInServer.addUser("13100000131", PASSWORD, "阿史");
        // Day k back has 20000 + k × 1000 steps: today 20000, yesterday 21000, eleven days back
        // 31000.
        for (int k = 0; k < 12; k++) StandInServer.addSteps("13100000131", at(today.minusDays(k)), 20000 + k * 1000);
        user("13100000132", "阿超", 0);
        // 阿超's 100000 steps yesterday put 阿史 second on that day, as the second row shows.
        StandInServer.addSteps("13100000132", at(today.minusDays(1)), 100000);
        logIn("13100000131", PASSWORD);
        RankListActivity rank = open(RankListActivity.class);
        click(rank, R.id.tv_lookhistory);
        HistoryRankListActivity h = open(HistoryRankListActivity.class, started(rank));
        assertEquals("/paihangbang/zonglishi", last().path);
        // History pages are numbered from "1", and the first page holds ten rows.
        assertEquals("1", last().params.get("id"));
        assertTrue(texts(h.findViewById(R.id.top_title)).contains("每日历史总排名"));
        ListView lv = (ListView) h.findViewById(R.id.listView);
        assertEquals(10, rows(lv).size());
        assertEquals(today + "\n20000步\n1名", rows(lv).get(0));
        assertEquals(today.minusDays(1) + "\n21000步\n2名", rows(lv).get(1));

        // Page 2 holds the remaining two of the twelve days, making twelve rows.
        pull(lv, 9, -300);                                 // scrolled to the end, pulling up adds the next page
        assertEquals("2", last().params.get("id"));
        assertEquals(12, rows(lv).size());
        assertEquals(today.minusDays(11) + "\n31000步\n1名", rows(lv).get(11));
        // Page 3 has nothing, so a toast appears and the rows stay as they were.
        pull(lv, 11, -300);
        assertEquals("3", last().params.get("id"));
        assertEquals("暂无历史排名", toast());
        // Pulling down at the top goes back to page 1, leaving ten rows.
        pull(lv, 0, 300);                                  // at the top, pulling down starts again from the first page
        assertEquals("1", last().params.get("id"));
        assertEquals(10, rows(lv).size());

        // With the friend board and the week period chosen, the history screen uses the friends'
        // history path and the weekly title.
        choose(rank, R.id.rb_right, "/paihangbang/haoyoubang", "1");
        choose(rank, R.id.rb_week, "/paihangbang/haoyoubang", "2");
        click(rank, R.id.tv_lookhistory);
        h = open(HistoryRankListActivity.class, started(rank));
        assertEquals("/paihangbang/haoyoulishi", last().path);
        assertTrue(texts(h.findViewById(R.id.top_title)).contains("每周历史好友排名"));
    }

    @Test
    public void shareShowsMyDayAndPlaceAndSendsTheCardToWeChat() {
        // one external storage for the whole run, as on a phone: the share screen keeps the first one it saw
        ShadowEnvironment.setExternalStorageDirectory(Paths.get((String) ReflectionHelpers.getStaticField(ShareActivity.class, "SDCARD_ROOT")));
        // 阿友's 95000 steps are ahead of 阿享's 90000, so 阿享 is second on both boards.
        user("13100000141", "阿享", 90000);
        user("13100000142", "阿友", 95000);
        StandInServer.makeFriends("13100000141", "13100000142");
        logIn("13100000141", PASSWORD);
        RankListActivity rank = open(RankListActivity.class);
        rank.findViewById(R.id.title_iv_right).performClick();
        // The share screen is opened from the board's title icon with the intent that icon
        // started.
        ShareActivity share = open(ShareActivity.class, started(rank));
        assertEquals("/set/fenxiangtupian", last().path);
        // The total board is shared as paihangtype "0" and the friend board as "1".
        assertEquals("0", last().params.get("paihangtype"));
        assertEquals("阿享", ((TextView) share.findViewById(R.id.tvname)).getText().toString());
        assertEquals("90000", ((TextView) share.findViewById(R.id.tvstep)).getText().toString());
        assertEquals("总排行中排名2", ((TextView) share.findViewById(R.id.tvranking)).getText().toString());
        // The card image loads asynchronously, so waitFor polls until it is set.
        waitFor(() -> ((ImageView) share.findViewById(R.id.ivimg)).getDrawable() != null);

        click(rank, R.id.rb_right);
        settle();
        rank.findViewById(R.id.title_iv_right).performClick();
        ShareActivity friends = open(ShareActivity.class, started(rank));
        assertEquals("1", last().params.get("paihangtype"));
        assertEquals("好友中排名2", ((TextView) friends.findViewById(R.id.tvranking)).getText().toString());

        // sharing first asks for storage, then finds no WeChat on the phone
        click(friends, R.id.tvsharefriend);
        // The first share click only requests storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(friends).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(friends, R.id.tvsharefriends);
        // After the grant, the share goes ahead, but the default api reports no WeChat.
        assertEquals("未检测到您手机上的微信，或版本太低，请您下载最新版本的微信", toast());

        // with WeChat installed (the test stands in for the WeChat API), the card is written and sent as an image
        List<Object> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The proxy answers getWXAppSupportAPI with a fixed number and records each sendReq
        // argument. sendReq returns the result of add, which is true, and the other calls get
        // false.
        ReflectionHelpers.setStaticField(ShareActivity.class, "api", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, m, args) -> m.getName().equals("getWXAppSupportAPI") ? 0x21020001 : m.getName().equals("sendReq") && sent.add(args[0])));
        click(friends, R.id.tvsharefriends);
        waitFor(() -> !sent.isEmpty());
        WXMediaMessage message = ((SendMessageToWX.Req) sent.get(0)).message;
        String path = ((WXImageObject) message.mediaObject).imagePath;
        // The card is written as a non-empty file under the talriza folder before it is sent.
        assertTrue(path.endsWith("/talriza/talriza_fenxiang.jpg") && new File(path).length() > 0);
        assertTrue(message.thumbData.length > 0);
    }

    @Test
    public void shareCopesWithNoBoardTypeNoBackgroundsAndAnEarlySwipe() {
        user("13100000151", "阿空", 500);
        logIn("13100000151", PASSWORD);
        // An empty intent gives no board type, so the screen falls back to paihangtype "0".
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent()).setup().get();
        // The fling goes from x 600 to x 100 with a velocity of -3000, a swipe left, before any
        // reply is handled.
        share.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 300, 0), MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 100, 300, 0), -3000, 0);
        settle();                                           // swiped left before the reply came
        assertEquals("0", sent("/set/fenxiangtupian").get("paihangtype"));
        // After the swipe and the reply, the total-board place is still shown.
        assertEquals("总排行中排名1", ((TextView) share.findViewById(R.id.tvranking)).getText().toString());

        // With no background images on the server, the screen still shows the user's name.
        StandInServer.setShareImages(0);
        ShareActivity none = open(ShareActivity.class);
        assertEquals("阿空", ((TextView) none.findViewById(R.id.tvname)).getText().toString());
    }

    @Test
    public void historyThatFailsToLoadSaysSoAndCanBePulledAgain() {
        user("13100000161", "阿败", 5000);
        logIn("13100000161", PASSWORD);
        RankListActivity rank = open(RankListActivity.class);
        click(rank, R.id.tv_lookhistory);
        HistoryRankListActivity h = open(HistoryRankListActivity.class, started(rank));
        ListView lv = (ListView) h.findViewById(R.id.listView);
        // Only the next history request is refused. The 3000 extra steps raise today's 5000 to
        // 8000 for the reload.
        StandInServer.refuseNext("/paihangbang/zonglishi", null);
        StandInServer.addSteps("13100000161", at(LocalDate.now()), 3000);
        // toastAfter returns the toast raised by the failed pull.
        assertEquals("网络请求失败", toastAfter(() -> pull(lv, 0, 300)));
        pull(lv, 0, 300);                                  // the header let go: pulling again loads the list
        // The first row is passed as the message so a failure shows what was listed.
        assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith(LocalDate.now() + "\n8000步"));
    }
}
