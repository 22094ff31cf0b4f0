/*
 * Lists the user's friends from a server and lets a long press delete one. Work is routed through
 * the Handler hd by message code: 0 requests the list, 1 draws the loaded datas into the ListView,
 * 2 sends a delete for friendsId, and 4 shows the server's info text. Network replies come back
 * through callBack, which parses them, stores datas and info in fields and then posts 1 or 4 to
 * hd. Views are therefore only touched from hd's handleMessage. A list load is requested from
 * initView and again from each onResume.
 */
package com.talriza.app.mstarchelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.AddFriendsActivity;
import com.talriza.app.mstarchelper.MainActivity;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootFragment;
import com.talriza.app.mstarchelper.bean.Useryonghu;
import com.talriza.app.mstarchelper.bean.datas;
import com.talriza.app.mstarchelper.dialog.ArrlyDialog;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class MastarFriendsFragment extends RootFragment {
	private TextView tv_tishi;
	/**
	 * Null until the first successful load. The adapter reads this field directly, and it is only
	 * attached after the field has been set.
	 */
	private List<Useryonghu> list = null;
	private MastarFriendsAdapter adapter;
	private MainActivity mActivity;
	private datas datas;
	private boolean isHaveFreinds;
	private String info;
	private ListView mListView;
	/**
	 * Set by the delete dialog just before message 2 is posted; message 2 reads it when building
	 * the request.
	 */
	private String friendsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mastar_friends, container, false);
		initView(view);
		return view;
	}

	private void initView(View v) {
		tv_tishi = (TextView) v.findViewById(R.id.tv_tishi);
		mActivity = (MainActivity) getActivity();
		mListView = (ListView) v.findViewById(R.id.mastra_friends_listview);
		sendMessage(0);

		// Only registers the long-press listener; nothing is deleted until the dialog is
		// confirmed.
		deleteFridens();

	}

	private void deleteFridens() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// adapter is non-null here, because rows exist only after message 1 has created
				// and attached it.
				final Useryonghu bean = adapter.getItem(position);
				final ArrlyDialog dialog = new ArrlyDialog(getActivity());
				dialog.setTvtitlber("提示");
				dialog.setTvmsg("是否要删除" + bean.getNicheng() + "喵友？");
				dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The id is kept in a field because message 2 is handled later and has no
						// other way to receive it.
						friendsId = bean.getUseryonghuid();
						sendMessage(2);
						dialog.dissmiss();
					}
				});
				dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dissmiss();
					}
				});
				dialog.show();
				// Returns false, reporting the long press as not consumed.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		sendMessage(0);
		super.onResume();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; posting here keeps view
	 * updates out of the network callbacks.
	 */
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getFriendsList();
				break;
			case 1:
				if (datas != null) {
					isHaveFreinds = datas.ishava();
					if (isHaveFreinds) {
						// When ishava is true, the right icon in the top bar is switched to the
						// red-point variant; otherwise the normal icon is shown.
						mActivity.getTopTitle().setTitleIvRight(R.mipmap.mastar_friend_red_point);
					} else {
						mActivity.getTopTitle().setTitleIvRight(R.mipmap.mastar_friend_normal);
					}
					list = datas.getYonghulist();
					// An empty list shows the hint text, which opens AddFriendsActivity when
					// tapped.
					if (list.size() == 0) {
						tv_tishi.setVisibility(View.VISIBLE);
						tv_tishi.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(mActivity, AddFriendsActivity.class));
							}
						});
					} else {
						tv_tishi.setVisibility(View.GONE);
					}
					// A fresh adapter is made on each load; it reads whichever list the field
					// holds at that time.
					adapter = new MastarFriendsAdapter();
					mListView.setAdapter(adapter);
					mListView.requestFocus();
				}
				break;

			case 2:
				showHd("数据加载中...");
				// Deletes friendsId; the reply is handled under request code 1001.
				OkHttp.enqueue("https://api.example:8081/haoyou/del",
						new FormBody.Builder().add("jiekounum", "1").add("token", app.getShareToken())
								.add("friendid", friendsId).build(),
						callBack(1001));
				break;
			case 4:
				MTextUtils.showInfo(context, info);
				// Only this exact text triggers a reload, so a failed delete or a failed list load
				// just shows its message.
				if (info.equals("好友删除成功")) {
					getFriendsList();
				}
				break;
			}
		};
	};

	/**
	 * Uses a new Message each time; its what value selects the branch in hd.
	 */
	private void sendMessage(int what) {
		Message message = new Message();
		message.what = what;
		hd.sendMessage(message);
	}

	private void getFriendsList() {
		showHd("数据加载中...");
		OkHttp.enqueue("https://api.example:8081/haoyou/list",
				new FormBody.Builder().add("jiekounum", "1").add("token", app.getShareToken()).build(), callBack(1000));
	}

	/**
	 * Builds a callback for either request: 1000 for the list, 1001 for a delete. Both success and
	 * failure hide the progress indicator first.
	 */
	public CallBack callBack(final int requestCode) {
		return new CallBack() {

			@Override
			public void onFailure(Call call, IOException e) {
				super.onFailure(call, e);
				hideHd();

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				hideHd();
				// The body is read before the status check; an unsuccessful HTTP status then posts
				// no message at all.
				String ress = response.body().string();
				Log.i("tag:", ress);
				if (response.isSuccessful()) {
					if (1000 == requestCode) {
						NetBean<datas, datas> responseT = new BeanUtils<datas, datas>(context, ress,
								new TypeToken<NetBean<datas, datas>>() {
								}.getType()).getNetBean();
						if (responseT.isOk()) {
							datas = responseT.getData();
							info = responseT.getInfo();
							sendMessage(1);
						} else {
							info = responseT.getInfo();
							sendMessage(4);
						}
					}
					// Success and failure of a delete both go to message 4; the text of info then
					// decides whether the list reloads.
					if (1001 == requestCode) {
						NetBean<String, String> responseT = new BeanUtils<String, String>(context, ress,
								new TypeToken<NetBean<String, String>>() {
								}.getType()).getNetBean();
						if (responseT.isOk()) {
							info = responseT.getInfo();
							sendMessage(4);
						} else {
							info = responseT.getInfo();
							sendMessage(4);
						}
					}

				}
			}
		};
	}

	public class MastarFriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Useryonghu getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Panel p;

			// Recycled rows reuse the Panel kept in the view's tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.inflate_mastar_friend_item, null);
				p = new Panel(convertView);
				convertView.setTag(p);
			} else {
				p = (Panel) convertView.getTag();
			}

			final Useryonghu bean = getItem(position);
			p.tv_name.setText(bean.getNicheng());
			String url = bean.getTouxiang();
			// The avatar path from the bean is appended to the server base address. The default
			// avatar shows while loading and on error, and the image is center-cropped and made
			// circular.
			Glide.with(getActivity()).load("https://api.example:8081/" + url).centerCrop()
					.placeholder(R.mipmap.default_avatar).crossFade().error(R.mipmap.default_avatar)
					.transform(new GlideCircleTransform(getActivity())).into(p.iv_avatar);
			return convertView;
		}

	}

	/**
	 * Holds the row views, found once per inflated row.
	 */
	static class Panel extends BasePanel {
		RelativeLayout rl_avatar_bg;
		ImageView iv_avatar;
		TextView tv_name;

		public Panel(View view) {
			super(view);
			rl_avatar_bg = (RelativeLayout) view.findViewById(R.id.rl_avatar_bg);
			iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);

			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}
	}
}
