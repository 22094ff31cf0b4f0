/*
 * Lists Wi-Fi entries, one row each, showing the entry's mingcheng and a "已连接" label visible only
 * when its status is "1". getView reuses recycled rows through the Panel stored as the view tag.
 */
package com.talriza.app.mstarchelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriza.app.monitor.data.Log;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.bean.WifiAlassListBean;

import java.util.ArrayList;

/**
 * wifi.列表适配
 */
public class WifiDataAdapter extends BaseAdapter {
	ArrayList<WifiAlassListBean> list =new ArrayList<>();
	public Context context;

	public WifiDataAdapter(Context context, ArrayList<WifiAlassListBean> data) {
		this.context = context;
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Panel p;
		WifiAlassListBean data =list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_wifi, null);
			p = new Panel(convertView);
			convertView.setTag(p);
		} else {
			p = (Panel) convertView.getTag();
		}
		// A null entry skips both setters, so a recycled row keeps the name and label of its
		// previous entry.
		if(data != null){
			p.setName(data.getMingcheng());
			if("1".equals(data.getStatus())){
				p.setshezhi(true);
			}else{
				p.setshezhi(false);
			}
		}
		return convertView;
	}
	class Panel extends BasePanel {
		TextView tvname,tvzhuangtai;

		public Panel(View v) {
			super(v);
			tvname=(TextView) v.findViewById(R.id.tvname);
			tvzhuangtai=(TextView) v.findViewById(R.id.tvzhuangtai);
		}
		public void setName(String name) {
			Log.i("tag>>>>",name);
			// Concatenating with "" turns a null name into the text "null" rather than failing.
			this.tvname.setText(""+name);
		}
		public void setshezhi(boolean zhuangtai) {
				// The text is always the same; only the visibility changes, and GONE also frees
				// the label's space in the row.
				tvzhuangtai.setText("已连接");
				if(zhuangtai){
					tvzhuangtai.setVisibility(View.VISIBLE);
				}else{
					tvzhuangtai.setVisibility(View.GONE);
				}
		}
	}

}
