/*
 * Builds an alert dialog with five cyclic wheels for year, month, day, hour and minute, starting
 * from the given time or from now. The year wheel spans ten years either side of the start year.
 * Changing year or month rebuilds the day wheel with that month's real length. The positive button
 * formats the wheel positions as "yyyy-MM-dd HH:mm" for the listener, which must be set before the
 * user confirms.
 */
package com.talriza.app.mstarchelper.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.ui.MViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期+时间选择对话框（年、月、日、时、分五个滚轮），确定时回传 "yyyy-MM-dd HH:mm"。
 */
public class DateTimeDialog {

	public interface DateTimeChange {
		void onDateTimeChange(String dateTime);
	}

	private final Activity activity;
	private DateTimeChange dateTimeChange;
	private WheelView2 wvYear, wvMonth, wvDay, wvHour, wvMinute;
	/**
	 * First year on the year wheel; index i on that wheel means startYear + i, both when reading
	 * and when formatting.
	 */
	private int startYear;

	public DateTimeDialog(Activity activity) {
		this.activity = activity;
	}

	public void setOnDateTimeChanged(DateTimeChange dateTimeChange) {
		this.dateTimeChange = dateTimeChange;
	}

	/** time 为 "" 时从现在开始，否则为 "yyyy-MM-dd HH:mm" */
	public void init(String time) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Empty or malformed input throws ParseException, which leaves the calendar at the
			// current time.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time));
		} catch (ParseException e) {
			// 为空或格式不对就从现在开始
		}
		MApplication.share().setTime(null);
		int year = calendar.get(Calendar.YEAR);
		// For example, "2024-03-15 08:30" gives a year wheel from 2014 to 2034 with 2024 at index
		// 10.
		startYear = year - 10;

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = MViewUtils.dip2px(activity, 8);
		layout.setPadding(pad, pad, pad, pad);
		wvYear = addWheel(layout, new NumericWheelAdapter(startYear, year + 10), "年", 3);
		wvMonth = addWheel(layout, new ArrayWheelAdapter<String>(numbers(1, 12)), "月", 2);
		wvDay = addWheel(layout, new ArrayWheelAdapter<String>(numbers(1, 31)), "日", 2);
		wvHour = addWheel(layout, new ArrayWheelAdapter<String>(numbers(0, 23)), "时", 2);
		wvMinute = addWheel(layout, new ArrayWheelAdapter<String>(numbers(0, 59)), "分", 2);

		wvYear.setCurrentItem(year - startYear);
		// Calendar months are 0-based, which matches the index of "01".."12" on the month wheel.
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		// Runs before the day is set so the day wheel already has this month's length. No
		// listeners are attached yet, so the setCurrentItem calls here notify no one.
		updateDays();
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		wvHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		wvMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Only year and month change the number of days, so only they get the updater. For
		// example, moving from March 31 to February 2023 trims the day to index 27, the 28th.
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);

		new AlertDialog.Builder(activity)
				.setTitle("选择时间")
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String dateTime = String.format(Locale.US, "%d-%02d-%02d %02d:%02d",
								startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem() + 1,
								wvDay.getCurrentItem() + 1, wvHour.getCurrentItem(), wvMinute.getCurrentItem());
						dateTimeChange.onDateTimeChange(dateTime);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** 按所选年月设置"日"的天数 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Uses day 1 so the date is valid in every month; getActualMaximum then gives 28 to 31,
		// for example 29 for February 2024.
		c.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day where it still exists, otherwise moves to the month's last day.
		int day = Math.min(wvDay.getCurrentItem(), days - 1);
		wvDay.setAdapter(new ArrayWheelAdapter<String>(numbers(1, days)));
		wvDay.setCurrentItem(day);
	}

	private WheelView2 addWheel(LinearLayout layout, WheelAdapter adapter, String unit, int weight) {
		WheelView2 wheel = new WheelView2(activity);
		wheel.setAdapter(adapter);
		wheel.setCyclic(true);
		// Replaces the wheel's default sizes of 18 dp and 20 dp before the wheel is measured.
		wheel.TEXT_SIZE = MViewUtils.dip2px(activity, 16);
		wheel.ADDITIONAL_ITEM_HEIGHT = MViewUtils.dip2px(activity, 16);
		// Zero width with a weight shares the row by weight: the year wheel gets 3 parts and each
		// other wheel 2, while each unit label takes only its text width.
		layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		TextView tv = new TextView(activity);
		tv.setText(unit);
		tv.setGravity(Gravity.CENTER);
		layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return wheel;
	}

	/** "01".."31" 这样的两位数字 */
	static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = String.format(Locale.US, "%02d", i);
		}
		return items;
	}
}
