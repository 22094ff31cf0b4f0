package com.talriza.app.mstarchelper.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.ui.MViewUtils;
import com.talriza.app.mstarchelper.widget.ArrayWheelAdapter;
import com.talriza.app.mstarchelper.widget.WheelView2;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 闹钟时间选择：时、分两个滚轮。编辑闹钟时从 MApplication 里的时间（"HH:mm"）开始，否则从现在开始。
 */
public class MyTimePicker extends LinearLayout {

	private WheelView2 wvHour;
	private WheelView2 wvMinute;

	public MyTimePicker(Context context) {
		this(context, null);
	}

	public MyTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		wvHour = addWheel(numbers(24));
		TextView colon = new TextView(context);
		colon.setText(":");
		colon.setTextSize(20);
		addView(colon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		wvMinute = addWheel(numbers(60));

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String time = MApplication.share().getTime();
		if (time != null) {
			Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(time);
			if (m.find()) {
				hour = Integer.parseInt(m.group(1));
				minute = Integer.parseInt(m.group(2));
			}
			// 只用一次，新建闹钟时不再带上旧时间
			MApplication.share().setTime(null);
		}
		wvHour.setCurrentItem(hour);
		wvMinute.setCurrentItem(minute);
	}

	private WheelView2 addWheel(String[] items) {
		WheelView2 wheel = new WheelView2(getContext());
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCyclic(true);
		int margin = MViewUtils.dip2px(getContext(), 16);
		LayoutParams lp = new LayoutParams(MViewUtils.dip2px(getContext(), 80), LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, 0, margin, 0);
		addView(wheel, lp);
		return wheel;
	}

	private static String[] numbers(int count) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.format(Locale.US, "%02d", i);
		}
		return items;
	}

	/** 今天的日期加上所选的时、分（秒为 0） */
	public Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, wvHour.getCurrentItem());
		calendar.set(Calendar.MINUTE, wvMinute.getCurrentItem());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
