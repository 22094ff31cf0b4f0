/*
 * Lists recorded step data in pages, either per entry ("day") or per date ("zhou"), as chosen by
 * the intent's type extra. initData queues message 0 or 2, whose handler case posts the first
 * request with an empty cursor. Both endpoints reply through callBack(1000) and are parsed as
 * lists of G6syundong. Pulling down reloads the first page, and message 1 replaces the adapter;
 * pulling up sends the last row's id or date as the cursor, and message 4 appends the page.
 * Failures queue message 3, which shows info and closes both refresh indicators.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.adapter.NumberStepAdapter;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6syundong;
import com.talriza.app.mstarchelper.ui.PullToRefreshView;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class NumberStepActivity extends RootActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	NumberStepAdapter adapter;
	ListView list;
	TopTitle topTitle;
	String type = "" ;
	String time = "";

	/**
	 * Replaced by each OK reply, so after an append it holds only the latest page, and the next
	 * footer cursor comes from that page's last row.
	 */
	ArrayList<G6syundong> sportList = new ArrayList<G6syundong>();
	String zhouyue = "";
	/**
	 * Set by getList and cleared by addList; the reply branch reads it to append via message 4 or
	 * rebuild via message 1.
	 */
	private boolean isAdd = false;
	private int yeshu = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_step);
		type = getIntent().getStringExtra("type");
		time = getIntent().getStringExtra("time");
		initview();
		initData();
	}

	public void initview(){
		topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitleContent("所有已记录数据");
		topTitle.setTitleReturn(true,this,false);
		list = (ListView) findViewById(R.id.list);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
	}
	public void initData(){
		if ("day".equals(type)){
			sendMessage(0);
		}else if("zhou".equals(type)){
			sendMessage(2);
		}
	}
	private void sendMessage(int what){
		Message message = new Message();
		message.what = what;
		hd.sendMessage(message);
	}
	private void getlistSport(String id){
		showHd("数据加载中...");
		OkHttp.enqueue("https://platform.example:8081/yundong/yundongershilist",new FormBody.Builder()
						.add("jiekounum", "1")
						.add("token",app.getShareToken())
						.add("id", id)
						.build(),
				callBack(1000)
		);
	}
	private void getzhouyue(String riqi){
		showHd("数据加载中...");
		OkHttp.enqueue("https://platform.example:8081/yundong/yundongershilist2",new FormBody.Builder()
						.add("jiekounum", "1")
						.add("token",app.getShareToken())
						.add("riqi",riqi)
						.build(),
				callBack(1000)
		);
	}
	private static final int GET_SPORT_DAY = 1000;
	public CallBack callBack(final int requestCode){
		return new CallBack() {
			@Override
			public void onFailure(Call call, IOException e) {
				super.onFailure(call, e);
				hideHd();
				info = "网络请求失败";
				// Failure is reported through the shared info text and message 3, which also stops
				// any running refresh animation.
				sendMessage(3);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				hideHd();
				String ress = response.body().string();
				Log.i("数据",ress);
				if (response.isSuccessful()) {
					if(GET_SPORT_DAY==requestCode) {
						NetBean<G6syundong,G6syundong> responseT = new BeanUtils<G6syundong,G6syundong>(context,ress,new TypeToken<NetBean<G6syundong,G6syundong>>(){}.getType()).getNetBean();
						if(responseT.isOk()){
							sportList=responseT.getDatas();
							if (isAdd) {
								sendMessage(4);
							} else {
								sendMessage(1);
							}
						}else{
							info=responseT.getInfo();
							sendMessage(3);
						}
					}
				} else {
					info = "网络请求失败";
					sendMessage(3);
				}
			}
		};
	}
	String info = "";//请求失败信息
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					getlistSport("");
					break;
				case 1:{
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					adapter = new NumberStepAdapter(context, sportList);
					list.setAdapter(adapter);
				}break;
				case 2:
					getzhouyue("");
					break;
				case 3:{
					MTextUtils.showInfo(context,info);
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
				}
					break;
				case 4: {
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					adapter.addData(sportList);
					list.setAdapter(adapter);
					list.setSelection(sportList.size() - 1);
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		};
	};
	PullToRefreshView pullToRefreshView = null;
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		addList();
		Log.w("滑动类型", "下拉刷新");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getList();
		Log.w("滑动类型", "上拉加载更多");
	}
	private void getList() {
		isAdd = sportList.size() > 0;//还没有数据时没有可接着加载的，列表等第一页
		if (!isAdd) {
			// With no rows there is no cursor to send, so the footer indicator is closed at once
			// and no request goes out.
			pullToRefreshView.onFooterRefreshComplete();
		}
		if ("day".equals(type)){
			if (sportList.size() != 0 && sportList.size() > 0) {
				// Example: with 20 rows from the last page, the id of the row at index 19 is sent
				// as the cursor for the next page.
				getlistSport(sportList.get(sportList.size() - 1).getG6ssyundongid());
			}
		}else if("zhou".equals(type)){
			if (sportList.size() != 0 && sportList.size() > 0) {
				getzhouyue(sportList.get(sportList.size() - 1).getRiqi());
			}
		}
		Log.e("头部", "下拉刷新");
	}

	private void addList() {
		// A header pull always restarts from the first page, so its reply builds a fresh adapter
		// instead of appending.
		isAdd = false;
		Log.e("头部", "上拉");
		if ("day".equals(type)){
			getlistSport("");
		}else if("zhou".equals(type)){
			getzhouyue("");
		}
	}
}
