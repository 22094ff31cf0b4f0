/*
 * Shows the details of one recorded sport session: totals, date and time range, a heart-rate and
 * speed chart and, for most modes, the GPS track on an AMap map. Every load goes through the
 * Handler hd: message 0 posts a form request, the network callback stores the parsed result in
 * shared fields and posts 1 (success) or 2 (error text), and message 1 fills the views and chains
 * to 3, which draws the map. The left and right arrows reload with a direction flag relative to
 * the currently shown record id.
 */
package com.talriza.app.mstarchelper;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.TextOptions;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6mapgps;
import com.talriza.app.mstarchelper.bean.YundongData;
import com.talriza.app.mstarchelper.fragment.CustomFragment;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.ui.MDateUtils;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class SportDetailsActivity extends RootActivity implements View.OnClickListener {
    private TopTitle topTitle;
    private ImageView ivleft, ivright;//左箭头,右箭头
    private TextView tvtime, tvtime1;//日期,时间
    private GeneralText gthot;//总消耗热量
    private TextView tvleft, tvright;//左轴名,右轴名
    /**
     * Request code passed to callback() and checked in onResponse, so one callback factory could
     * serve several requests.
     */
    private static int GET_SPORT_INFO = 1000;
    private MapView mapView;
    private AMap aMap;
    private YundongData data;
    /**
     * Record id sent with each request; it starts as the intent extra and is replaced by the id of
     * each record loaded, so arrow presses move relative to what is on screen.
     */
    private String id = "";
    /**
     * Direction sent with the request: empty on the first load, "2" after the left arrow, "1"
     * after the right arrow.
     */
    private String flag = "";
    private GeneralText gtkm, gttime, gtMaxxinlv, gtxinlv;
    /**
     * Error text handed from the network callback to message 2 for display.
     */
    private String info = "";
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportdetails);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("详情");
        topTitle.setTitleReturn(true, this, false);
        id = getIntent().getStringExtra("id");
        ivleft = (ImageView) findViewById(R.id.ivleft);
        ivleft.setOnClickListener(this);
        ivright = (ImageView) findViewById(R.id.ivright);
        ivright.setOnClickListener(this);
        tvtime = (TextView) findViewById(R.id.tvtime);
        tvtime1 = (TextView) findViewById(R.id.tvtime1);

        gthot = (GeneralText) findViewById(R.id.gthot);
        gthot.leftText("总消耗热量");
        tvleft = (TextView) findViewById(R.id.tvleft);
        tvleft.setText("心率(次)");
        tvright = (TextView) findViewById(R.id.tvright);
        tvright.setText("速度(千米/时)");
        frag= (FrameLayout) findViewById(R.id.chartView);
        tvsport= (TextView) findViewById(R.id.tvsport);
        gtkm = (GeneralText) findViewById(R.id.gtkm);
        gtkm.leftText("总里程");
        gttime = (GeneralText) findViewById(R.id.gttime);
        gttime.leftText("总运动时长");
        gtMaxxinlv = (GeneralText) findViewById(R.id.gtMaxxinlv);
        gtMaxxinlv.leftText("最大心率");
        gtxinlv = (GeneralText) findViewById(R.id.gtxinlv);
        gtxinlv.leftText("平均心率");
        mapView = (MapView) findViewById(R.id.map);
        // The AMap MapView needs the activity lifecycle forwarded to it, starting with onCreate
        // and the saved state; the other overrides below forward the rest.
        mapView.onCreate(savedInstanceState);
        scrollView= (ScrollView)findViewById(R.id.scrollView);
        // First load runs with flag still empty, so the server is asked for the record named by id
        // itself.
        Message msg=new Message();
        msg.what=0;
        hd.sendMessage(msg);
    }
    FrameLayout frag;//图表容器
    TextView tvsport;
    LinearLayout graph2;
    int aa;
    String type;
    /**
     * Sport mode from the loaded record; message 3 hides the map when it equals 3.
     */
    int typeSport;//运动模式
    @Override
    public void onClick(View v) {
        // Both arrows only change flag and repeat message 0; id stays as the last loaded record
        // until a response replaces it.
        if(v==ivleft){
            flag="2";
            Message msg=new Message();
            msg.what=0;
            hd.sendMessage(msg);
        }else if(v==ivright){
            flag="1";
            Message msg=new Message();
            msg.what=0;
            hd.sendMessage(msg);

        }
    }
    /**
     * Builds the response handler for request code a; it only stores results in fields and posts
     * messages, leaving all view changes to hd.
     */
    public CallBack callback(int a){
        return new CallBack(){
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // On transport failure the loading dialog is closed but no message is shown to the
                // user.
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string before anything else, because it can be
                // consumed only a single time.
                String ress=response.body().string();
                hideHd();
                if(response.isSuccessful()){
                    NetBean<YundongData,YundongData> responseT=new BeanUtils<YundongData,YundongData>(SportDetailsActivity.this,ress,new TypeToken<NetBean<YundongData,YundongData>>(){}.getType()).getNetBean();
                    // Only the sport-info request code is handled; a successful parse for any
                    // other code does nothing.
                    if(GET_SPORT_INFO==a){
                        if(responseT.isOk()){
                            data=responseT.getData();
                            Log.i("data>>>>>>>>",""+data.getYundongData().getKaluli());
                            // The track list is kept in gps for message 3, which runs later on the
                            // handler.
                            gps=data.getGPSData();
                            Message msg=new Message();
                            msg.what=1;
                            hd.sendMessage(msg);
                        }else{
                            info=responseT.getInfo();
                            Message msg=new Message();
                            msg.what=2;
                            hd.sendMessage(msg);
                        }
                    }

                } else {
                    // A non-2xx HTTP status skips parsing and shows this fixed text through
                    // message 2.
                    info = "网络请求失败";
                    Message msg = new Message();
                    msg.what = 2;
                    hd.sendMessage(msg);
                }
            }
        };
    }

    /**
     * Created during activity construction, so it handles messages on the main thread's looper,
     * where views may be changed.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            switch (msg.what) {
                case 0:
                    Log.i("data>>",flag);
                    showHd("数据加载中...");
                    // Form fields are the stored token, a fixed interface number "1", the current
                    // id and the direction flag; the reply comes back to callback(GET_SPORT_INFO).
                    OkHttp.enqueue("https://api.example:8081/yundong/info", new FormBody.Builder().add("token",app.getShareToken()).add("jiekounum","1").add("id",id).add("flag",flag).build(), callback(GET_SPORT_INFO));
                    break;
                case 1:
                    gthot.rightText(data.getYundongData().getKaluli()+"千卡",true,false,false);
                    gtkm.rightText(data.getYundongData().getJuli()+"千米",true,false,false);
                    // Duration is shown in minutes, heart rates as bare numbers.
                    gttime.rightText(data.getShichang()+"分钟",true,false,false);
                    gtMaxxinlv.rightText(data.getMaxxinlv()+"",true,false,false);
                    gtxinlv.rightText(data.getPingjunxinlv()+"",true,false,false);
                    String date = MDateUtils.getTime(data.getYundongData().getRiqi(),"yyyy-MM-dd");
                    Log.e("resulttt","----------获取的时间----------");
                    String start = MDateUtils.getTime(data.getYundongData().getKaishishijian(),"HH:mm");
                    String end = MDateUtils.getTime(data.getYundongData().getJieshushijian(),"HH:mm");
                    tvtime.setText(date);
                    // Start and end are formatted as hours and minutes and joined with a dash, for
                    // example "08:05-09:40".
                    tvtime1.setText(start+"-"+end);
                    // Taking the loaded record's id makes the next arrow press step from this
                    // record rather than from the one first opened.
                    id = data.getYundongData().getG6yundongid();
                    CustomFragment cf = new CustomFragment();
                    //用Fragment创建一个Bundle,并将数据传入
                    Bundle bundle = new Bundle();
                    ArrayList<G6mapgps> mapgpses=data.getGPSData();
                    data.getXinlvData();
                    //将数据传入bundle
                    bundle.putSerializable("sudu", mapgpses);
                    bundle.putSerializable("xinlv",data.getXinlvData());
                    //供Fragment传递数据用的，使用Fragment实例对象传递创建Bundle
                    cf.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.chartView, cf).commitAllowingStateLoss();//离开页面后才到的数据也要换上图表，不能抛异常
                    typeSport=data.getYundongData().getMoshi();
                    Log.i("data>>>>>>>>>>>>>>>>>",""+data.getYundongData().getMoshi());

                    // Map drawing is posted as a separate message so it runs after this pass has
                    // set typeSport and the chart.
                    Message msg1=new Message();
                    msg1.what=3;
                    hd.sendMessage(msg1);
                    break;
                case 2:
                    MTextUtils.showInfo(SportDetailsActivity.this, info);
                    break;
                case 3:
                    List<LatLng> points= new ArrayList<>();
                    // Mode 3 has no track to show, so the map and its label are hidden and nothing
                    // is drawn.
                    if(typeSport==3){
                        tvsport.setVisibility(View.GONE);
                        mapView.setVisibility(View.GONE);
                        Log.i("keng",">>>>>>>>>>>>>>>>");
                        break;
                    }else {
                        aMap=mapView.getMap();
                        // While a finger is on the map, the ScrollView is told not to intercept
                        // touches, so dragging the map does not scroll the page.
                        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

                            @Override
                            public void onTouch(MotionEvent event) {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                        });
                        // Clears markers and lines from an earlier record before drawing, since
                        // arrow navigation reuses the same map.
                        aMap.clear();
                        tvsport.setVisibility(View.VISIBLE);
                        mapView.setVisibility(View.VISIBLE);
                        Log.i(">>1>>", gps.size() + "");
                        // With no GPS points the map centres on a fixed coordinate at zoom 17 and
                        // shows a text label there.
                        if(gps.size()<1){
                            //添加文字标记
                            LatLng marker1 = new LatLng(36.17668151855469, 120.41478729248047);
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                            TextOptions textOptions = new TextOptions().position(marker1).text("示例公司")
                                    .fontColor(Color.parseColor("#FF3F00"))
                                    .backgroundColor(Color.parseColor("#ffffffff"))
                                    .fontSize(20).rotate(15).align(3, 6)
                                    .zIndex(1).typeface(Typeface.DEFAULT_BOLD);
                            aMap.addText(textOptions);
                            aMap.invalidate();
                        }else {
                            // The camera is moved to each usable point in turn, so it ends on the
                            // last point that has both coordinates.
                            for (int a = 0; a < gps.size(); a++) {
                                // Points with an empty x or y are skipped; the remaining values
                                // must parse as numbers or Double.valueOf throws.
                                if(!"".equals(gps.get(a).getGooglepx())&&!"".equals(gps.get(a).getGooglepy())){
                                    // Latitude comes from googlepy and longitude from googlepx,
                                    // e.g. py "36.17", px "120.41" gives LatLng(36.17, 120.41).
                                    LatLng marker1 = new LatLng(Double.valueOf(gps.get(a).getGooglepy()), Double.valueOf(gps.get(a).getGooglepx()));

                                    points.add(new LatLng(Double.valueOf(gps.get(a).getGooglepy()), Double.valueOf(gps.get(a).getGooglepx())));

                                    Log.i(">>>>>", points.toString());

                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));

                                }
                                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                                // A line through the points collected so far is added on each
                                // pass, so the one added on the last pass covers every usable
                                // point.
                                aMap.addPolyline((new PolylineOptions()).
                                        addAll(points).color(Color.RED)).setGeodesic(true);
                                aMap.invalidate();
                            }
                        }


                    }

                    break;
                default:break;
            }
        }
    };
    double px=0.0;
    double py=0.0;
    /**
     * Track points of the loaded record, replaced on each successful response and read by message
     * 3.
     */
    ArrayList<G6mapgps> gps=new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle it later gets back in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
