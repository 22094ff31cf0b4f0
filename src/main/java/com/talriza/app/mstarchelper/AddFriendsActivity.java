/*
 * Builds a screen whose list header holds four rows that open other friend-finding screens, and
 * whose rows show entries loaded from the daiquerenlist endpoint, each with accept and ignore
 * buttons. Network callbacks never touch views; they store results in the fields list, info,
 * friendsId and zhuangtai and post an integer code to the Handler hd. The handler then updates
 * views or starts the follow-up request. A reload is posted on creation, on each
 * onResumeFragments, on a JPUSH_RELOAD broadcast and after each accept or ignore result. The
 * contacts and location screens open only once the matching runtime permissions are granted.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.Useryonghudaiqueren;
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

public class AddFriendsActivity extends RootActivity implements View.OnClickListener {
    private RelativeLayout rlNumber, rlPhone, rlCity, rlInterests;
    private TopTitle topTitle;
    private ListView mListView;
    /**
     * Replaced as a whole by each successful type-1000 response and read directly by
     * AddFriendsAdapter. It stays null until the first load, which is why getCount maps null to
     * zero rows.
     */
    private List<Useryonghudaiqueren> list;
    private AddFriendsAdapter adapter;
    private TextView tv_new_friends;
    /**
     * Server message text, written by the callback just before it posts message 4 or 6 and read by
     * the handler for that message.
     */
    private String info;
    private View view;
    /**
     * "1" for accept and "2" for ignore, set by the row buttons before message 2. It is sent as a
     * form field and read again when the type-1001 response arrives, to choose between message 4
     * and message 5.
     */
    private String zhuangtai;
    /**
     * User id sent as friendid in the confirm request; the row buttons overwrite it just before
     * posting message 2.
     */
    private int friendsId;
    /**
     * Registered in initView and unregistered in onDestroy, so each created activity registers it
     * exactly once and must release it once.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JPUSH_RELOAD")) {
                sendMessage(0);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, because the four header rows are only looked up
        // inside addListViewHeadView; reversing the calls would set listeners on null fields.
        initView();
        initTopTitle();
        initListener();

    }

    private void initView() {
        setContentView(R.layout.activity_add_friends);
        mListView = (ListView) findViewById(R.id.listView);
        view = findViewById(R.id.view);
        addListViewHeadView();
        IntentFilter intentFilter = new IntentFilter("JPUSH_RELOAD");
        registerReceiver(receiver, intentFilter);
        // onResumeFragments also posts message 0, so opening the screen queues two list requests.
        sendMessage(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void addListViewHeadView() {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_headview, null);
        rlNumber = (RelativeLayout) view.findViewById(R.id.rl_add_friends_by_num);
        rlPhone = (RelativeLayout) view.findViewById(R.id.rl_add_friends_by_phone);
        rlCity = (RelativeLayout) view.findViewById(R.id.rl_add_friends_by_city);
        rlInterests = (RelativeLayout) view.findViewById(R.id.rl_add_friends_by_interest);
        tv_new_friends = (TextView) view.findViewById(R.id.tv_new_friends);
        // Inflated with a null parent, the header is attached here. Setting a null adapter shows
        // it with no data rows until message 1 installs AddFriendsAdapter.
        mListView.addHeaderView(view);
        mListView.setAdapter(null);
    }

    private void initTopTitle() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleReturn(true, this, false);
        topTitle.setTitleContent("添加好友");
    }

    private void initListener() {
        rlNumber.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlInterests.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
    }


    // 0: reload pending list, 1: show list, 2: confirm/ignore request, 4/5: result info, 6: empty list
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getDaiQueRenList();
                    break;
                case 1:
                    // Message 1 is only posted when list is non-null, so size() is safe. An empty
                    // list hides the "new friends" label and the view divider, while a non-empty
                    // one shows them.
                    if (list.size() > 0) {
                        tv_new_friends.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        tv_new_friends.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }
                    // A fresh adapter is built on every load instead of notifying the old one; it
                    // reads the current list field, so the rows always match the latest response.
                    adapter = new AddFriendsAdapter();
                    mListView.setAdapter(adapter);
                    mListView.requestFocus();
                    break;
                case 2:
                    showHd("加载数据中...");
                    // Sends the token, the chosen friendsId and zhuangtai; the reply goes to
                    // callBack(1001), which posts message 4 or 5.
                    OkHttp.enqueue("https://server.example:8081/haoyou/haoyouqueren", new FormBody.Builder()
                                    .add("jiekounum", "1")
                                    .add("token", app.getShareToken())
                                    .add("friendid", friendsId + "")
                                    .add("zhuangtai", zhuangtai)
                                    .build(), callBack(1001)
                    );
                    break;
                case 4:
                    MTextUtils.showInfo(context, info);
                    // After showing the server's message, the list is fetched again so the rows
                    // follow the server state once the entry is handled.
                    getDaiQueRenList();
                    break;
                case 5:
                    MTextUtils.showInfo(context, "已忽略该喵友");
                    getDaiQueRenList();
                    break;
                case 6:
                    // Reached when the list response is ok but carries no datas. The label is
                    // hidden only when the server info contains the substring 没有; any other text
                    // keeps it visible.
                    if (info.contains("没有")) {
                        tv_new_friends.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    } else {
                        tv_new_friends.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private void sendMessage(int what) {
        // Every call posts to hd's queue, so even codes sent from inside handleMessage run later,
        // not recursively.
        Message message = new Message();
        message.what = what;
        hd.sendMessage(message);
    }

    @Override
    protected void onResumeFragments() {
        // Reloads on every return to the screen, so changes made in the screens opened from the
        // header show up here.
        sendMessage(0);
        super.onResumeFragments();
    }

    private void getDaiQueRenList() {
        showHd("加载数据中...");
        OkHttp.enqueue("https://server.example:8081/haoyou/daiquerenlist", new FormBody.Builder().add("jiekounum", "1").add("token", app.getShareToken()).build(), callBack(1000));
    }

    private void initGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is checked before any permission. With the provider off, only a toast appears and no
        // permission dialog is shown.
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "请打开GPS定位功能", Toast.LENGTH_SHORT).show();
        } else {
            checkGPS();
        }
    }

    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    public void openPhoneFriends() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The user's answer comes back through onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            Intent intent = new Intent(this, PhoneFriendsActivity.class);
            startActivity(intent);
        }
    }

    private void checkGPS() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, CityFriendsActivity.class));
        } else {
            // The literal 2 is the request code that onRequestPermissionsResult matches to open
            // CityFriendsActivity.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, PhoneFriendsActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "通讯录权限被关闭", Toast.LENGTH_SHORT).show();
            }
        } else {
            // grantResults[0] belongs to ACCESS_COARSE_LOCATION, the first permission asked for
            // under code 2. A refusal here opens nothing and shows no message.
            if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(AddFriendsActivity.this, CityFriendsActivity.class));
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Type 1000 parses the list response and type 1001 parses the confirm response. The type is
     * captured by the returned anonymous callback.
     */
    public CallBack callBack(int type) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // On failure the loading dialog closes but no message is posted, so the list and
                // the fields keep their previous values.
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                // The body is read once into ress and reused for logging and parsing, since an
                // OkHttp response body can only be consumed once.
                String ress = response.body().string();
                Log.i("tag:", ress);
                // A non-2xx status posts nothing, and neither does a list response whose isOk() is
                // false, so the screen keeps its old rows.
                if (response.isSuccessful()) {
                    if (1000 == type) {
                        NetBean<Useryonghudaiqueren, Useryonghudaiqueren> responseT = new BeanUtils<>(context, ress, new TypeToken<NetBean<Useryonghudaiqueren, Useryonghudaiqueren>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            list = responseT.getDatas();
                            if (list != null) {
                                sendMessage(1);
                            } else {
                                info = responseT.getInfo();
                                sendMessage(6);
                            }
                        }
                    }
                    if (1001 == type) {
                        NetBean<String, String> responseT = new BeanUtils<>(context, ress, new TypeToken<NetBean<String, String>>() {
                        }.getType()).getNetBean();
                        // The branch depends on the zhuangtai field when the response arrives. "1"
                        // posts message 4 with the server info whether or not isOk() holds, and
                        // any other value posts message 5 with fixed text.
                        if (zhuangtai.equals("1")) {
                            if (responseT.isOk()) {
                                info = responseT.getInfo();
                                sendMessage(4);
                            } else {
                                info = responseT.getInfo();
                                sendMessage(4);
                            }
                        } else {
                            sendMessage(5);
                        }
                    }

                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity against the header rows kept in initView, so only
        // those four views lead anywhere.
        if (v == rlNumber) {
            Intent intent = new Intent(this, AddFriendsByAccountsActivity.class);
            startActivity(intent);
        } else if (v == rlPhone) {
            openPhoneFriends();
        } else if (v == rlCity) {
            initGPS();
        } else if (v == rlInterests) {
            Intent intent = new Intent(this, InterestFriendsActivity.class);
            startActivity(intent);
        }
    }

    public class AddFriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 before the first successful load, so the list shows only the header.
            return list != null ? list.size() : 0;
        }

        @Override
        public Useryonghudaiqueren getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their layout, but the child views are looked up again and every
            // field and listener is reset. This stops a reused row from showing the previous
            // entry's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_new_friends_item, null);
            }
            ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            Button btn_ignore = (Button) convertView.findViewById(R.id.btn_ignore);
            Button btn_accept = (Button) convertView.findViewById(R.id.btn_accept);
            final Useryonghudaiqueren bean = getItem(position);
            String url = bean.getTouxiang();
            // The avatar path is appended to the server base address. The default avatar shows
            // while loading and on failure, and the image is center-cropped, then drawn as a
            // circle.
            Glide.with(parent.getContext())
                    .load("https://server.example:8081/" + url)
                    .centerCrop()
                    .placeholder(R.mipmap.default_avatar)
                    .crossFade()
                    .error(R.mipmap.default_avatar)
                    .transform(new GlideCircleTransform(parent.getContext()))
                    .into(iv_avatar);
            tv_name.setText(bean.getNicheng());
            tv_type.setText(bean.getClaiyuan());
            tv_remark.setText(bean.getCmemo());
            friendsId = bean.getUseryonghuid();
            btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button's closure holds its own row's bean, so the id sent is the one
                    // from the tapped row, whatever getView last stored in friendsId.
                    friendsId = bean.getUseryonghuid();
                    zhuangtai = "1";
                    sendMessage(2);
                }
            });
            btn_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friendsId = bean.getUseryonghuid();
                    zhuangtai = "2";
                    sendMessage(2);
                }
            });
            return convertView;
        }
    }
}
