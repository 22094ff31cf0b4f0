/*
 * These tests check the message list reached from the main screen's title icon, and the feedback
 * screen. Other users' actions, such as friend requests, are sent straight to StandInServer with
 * as(). The logged-in user's screens then load and show them. dots and rows render adapter rows so
 * they can be compared as plain lists. The feedback test sends eleven entries one by one. It
 * checks that at most the newest ten are listed and that pulling down brings back the older one.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user's messages (and the main screen's message icon) and the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    /** Another user logs in and asks to become my friend, as that user's app would. */
    private static void friendRequest(String fromPhone, String toId) throws IOException {
        // as() sends the request as the user with fromPhone. toId is the target's id, as returned
        // by addUser.
        as(fromPhone, "/haoyou/add", "friendid", toId, "cmemo", "你好", "claiyuan", "账号");
    }

    /** The dot of each message row: red for unread, white for read. */
    private static List<Integer> dots(ListView lv) {
        List<Integer> l = new ArrayList<>();
        // Each row is built fresh with a null convertView. Its dot background is identified
        // through the shadow's getCreatedFromResId and compared with the drawable ids.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            l.add(shadowOf(lv.getAdapter().getView(i, null, lv).findViewById(R.id.imageview).getBackground()).getCreatedFromResId());
        return l;
    }

    @Test
    public void messagesListNewestFirstMarkUnreadAndLightTheMainIcon() throws IOException {
        // addUser returns the new user's id, which the friend requests target.
        String me = StandInServer.addUser("13100000201", PASSWORD, "阿达");
        StandInServer.bindDevice("13100000201", "868120300000201");
        StandInServer.addUser("13100000202", PASSWORD, "阿贝");
        StandInServer.addUser("13100000203", PASSWORD, "阿辰");
        // 阿贝 asks before 阿辰, so newest-first puts 阿辰 on top.
        friendRequest("13100000202", me);
        friendRequest("13100000203", me);
        MainActivity main = open(MainActivity.class, logIn("13100000201", PASSWORD));
        // The icon shows the pressed "no" state while messages are unread.
        assertEquals(R.mipmap.message_preesed_no, icon(main));
        // Drains the intents started so far, so the next started() returns the one from the icon
        // click.
        while (started(main) != null) { }
        ((TopTitle) main.findViewById(R.id.top_title)).getTitleIvRight().performClick();
        MessageActivity m = open(MessageActivity.class, started(main));
        // Opening the screen loads the list through /set/messagelist.
        assertEquals("/set/messagelist", last().path);
        ListView lv = (ListView) m.findViewById(R.id.activity_message_lv);
        // Rows carry the date of the request, and both requests were made today.
        String day = LocalDate.now().toString();
        assertEquals(Arrays.asList(day + "\n阿辰请求添加您为喵友", day + "\n阿贝请求添加您为喵友"), rows(lv));
        assertEquals(Arrays.asList(R.drawable.img_yuan_red, R.drawable.img_yuan_red), dots(lv));

        // once listed they are read: white dots, and the main screen's icon goes back to normal
        m = open(MessageActivity.class);
        // Reopening the list shows both rows with white dots, because the first listing marked
        // them read.
        assertEquals(Arrays.asList(R.drawable.img_yuan_white, R.drawable.img_yuan_white), dots((ListView) m.findViewById(R.id.activity_message_lv)));
        main = open(MainActivity.class, new Intent().putExtra("imei", "868120300000201"));
        // A fresh main screen start reads the unread state again and shows the normal icon.
        assertEquals(R.mipmap.message_normal, icon(main));
    }

    @Test
    public void feedbackIsSentListedAndPagedBack() {
        StandInServer.addUser("13100000211", PASSWORD, "阿反");
        logIn("13100000211", PASSWORD);
        FanKuiActivity f = open(FanKuiActivity.class);
        assertEquals("/set/yijianlist", last().path);
        ListView lv = (ListView) f.findViewById(R.id.list_item);
        assertEquals(0, rows(lv).size());
        // The request count before the click proves that an empty send makes no request.
        int sent = StandInServer.requests().size();
        click(f, R.id.tvsure);                              // nothing typed: nothing is sent
        settle();
        assertEquals(sent, StandInServer.requests().size());

        List<String> all = new ArrayList<>();
        // After send i the list shows the newest min(i, 10) entries in order. For example, at i =
        // 11, subList(1, 11) is 意见2 to 意见11.
        for (int i = 1; i <= 11; i++) {
            type(f, R.id.etSMS, "意见" + i);
            click(f, R.id.tvsure);
            settle();
            all.add("意见" + i);
            // settle must run before rows is read, since each send reloads the list
            // asynchronously.
            assertEquals(all.subList(Math.max(0, i - 10), i), rows(lv));
        }
        View mine = lv.getAdapter().getView(0, null, lv);       // the user's own entries stand on the user's (right) side
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvcontent).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tvcontent1).getVisibility());
        // The text of the last /set/addyijian request is the entry just sent.
        assertEquals("意见11", StandInServer.requests().stream().filter(r -> r.path.equals("/set/addyijian")).reduce((a, b) -> b).get().params.get("neirong"));
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) f.findViewById(R.id.etSMS)).getText().toString());

        f = open(FanKuiActivity.class);                     // the newest ten, the newest at the bottom
        lv = (ListView) f.findViewById(R.id.list_item);
        assertEquals(all.subList(1, 11), rows(lv));
        // The list is scrolled to the top first, since only a pull at the top loads earlier
        // entries.
        lv.setSelection(0);
        settle();
        pull(f.findViewById(R.id.pullToRefreshView), 300);  // pulling down at the top brings the earlier one
        // The earlier page is asked for with a non-empty id parameter.
        assertFalse(last().params.get("id").isEmpty());
        assertEquals(all, rows(lv));

        // refuseNext makes only the next /set/yijianlist request fail, which leaves the reopened
        // list empty until a pull.
        StandInServer.refuseNext("/set/yijianlist", null);  // the first load fails; pulling down loads the list
        f = open(FanKuiActivity.class);
        lv = (ListView) f.findViewById(R.id.list_item);
        assertEquals(0, rows(lv).size());
        pull(f.findViewById(R.id.pullToRefreshView), 300);
        assertEquals(all.subList(1, 11), rows(lv));
    }
}
