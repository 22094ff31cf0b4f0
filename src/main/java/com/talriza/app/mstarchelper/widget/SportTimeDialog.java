/*
 * Shows a year, month and day picker dialog built from three WheelView2 wheels and reports the
 * chosen date through a DateTimeChange callback. init reads a starting date, or uses today, and
 * fills the wheels. It then registers listeners that rebuild the day wheel's range whenever the
 * year or month changes, so the range matches the month length and leap years. Finally it shows
 * the dialog and sets the wheel text size from screen density. setOnDateTimeChanged must be called
 * before the confirm button is pressed. settb works only after init has looked up the title view.
 */
package com.talriza.app.mstarchelper.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.ui.MViewUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SportTimeDialog extends BaseDialog {
	// 与调用方通信的接口，确认时回传所选日期
	public interface DateTimeChange {
		void onDateTimeChange(String sportTime);
	}

	// 设置日期选择回调
	public void setOnDateTimeChanged(DateTimeChange dateTimeChanged) {
		this.dateTimeChange = dateTimeChanged;
	}

	/**
	 * Stays null until setOnDateTimeChanged is called; the confirm handler calls it without a
	 * check.
	 */
	private DateTimeChange dateTimeChange;
	private Context context;
	/**
	 * month holds a zero-based value (0 means January) so that it can be used directly as the
	 * month wheel index.
	 */
	int year, month, day;
	Calendar calendar;
	DisplayMetrics dm = null;
	public boolean isShow = false;
	TextView tvtitlber;
	/**
	 * END_YEAR is read once, when the class loads. The year wheel index is year - START_YEAR, so
	 * 2016 maps to index 99.
	 */
	private static int START_YEAR = 1917, END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	public SportTimeDialog(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_sport_time,
				null);
		 dm = new DisplayMetrics();
		// These metrics are read at the end of init to choose the wheel font size.
		dm =context.getApplicationContext().getResources().getDisplayMetrics();
	}

	/**
	 * The isShow parameter selects the format: true expects "2016年5月1日", false expects
	 * "2016-05-01". Either way "2016-05-01" gives year 2016, month 4 and day 1. Malformed text
	 * throws NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	public void init(String timeDate, boolean isShow) {
		// Only the empty string selects today; a null timeDate fails this test and then throws on
		// split.
		if ("".equals(timeDate)) {
			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
		} else {
			if (isShow) {
				String[] sq = timeDate.split("年");
				year = Integer.valueOf(sq[0]);
				String sqa = sq[1];
				String[] sqa1 = sqa.split("月");
				month = Integer.valueOf(sqa1[0]);
				// The text holds 1 to 12, but the month wheel uses adapter values 1 to 12, where
				// index 0 is January.
				month = month - 1;
				String sqa2 = sqa1[1];
				String[] sqa3 = sqa2.split("日");
				day = Integer.valueOf(sqa3[0]);
				MApplication.share().setTime(null);

			} else {
				String[] sq = timeDate.split("-");
				year = Integer.valueOf(sq[0]);
				month = Integer.valueOf(sq[1]);
				month = month - 1;
				day = Integer.valueOf(sq[2]);
				MApplication.share().setTime(null);

			}

		}

		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		// Months are stored as strings and looked up with String.valueOf(month + 1). February is
		// in neither list and falls through to the leap-year test.
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		final WheelView2 wv_year = (WheelView2) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		final WheelView2 wv_month = (WheelView2) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);

		// 日
		final WheelView2 wv_day = (WheelView2) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		// day is one-based, so its wheel index is day - 1.
		wv_day.setCurrentItem(day - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
				// newValue is the wheel index, so adding START_YEAR turns it back into a calendar
				// year for the leap-year test.
				int year_num = newValue + START_YEAR;
				int index = wv_day.getCurrentItem();
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big
						.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					// setAdapter runs before setCurrentItem so that the clamped index is checked
					// against the new day range. Indexes are zero-based, so a clamp to 29 means
					// day 30, 28 means day 29 and 27 means day 28.
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					if (index > 31) {
						index = 31;
					}

				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if (index > 29) {
						index = 29;
					}
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						if (index > 28) {
							// Example: February 29 is index 28; moving the year to 2017 clamps it
							// to 27, which is February 28.
							index = 28;
						}
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						if (index > 27) {
							index = 27;
						}
					}
				}
				wv_day.setCurrentItem(index);
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
				// Example: day 31 (index 30) followed by a change to April clamps below to index
				// 29, which is April 30.
				int month_num = newValue + 1;
				int index = wv_day.getCurrentItem();
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					if (index > 31) {
						index = 31;
					}

				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if (index > 29) {
						index = 29;
					}
				} else {
					// The leap-year test reads the year from the year wheel's current index,
					// because this listener only receives the month.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						if (index > 28) {
							index = 28;
						}
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						if (index > 27) {
							index = 27;
						}
					}
				}

				wv_day.setCurrentItem(index);

			}
		};
		// The listeners are added after the initial setCurrentItem calls, so they do not run for
		// the starting positions.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		
		
	// tvtitlber is assigned only here, so settb called before init throws NullPointerException.
	tvtitlber=	(TextView) view.findViewById(R.id.tvtitlber);
		
	
	
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String dateTime;
				// The "00" pattern pads to two digits, so month 5 is written as "05".
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				// The same isShow used for parsing chooses the output. Indexes 99, 4 and 0 give
				// "2016年05月01日", or "2016-05-01" when isShow is false.
				if (isShow) {
					dateTime = (wv_year.getCurrentItem() + START_YEAR) + "年"
							+ decimal.format((wv_month.getCurrentItem() + 1))
							+ "月"
							+ decimal.format((wv_day.getCurrentItem() + 1))
							+ "日";
				} else {
					dateTime = (wv_year.getCurrentItem() + START_YEAR) + "-"
							+ decimal.format((wv_month.getCurrentItem() + 1))
							+ "-"
							+ decimal.format((wv_day.getCurrentItem() + 1));

				}
				Log.d("div", "***********");
				Log.d("dateTime:", dateTime);
				// Confirming only calls the callback; the dialog is not dismissed in this handler.
				dateTimeChange.onDateTimeChange(dateTime);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();

		// 根据屏幕密度来指定字体大小
		int textSize = 0;
		// LOW (120) or below gives 9, up to MEDIUM (160) gives 12, up to HIGH (240) gives 15, and
		// above that gives 18. A dpi of 0 or less leaves 0.
		int dpi = dm.densityDpi;
		if (0 < dpi && dpi <= DisplayMetrics.DENSITY_LOW) {
			textSize = 9;
		} else if (DisplayMetrics.DENSITY_LOW < dpi && dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			textSize = 12;
		} else if (DisplayMetrics.DENSITY_MEDIUM < dpi && dpi <= DisplayMetrics.DENSITY_HIGH) {
			textSize = 15;
		} else if (DisplayMetrics.DENSITY_HIGH < dpi) {
			textSize = 18;
		}
		// The chosen size is passed through MViewUtils.dip2px before it is given to the wheels.
		textSize = MViewUtils.dip2px(view.getContext(), textSize);
		wv_year.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;

	}

	/**
	 * Depends on init having run first, because init looks up tvtitlber.
	 */
	public void settb(String tb) {
		
		tvtitlber.setText(tb);
	}
}
