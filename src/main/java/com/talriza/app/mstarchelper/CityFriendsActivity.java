/*
 * Shows a paged list of nearby users and lets the user send them friend requests. A one-shot AMap
 * fix fills latitude and longitude and posts message 0 to the handler hd, which sends the list
 * request. The callback built by callBack parses the reply and posts message 1 with the rows, or
 * message 3 with the server's info text. Rows come from CityFriendsAdapter over the shared list
 * field. A row's add button opens an EditTextDialog, and confirming it posts message 2, which
 * sends friendsId and the dialog text.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.JuLiBean;
import com.talriza.app.mstarchelper.dialog.EditTextDialog;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * The activity is its own OnClickListener only for btn_huan_yi_huan, registered in initListener.
 */
public class CityFriendsActivity extends RootActivity implements View.OnClickListener {

    private TopTitle topTitle;
    private ListView mListView;
    private Button btn_huan_yi_huan;
    private String latitude = "", longitude = "";//还没定位到时传空
    /**
     * Target of the next add request; the row's confirm click sets it before message 2 is handled,
     * and case 2 reads it.
     */
    private String friendsId;
    /**
     * Rows read by every adapter call; case 1 replaces the whole list and installs a new adapter
     * over it.
     */
    private List<JuLiBean> list = new ArrayList<JuLiBean>();
    private CityFriendsAdapter adapter;
    private EditTextDialog dialog;
    private String userName;
    /**
     * Page number sent as yeshu; it starts at 1 and each btn_huan_yi_huan click raises it by one
     * before reloading.
     */
    private int yeshu = 1;
    /**
     * Text carried from the network callback to case 3; it is written just before each
     * sendMessage(3).
     */
    private String info;
    /**
     * Captured once, when the activity is constructed, as milliseconds in text form, so every page
     * request sends the same weizhiriqi value.
     */
    private String riqi = System.currentTimeMillis() + "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init starts locating before the layout exists; the fix only reaches the screen through
        // message 0 and then case 1.
        init();
        initView();
        initTopTitle();
        initListener();
    }


    private void initView() {
        setContentView(R.layout.activity_city_recommend);
        mListView = (ListView) findViewById(R.id.listView);
        btn_huan_yi_huan = (Button) findViewById(R.id.btn_huan_yi_huan);
    }


    public AMapLocationClient mLocationClient = null;//声明AMapLocationClient类对象
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is success; any other code is only logged, so the coordinates stay
                // as they were and no list request is sent.
                if (amapLocation.getErrorCode() == 0) {

                    double locationType = amapLocation.getLocationType();

                    latitude = amapLocation.getLatitude() + "";
                    longitude = amapLocation.getLongitude() + "";

                    Log.e("Amap==经度：纬度", "locationType:" + locationType + ",latitude:" + latitude);
                    // Message 0 triggers the page load with the coordinates just stored.
                    sendMessage(0);
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Configures AMap for a single battery-saving fix with active Wi-Fi scanning and starts it;
     * the result arrives in mLocationListener. The options are applied to the client before
     * startLocation.
     */
    private void init() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setWifiActiveScan(true);
//获取一次定位结果（要在设置定位参数之前）
        mLocationOption.setOnceLocation(true);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Picks GPS if it is enabled, otherwise network; with neither, it shows a toast and stops.
     * Only when fine or coarse permission is granted does it read a cached fix and subscribe
     * locationListener for updates every 3000 ms or 1 m, each of which goes through showLocation.
     */
    private void requestLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providerLists = locationManager.getProviders(true);
        if (providerLists.contains(LocationManager.GPS_PROVIDER)) {
            //如果是gps
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providerLists.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }
        //获取Location
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // When the chosen provider has no cached fix, the network provider's cached fix is
            // tried instead; showLocation ignores null.
            if (location == null) {
                showLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            //监视地理位置变化
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the AMap client started in init.
        mLocationClient.stopLocation();
    }

    //获取经纬度
    private void showLocation(Location location) {
        // Only updates the stored coordinates; unlike the AMap path, it posts no message, so no
        // list request follows.
        if (location != null) {
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";

            Log.i("经度", longitude);
            Log.i("纬度", latitude);
        }
    }


    /**
     * Queues the code on hd instead of handling it inline, so the switch runs after the current
     * callback returns.
     */
    private void sendMessage(int i) {
        Message message = new Message();
        message.what = i;
        hd.sendMessage(message);
    }

    /**
     * Opens the request dialog prefilled with userName; confirming posts message 2, which sends
     * friendsId and the typed text.
     */
    private void showDialog() {
        dialog = new EditTextDialog(this);
        dialog.setEtDefault(userName);
        dialog.btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(2);
                dialog.dissmiss();
            }
        });

        dialog.btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dissmiss();
            }
        });

        dialog.show();
    }

    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // showHd opens the loading indicator, which the callback hides on both failure
                    // and response.
                    showHd("加载数据中...");
                    OkHttp.enqueue("https://api.platform.example:8081/haoyou/tongchenglist", new FormBody.Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .add("yeshu", yeshu + "")
                            .add("weizhiriqi", riqi)
                            .add("latitude", latitude)
                            .add("longitude", longitude)
                            .build(), callBack(1000));
                    break;
                case 1:
                    // Replaces the list and builds a fresh adapter instead of notifying the old
                    // one, so every row rebinds from the new page.
                    list = (List<JuLiBean>) msg.obj;
                    adapter = new CityFriendsAdapter();
                    mListView.setAdapter(adapter);
                    mListView.requestFocus();
                    break;
                case 2:
                    // Reads friendsId and the dialog's text when the message is handled, which
                    // comes after the click that set them; the reply is tagged 1001.
                    OkHttp.enqueue("https://api.platform.example:8081/haoyou/add", new FormBody.Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .add("friendid", friendsId)
                            .add("cmemo", dialog.et_msg.getText().toString())
                            .add("claiyuan", "同城推荐")
                            .build(), callBack(1001));
                    break;
                case 3:
                    MTextUtils.showInfo(context, info);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Builds the callback for one request. requestCode picks how the body is parsed: 1000 as a
     * page of JuLiBean rows, 1001 as a string result.
     */
    public CallBack callBack(final int requestCode) {
        return new CallBack() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // The loading indicator is hidden on failure too.
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                // The body is read once, before the status check; replies that are not successful
                // are only logged.
                String ress = response.body().string();

                Log.i("Tag", ress);

                if (response.isSuccessful()) {
                    if (1000 == requestCode) {
                        NetBean<JuLiBean, JuLiBean> responseT =
                                new BeanUtils<>(context, ress,
                                        new TypeToken<NetBean<JuLiBean, JuLiBean>>() {
                                        }.getType()).getNetBean();

                        if (responseT.isOk()) {
                            // obtainMessage carries the rows as obj, which case 1 casts back to
                            // List<JuLiBean>.
                            hd.obtainMessage(1, responseT.getDatas()).sendToTarget();
                        } else {
                            info = responseT.getInfo();
                            sendMessage(3);
                        }
                    }
                    if (1001 == requestCode) {
                        NetBean<String, String> responseT =
                                new BeanUtils<>(context, ress,
                                        new TypeToken<NetBean<String, String>>() {
                                        }.getType()).getNetBean();

                        // Both outcomes show the server's info text through case 3.
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            sendMessage(3);
                        } else {
                            info = responseT.getInfo();
                            sendMessage(3);
                        }
                    }
                }
            }
        };
    }

    private void initTopTitle() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleReturn(true, this, false);
        topTitle.setTitleContent("同城推荐");
    }

    private void initListener() {
        btn_huan_yi_huan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_huan_yi_huan) {
            // Each click asks for the next page with the same coordinates and riqi.
            yeshu++;
            sendMessage(0);
        }
    }

    /**
     * Binds rows from the activity's list; positions map directly to list indices, and getItemId
     * returns the position.
     */
    public class CityFriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public JuLiBean getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private int i;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are reused, so every visibility and text below is set on each call to clear the
            // previous row's state.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_city_friends_list_item, null);
            }
            ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
            TextView tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
            TextView tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
            TextView tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
            TextView tv_tag4 = (TextView) view.findViewById(R.id.tv_tag4);
            final Button btn_add_friend = (Button) view.findViewById(R.id.btn_add_friend);
            final TextView tv_state = (TextView) view.findViewById(R.id.tv_state);

            final JuLiBean bean = getItem(i);

            String url = bean.getTouxiang();
            // The avatar path is appended to the server base; while loading or on error it shows
            // default_avatar, cropped to a circle.
            Glide.with(viewGroup.getContext())
                    .load("https://api.platform.example:8081/" + url)
                    .centerCrop()
                    .placeholder(R.mipmap.default_avatar)
                    .crossFade()
                    .error(R.mipmap.default_avatar)
                    .transform(new GlideCircleTransform(viewGroup.getContext()))
                    .into(iv_avatar);

            String sex = bean.getSex();
            // Any value other than 男 gets the woman background.
            if (sex.equals("男")) {
                tv_age.setBackgroundResource(R.mipmap.man_bg);
            } else {
                tv_age.setBackgroundResource(R.mipmap.woman_bg);
            }

            tv_name.setText(bean.getNicheng());
            tv_age.setText(bean.getAge());

            // Only the first tag is used, for distance; it is sized to wrap its text, and tags 2
            // to 4 are hidden.
            tv_tag1.setText(formatJuLi(bean.getJuli()));
            tv_tag1.setPadding(5, 5, 5, 5);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_tag1.getLayoutParams();
            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_tag1.setLayoutParams(linearParams);

            tv_tag2.setVisibility(View.GONE);
            tv_tag3.setVisibility(View.GONE);
            tv_tag4.setVisibility(View.GONE);

            // isClick marks a row with a pending request, shown as the 等待验证 label in place of the
            // button.
            if (bean.isClick()) {
                btn_add_friend.setVisibility(View.GONE);
                tv_state.setText("等待验证");
                tv_state.setVisibility(View.VISIBLE);
            } else {
                btn_add_friend.setVisibility(View.VISIBLE);
                tv_state.setVisibility(View.GONE);
            }

            btn_add_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reuses the activity's dialog field, so case 2 reads the text from the dialog
                    // opened most recently.
                    dialog = new EditTextDialog(context);

                    userName = bean.getNicheng();
                    dialog.setEtDefault(userName);
                    dialog.btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming on a row already marked pending only restores the button.
                            // Otherwise the request is queued and the row is marked pending;
                            // friendsId is set here, before the handler reads it.
                            if (bean.isClick()) {
                                bean.setClick(false);
                                btn_add_friend.setVisibility(View.VISIBLE);
                                tv_state.setVisibility(View.GONE);
                            } else {
                                sendMessage(2);
                                bean.setClick(true);
                                friendsId = bean.getUseryonghuid() + "";
                                btn_add_friend.setVisibility(View.GONE);
                                tv_state.setVisibility(View.VISIBLE);
                                tv_state.setText("等待验证");
                            }
                            dialog.dissmiss();
                        }
                    });

                    dialog.btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dissmiss();
                        }
                    });

                    dialog.show();
                }
            });
            return view;
        }
    }

    /**
     * Set by requestLocation; locationProvider holds the chosen GPS or network provider name.
     */
    private LocationManager locationManager;
    private String locationProvider = null;
    //创建位置监听器
    LocationListener locationListener = new LocationListener() {
        //provider 被禁用时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        //provider 被开启时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        //provider 的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        //location 发生变化时，触发此函数
        @Override
        public void onLocationChanged(Location location) {
            //显示地理位置经纬度
            showLocation(location);
        }
    };


    /**
     * Hex SHA-1 of the first signing certificate, with each byte as two uppercase digits followed
     * by a colon, so the string ends in a colon. For example, byte 0x0A gives a, then A, padded to
     * 0A:. Returns null if the package or the algorithm is not found.
     */
    private String getSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a distance in meters to display text, dropping any fraction first. From 1000 up it
     * shows whole km plus one truncated tenth: 2356.7 becomes 2356, then km 2 and tenth 356/100 =
     * 3, giving 2.3km; 850.9 gives 850m. Text that Long.parseLong rejects throws
     * NumberFormatException.
     */
    private String formatJuLi(String juli) {
        if (juli.contains(".")) {
            juli = juli.substring(0, juli.indexOf("."));
        }
        // 默认是米
        long juliLong = Long.parseLong(juli);
        String paramDistance;
        if (juliLong >= 1000) {
            long km = juliLong / 1000;
            long d = (juliLong % 1000) / 100;
            paramDistance = km + "." + d + "km";
        } else {
            paramDistance = juliLong + "m";
        }
        return paramDistance;
    }
}
