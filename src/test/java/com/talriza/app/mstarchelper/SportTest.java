/*
 * Exercises the sport screens under Robolectric against readings seeded straight into
 * StandInServer. It covers the home day view and its goal, step statistics and raw readings,
 * session records and their details, the interest grids, and failures and lifecycle changes during
 * loading. Each test registers its own phone through user(), which binds a watch id built from
 * that phone and logs in. Timestamps come from at(), counted from local midnight, so the expected
 * figures follow the day the tests run. Replies are awaited with settle(), toastAfter() or
 * waitFor() before anything is asserted.
 */
package com.talriza.app.mstarchelper;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;

import com.amap.api.interfaces.IPolyline;
import com.amap.api.maps2d.model.Polyline;
import com.github.mikephil.charting.charts.BarChart;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.bean.G6syundong;
import com.talriza.app.mstarchelper.bean.Mx_XingQu;
import com.talriza.app.mstarchelper.widget.WheelView2;

import org.achartengine.model.XYMultipleSeriesDataset;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The sport part: home, step statistics, sport records and interests, against the stand-in's readings. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {
    /**
     * Started once for the class; each test's own phone keeps its readings apart.
     */
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    /** A fresh user with a bound watch 8681203 + the phone's last 8 digits, logged in. */
    private static String user(String phone) {
        StandInServer.addUser(phone, PASSWORD, "运动");
        // The watch id is 8681203 plus the phone's last 8 digits: 13200000101 gives
        // 868120300000101, the imei later passed to MainActivity.
        StandInServer.bindDevice(phone, "8681203" + phone.substring(3));
        logIn(phone, PASSWORD);
        return phone;
    }

    private static LocalDate day(int daysAgo) { return LocalDate.now().minusDays(daysAgo); }

    /**
     * Local midnight of that day plus whole hours; at(0, 9) is 09:00 today, at(1, 18) 18:00
     * yesterday.
     */
    private static long at(int daysAgo, int hour) { return day(daysAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + hour * 3600000L; }

    /** The heights of a bar chart's bars. */
    private static double[] bars(android.app.Activity a, int chart) {
        // Only the chart's first data set is read; a chart with no data throws here.
        return ((BarChart) a.findViewById(chart)).getData().getDataSets().get(0).getValues().stream().mapToDouble(e -> e.getY()).toArray();
    }

    private static int firstSteps(ListView l) { return ((G6syundong) l.getAdapter().getItem(0)).getBushu(); }

    @Test
    public void homeShowsTheDayAgainstTheGoalAndEditsIt() {
        String me = user("13200000101");
        // A friend with 6300 steps today, ahead of the user's 3000, puts the user second.
        StandInServer.addUser("13200000111", PASSWORD, "跑友");
        StandInServer.addSteps("13200000111", at(0, 9), 6300);
        StandInServer.makeFriends(me, "13200000111");
        // Two readings of 1500 give today's 3000.
        StandInServer.addSteps(me, at(0, 8), 1500, 1500);
        // Yesterday's 12000 differs from today's figure, so paging a day back is visible in the
        // home texts.
        StandInServer.addSteps(me, at(1, 10), 12000);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("imei", "868120300000101"));
        View home = main.findViewById(R.id.frag);
        String shown = texts(home);
        // 3000 steps at the default 170 cm / 60 kg; the friend walked 6300 today
        assertTrue(shown, shown.matches("(?s).*3000.*131.56.*2.12.*第2名.*") && shown.contains("目标10000步"));
        // target holds the goal percentage: 3000 of the default 10000 is 30.
        assertEquals(30, (int) getField(home.findViewById(R.id.cbquan), "target"));

        main.getTopTitle().titleIvReturn.performClick();
        Dialog goal = ShadowDialog.getLatestDialog();
        goal.findViewById(R.id.btnsure).performClick();
        assertEquals("目标运动量不能为空", toast());
        ((android.widget.EditText) goal.findViewById(R.id.edtext)).setText("99999999999");
        goal.findViewById(R.id.btnsure).performClick();
        assertEquals("目标运动量过大", toast());
        ((android.widget.EditText) goal.findViewById(R.id.edtext)).setText("2500");
        goal.findViewById(R.id.btnsure).performClick();
        settle();
        assertEquals("2500", sent("/yundong/ydszupdate").get("bushu"));
        assertEquals("目标设置成功", toast());
        assertTrue(texts(home).contains("恭喜您已完成目标"));
        // Against a goal of 2500 the day's 3000 would be 120 percent; target stops at 100.
        assertEquals(100, (int) getField(home.findViewById(R.id.cbquan), "target"));

        click(main, R.id.ibLeft);
        settle();
        assertEquals(day(1).toString(), sent("/yundong/homepage").get("riqi"));
        assertTrue(texts(home).contains("12000"));
        click(main, R.id.ibRight);
        settle();
        assertEquals(day(0).toString(), sent("/yundong/homepage").get("riqi"));

        click(main, R.id.tvRiqi);                       // the picker opens on today; scroll its wheels to yesterday
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each offset is yesterday minus today for one field: usually 0, 0 and -1; on a month's
        // first day the month goes back one and the day moves up, for example from 1 to 31 is +30.
        int[] ids = {R.id.year, R.id.month, R.id.day}, back = {day(1).getYear() - day(0).getYear(),
                day(1).getMonthValue() - day(0).getMonthValue(), day(1).getDayOfMonth() - day(0).getDayOfMonth()};
        for (int i = 0; i < 3; i++) ((WheelView2) picker.findViewById(ids[i])).setCurrentItem(((WheelView2) picker.findViewById(ids[i])).getCurrentItem() + back[i]);
        picker.findViewById(R.id.btn_sure).performClick();
        settle();
        assertEquals(day(1).toString(), sent("/yundong/homepage").get("riqi"));
        assertTrue(texts(home).contains("12000"));
    }

    @Test
    public void stepStatisticsChartTheSumsAndListTheReadings() {
        String me = user("13200000102");
        int[] tens = new int[25];
        java.util.Arrays.fill(tens, 10);
        // 25 readings of 10 at 09:00 add up to 250.
        StandInServer.addSteps(me, at(0, 9), tens);
        StandInServer.addSteps(me, at(0, 15), 50);
        // Two days ago falls in the week and the month but not in today's hours.
        StandInServer.addSteps(me, at(2, 12), 1000);
        StepNumberActivity steps = open(StepNumberActivity.class, new Intent().putExtra("riqi", day(0).toString()));
        double[] hours = bars(steps, R.id.barChart1);
        assertEquals(250 + 50, hours[9] + hours[15], 0);
        // The week ends with today: two days ago is index 4 with 1000 and today is index 6 with
        // 300.
        assertArrayEquals(new double[]{0, 0, 0, 0, 1000, 0, 300}, bars(steps, R.id.barChart2), 0);
        // 1300 over 7 days is 185.7, shown as 185.
        assertTrue(texts(steps.findViewById(R.id.frag)).contains("日平均值:185\n总步数:1300"));
        click(steps, R.id.rbmonth);
        settle();
        assertEquals(1000, bars(steps, R.id.barChart2)[27], 0);
        // In the month view two days ago is index 27; 1300 over 30 days is 43.3, shown as 43.
        assertTrue(texts(steps.findViewById(R.id.frag)).contains("日平均值:43\n总步数:1300"));
        click(steps, R.id.rbyears);
        settle();
        // The reading from two days ago only counts toward the year total, and toward this month's
        // bar, when it falls in the same year and month as today.
        int sameYear = day(2).getYear() == day(0).getYear() ? 1000 : 0, sameMonth = day(2).getMonth() == day(0).getMonth() ? sameYear : 0;
        // Year bars are in units of 10000 steps, hence the scale-up and the 0.1 tolerance.
        assertEquals(300 + sameMonth, bars(steps, R.id.barChart2)[day(0).getMonthValue() - 1] * 10000, 0.1);
        assertTrue(texts(steps.findViewById(R.id.frag)).contains("总步数:" + (300 + sameYear)));

        click(steps, R.id.llstepTime);                  // every reading, newest first, 20 a page
        NumberStepActivity raw = open(NumberStepActivity.class, started(steps));
        ListView list = raw.findViewById(R.id.list);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(50, firstSteps(list));
        raw.onFooterRefresh(raw.findViewById(R.id.pullToRefreshView));
        settle();
        // 25 + 1 + 1 = 27 readings: the first page holds 20, and the footer refresh brings the
        // other 7.
        assertEquals(27, list.getAdapter().getCount());
        raw.onFooterRefresh(raw.findViewById(R.id.pullToRefreshView));
        settle();
        // A third page finds nothing and says so.
        assertEquals("没有更多数据了", toast());
        steps.findViewById(R.id.llstepDate).performClick(); // the days with steps
        list = open(NumberStepActivity.class, started(steps)).findViewById(R.id.list);
        // Days with steps: today and two days ago, today first with 300.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(300, firstSteps(list));
    }

    @Test
    public void sportRecordsListSessionsAndShowTheirDetails() {
        String me = user("13200000103");
        // A 30-minute type 2 session from 18:00 and a 10-minute type 3 session from 20:00, both
        // yesterday.
        String run = StandInServer.addSportSession(me, 2, at(1, 18), at(1, 18) + 1800000);
        StandInServer.addSportSession(me, 3, at(1, 20), at(1, 20) + 600000);
        // 1200 + 1300 = 2500 steps a minute into the first session.
        StandInServer.addSteps(me, at(1, 18) + 60000, 1200, 1300);
        for (int i = 0; i < 3; i++) {
            // Heart rates 100, 140 and 120 at 18:05, 18:15 and 18:25 average 120, with a maximum
            // of 140.
            StandInServer.addHeartRate(me, at(1, 18) + (5 + 10 * i) * 60000L, new int[]{100, 140, 120}[i]);
            // Track points go 0.009 degrees north each time, from 31 to 31.018; at about 111 km
            // per degree that is 2.0 km. The last value rises 8, 9, 10.
            StandInServer.addGps(me, at(1, 18) + (5 + 10 * i) * 60000L, 31 + 0.009 * i, 121, 8 + i);
        }
        SportsStatisticsActivity days = open(SportsStatisticsActivity.class, new Intent().putExtra("riqi", day(0).toString()));
        ExpandableListView ex = days.findViewById(R.id.exlist);
        // Under yesterday the 20:00 session comes before the 18:00 one, whose row shows the summed
        // 2500 steps and heart rate 120.
        assertTrue(texts(ex).matches("(?s).*" + day(1) + "\\s+20:00至\\s+20:10分.*18:00至\\s+18:30分\\s+详情 >\\s+步数 \\s+2500\\s+心率 \\s+120\\s+.*"));
        int flat = 3;                                   // today, yesterday, its 20:00 and 18:00 sessions
        // Child views count from the first visible row, so the flat position is shifted by it.
        ex.performItemClick(ex.getChildAt(flat - ex.getFirstVisiblePosition()), flat, 0);
        Intent detail = started(days);
        assertEquals(run, detail.getStringExtra("id"));

        SportDetailsActivity d = open(SportDetailsActivity.class, detail);
        String shown = texts(d.getWindow().getDecorView());    // 2 km of track at the default 60 kg
        assertTrue(shown, shown.matches("(?s).*" + day(1) + "\\s+18:00-18:30.*124.41千卡.*2.0千米.*30分钟.*最大心率\\s+140.*平均心率\\s+120\\s.*"));
        XYMultipleSeriesDataset chart = getField(d.getFragmentManager().findFragmentById(R.id.chartView), "mDataset");
        // Series 0 holds the heart rates, 140 at index 1; series 1 holds the values that rose 8,
        // 9, 10, so index 2 is 10.
        assertEquals(140, chart.getSeriesAt(0).getY(1), 0);
        assertEquals(10, chart.getSeriesAt(1).getY(2), 0);
        // the polylines on the map's overlay layer (map2d 5.2.0 internals: AMap.a.a.f.c), the last one the whole track
        Object line = ((java.util.List<?>) getField(getField(getField(getField(getField(d, "aMap"), "a"), "a"), "f"), "c")).stream()
                .filter(o -> o instanceof IPolyline).reduce((a, b) -> b).get();
        assertEquals(31.018, new Polyline((IPolyline) line).getPoints().get(2).latitude, 1e-5);

        click(d, R.id.ivleft);
        settle();
        // The 18:00 run is the first record, so stepping back is refused.
        assertEquals("已经是第一条记录了", toast());
        click(d, R.id.ivright);
        settle();
        assertTrue(texts(d.getWindow().getDecorView()).contains("20:00-20:10"));
        // The 20:00 session has no track points seeded, and its map is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.map).getVisibility());
    }

    @Test
    public void interestsTickAtMostFourAndSaveThem() {
        user("13200000104");
        ScreenActivity s = open(ScreenActivity.class, new Intent().putExtra("flag", true));
        GridView grid = s.findViewById(R.id.gvsport);
        assertEquals(12, grid.getAdapter().getCount());
        // Five taps on the first five cells; the fifth is refused with a toast.
        for (int i = 0; i < 5; i++) grid.performItemClick(grid.getChildAt(i), i, 0);
        assertEquals("最多只能设置4个兴趣", toast());
        click(s, R.id.btnsure);
        waitFor(() -> MApplication.share().getXingQu().size() == 4);
        // The ids go out joined by a comma and a space; sorting them keeps the check independent
        // of tick order.
        String[] ids = sent("/user/xingqu").get("ids").split(", ");
        java.util.Arrays.sort(ids);
        assertArrayEquals(new String[]{"1", "2", "3", "4"}, ids);
        assertTrue(s.isFinishing());
        // The names are joined in the order the app stored them.
        assertEquals("跑步健步骑行登山", MApplication.share().getXingQu().stream().map(Mx_XingQu::getcName).reduce("", String::concat));
    }

    @Test
    public void savedInterestsShowTickedInEveryCellAndStayWhenDone() throws Exception {
        // user() returns the phone, so the ids are saved for that user as a second phone, and the
        // app then logs in again before the screen opens.
        as(user("13200000105"), "/user/xingqu", "ids", "3, 4, 10, 11");
        logIn("13200000105", PASSWORD);
        ScreenActivity s = open(ScreenActivity.class, new Intent().putExtra("flag", true));
        GridView grid = s.findViewById(R.id.gvsport);
        grid.setSelection(11);                          // 9 of the 12 cells fit: scrolled down, cells are drawn again
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Children count from the first visible cell; cell index is id minus 1, as in the previous
        // test, so cell 9 is saved id 10 and cell 11 is an unsaved one.
        View swim = grid.getChildAt(9 - grid.getFirstVisiblePosition()), other = grid.getChildAt(11 - grid.getFirstVisiblePosition());
        assertEquals("游泳\n", texts(swim));
        assertTrue(((android.widget.Checkable) swim.findViewById(R.id.img)).isChecked());
        assertEquals("其他\n", texts(other));
        assertFalse(((android.widget.Checkable) other.findViewById(R.id.img)).isChecked());
        click(s, R.id.btnsure);
        waitFor(s::isFinishing);
        String[] ids = sent("/user/xingqu").get("ids").split(", ");
        java.util.Arrays.sort(ids);
        // Untouched, the saved four go out again; string order puts 10 and 11 before 3.
        assertArrayEquals(new String[]{"10", "11", "3", "4"}, ids);
    }

    @Test
    public void sportGridTogglesTheTappedCellsOwnPicture() {
        // Opened without any user; only the grid's own pictures are checked.
        SelectSportActivity a = open(SelectSportActivity.class);
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        View climb = grid.getChildAt(3).findViewById(R.id.iv_sport), last = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_sport);
        // The last cell's picture is kept to show that tapping climb leaves the other cells alone.
        int lastPicture = shadowOf(last.getBackground()).getCreatedFromResId();
        climb.performClick();
        assertEquals(R.mipmap.climb_mountain_checked, shadowOf(climb.getBackground()).getCreatedFromResId());
        assertEquals(lastPicture, shadowOf(last.getBackground()).getCreatedFromResId());
        climb.performClick();
        assertEquals(R.mipmap.climb_mountain_unchecked, shadowOf(climb.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sportRecordsSayWhenLoadingFailsAndSurviveLeavingWhileLoading() {
        String me = user("13200000106");
        String run = StandInServer.addSportSession(me, 2, at(1, 18), at(1, 18) + 1800000);
        StandInServer.addSportSession(me, 3, at(1, 20), at(1, 20) + 600000);
        SportsStatisticsActivity days = open(SportsStatisticsActivity.class, new Intent().putExtra("riqi", day(0).toString()));
        View pulled = days.findViewById(R.id.pullToRefreshView);
        // A refusal without a message shows the generic text; one with a message shows that
        // message instead.
        StandInServer.refuseNext("/yundong/list", null);
        assertEquals("网络请求失败", toastAfter(() -> pull(pulled, 300)));
        StandInServer.refuseNext("/yundong/list", "请稍后再试");
        assertEquals("请稍后再试", toastAfter(() -> pull(pulled, 300)));
        StandInServer.setDown("/yundong/list", true);   // no answer at all
        try {
            assertEquals("网络请求失败", toastAfter(() -> pull(pulled, 300)));
        } finally {
            StandInServer.setDown("/yundong/list", false);
        }
        int asked = StandInServer.requests().size();
        pull(pulled, 300);                              // the header let go each time: pulling again asks again
        // Exactly one new request per pull shows the header was let go after each failure.
        assertEquals(asked + 1, StandInServer.requests().size());

        org.robolectric.android.controller.ActivityController<SportDetailsActivity> c =
                org.robolectric.Robolectric.buildActivity(SportDetailsActivity.class, new Intent().putExtra("id", run)).setup();
        settle();
        synchronized (StandInServer.class) {            // a slow server: left while the next record loads
            click(c.get(), R.id.ivright);
            // The click and the pause, state save and stop all happen inside the block, before
            // settle() lets the next record's reply be handled.
            c.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        settle();
        // Once brought back, the screen shows the 20:00 session and still has its chart fragment.
        c.restart().start().resume();
        assertTrue(texts(c.get().getWindow().getDecorView()).contains("20:00-20:10"));
        assertNotNull(c.get().getFragmentManager().findFragmentById(R.id.chartView));
        synchronized (StandInServer.class) {            // closed while the earlier record loads
            click(c.get(), R.id.ivleft);
            // This time the screen is destroyed, not just stopped, before the earlier record's
            // reply; the final settle() lets that reply arrive afterwards.
            c.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void anEarlyPullAndAGoalWithoutTheDaysFiguresDoNotCrash() {
        String me = user("13200000107");
        StandInServer.addSteps(me, at(1, 9), 10, 20);
        NumberStepActivity raw;
        synchronized (StandInServer.class) {            // a slow server: pulled up before the first page is in
            raw = org.robolectric.Robolectric.buildActivity(NumberStepActivity.class, new Intent().putExtra("type", "day")).setup().get();
            // A negative dy drags up from near the bottom, pulling the footer before the first
            // page is in.
            pull(raw.findViewById(R.id.pullToRefreshView), -300);
        }
        settle();
        // Once everything settles the list holds two rows.
        assertEquals(2, ((ListView) raw.findViewById(R.id.list)).getAdapter().getCount());

        // The next homepage reply is refused, so the main screen opens without the day's figures.
        StandInServer.refuseNext("/yundong/homepage", null);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("imei", "868120300000107"));
        main.getTopTitle().titleIvReturn.performClick();           // a new goal while the day's figures are missing
        Dialog goal = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) goal.findViewById(R.id.edtext)).setText("2500");
        assertEquals("目标设置成功", toastAfter(() -> goal.findViewById(R.id.btnsure).performClick()));
        // The new goal still shows on the home fragment.
        assertTrue(texts(main.findViewById(R.id.frag)).contains("目标2500步"));
    }
}
