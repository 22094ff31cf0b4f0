/*
 * Shows a dialog with one cyclic wheel whose items and meaning depend on the type given to
 * setType: a fixed list of multiples of five, or a rotated number range built by KengDie. The
 * change listener reads that type on every scroll and stores the selection either as intervalText
 * (read with getText) or as tg (read with getTg). setType must be called after construction,
 * because the wheel is only looked up in initDialog. Until the wheel moves, getText returns "" and
 * tg stays null unless set directly.
 */
package com.talriza.app.mstarchelper.customView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;
import com.talriza.app.mstarchelper.ui.MViewUtils;
import com.talriza.app.mstarchelper.widget.ArrayWheelAdapter;
import com.talriza.app.mstarchelper.widget.OnWheelChangedListener;
import com.talriza.app.mstarchelper.widget.WheelView2;

public class ClockViewInterval extends BaseDialog {

	WheelView2 wvHour;
	TextView btncancel;
	TextView btnsure;
	TextView txtTime;
	TextView tvtitlber;
	String intervalText = "";
	KengDie kengDie = new KengDie();
	public ClockViewInterval(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.my_time, null);
		dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		initView(view);
		initDialog();
	}

	private String[] data = {"0","5","10","15","20","25","30"};
	
	/**
	 * Finds the views in the inflated layout, makes the wheel cyclic, and sizes its text and item
	 * height by screen density.
	 */
	public void initDialog() {

		btnsure = (TextView) view.findViewById(R.id.btnsure);
		btncancel = (TextView) view.findViewById(R.id.btncancel);
		txtTime = (TextView) view.findViewById(R.id.txtTime);
		wvHour = (WheelView2) view.findViewById(R.id.wvHour);
		tvtitlber=(TextView)view.findViewById(R.id.tvtitlber);
		wvHour.setCyclic(true);
		wvHour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
				Log.i("oldValue", oldValue + ">>>>newValue" + newValue);
				// the wheel's items start at bushu, so indices past the end wrap to the start of the range
                if ("data_tizhong".equals(getDataType())){
					// Index 0 holds bushu+40 and the values wrap past 120 back to 40, so 81 is
					// subtracted; e.g. bushu 70 at index 15 gives 125, stored as 44.
					if (bushu + newValue + 40 > 120) {
						setTg("" + ((bushu + newValue + 40) - 81));
					} else if (bushu + newValue + 40 >= 0) {
						setTg("" + ((bushu + newValue + 40)));
					}
				}else if ("data".equals(getDataType())){
					setText(newValue);
				}else if ("data_shengao".equals(getDataType())){

					// Same mapping over the 121 values from 80 to 200; e.g. bushu 100 at index 30
					// gives 210, stored as 89.
					if (bushu + newValue + 80 > 200) {
						setTg("" + ((bushu + newValue + 80) - 121));
					} else if (bushu + newValue + 80 >= 0) {
						setTg("" + ((bushu + newValue + 80)));
					}
				}
			}
		});
		int wstextsize = 0;
		int wshistht = 0;
		// Density buckets pick a text size and extra item height in dp; e.g. 240 dpi gives 15 and
		// 25, and a densityDpi of 0 or less leaves both at 0.
		int dpi = dm.densityDpi;
		if (dpi > 0 &&  dpi <= DisplayMetrics.DENSITY_LOW) {
			wstextsize = 9;
			wshistht = 15;
		} else if (DisplayMetrics.DENSITY_LOW < dpi && dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			wstextsize = 12;
			wshistht = 20;
		} else if (DisplayMetrics.DENSITY_MEDIUM < dpi && dpi <= DisplayMetrics.DENSITY_HIGH) {
			wstextsize = 15;
			wshistht = 25;
		} else if (dpi > DisplayMetrics.DENSITY_HIGH) {
			wstextsize = 18;
			wshistht = 30;
		}
		wstextsize = MViewUtils.dip2px(view.getContext(), wstextsize);
		wshistht = MViewUtils.dip2px(view.getContext(), wshistht);
		wvHour.TEXT_SIZE = wstextsize;
		wvHour.ADDITIONAL_ITEM_HEIGHT = wshistht;
	}

	public TextView getBtnsure() {
		return btnsure;
	}

	public TextView getBtncancel() {
		return btncancel;
	}

	
	
	/**
	 * The index matches the data array, whose entries step by 5, so index 3 stores "15".
	 */
	public void setText(int num){
		intervalText=""+(num*5);
	}
	
	public String getText(){
		return intervalText;
	}

	int bushu=0;
	/**
	 * Unknown type strings change nothing; for the range types, bushu is the offset of the first
	 * value shown and is kept for the listener's mapping.
	 */
	public void setType(String s,int bushur){
		
			if ("data".equals(s)){
			setDataType(s);
			wvHour.setAdapter(new ArrayWheelAdapter<String>(data));
			}else if ("data_tizhong".equals(s)) {
				setDataType(s);
				bushu = bushur;
				wvHour.setAdapter(new ArrayWheelAdapter<String>(kengDie.settizhong(bushu)));
			}else if ("data_shengao".equals(s)){
				setDataType(s);
				bushu = bushur;
				wvHour.setAdapter(new ArrayWheelAdapter<String>(kengDie.shengao(bushu)));
			}
	}
	
	public void setTb(String tb){
		tvtitlber.setText(tb);
	}

	private  String tg=null;
	private String dataType = null;
	DisplayMetrics dm = null;

	public String getTg() {
		return tg;
	}
	public void setTg(String tg) {
		this.tg = tg;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
