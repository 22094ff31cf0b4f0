/*
 * Shows a seven-day step summary. onCreateView inflates the layout and wires the views, then posts
 * what=0 to hd, which shows a loading indicator and sends a form request with num=7 and the stored
 * token. The callback parses the reply into yundongdayList and posts what=1. hd then fills the
 * average and total labels and builds bar values and day labels for MPChartHelper. Tapping the
 * date row or the chart opens NumberStepActivity.
 */
package com.talriza.app.mstarchelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.NumberStepActivity;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.RootFragment;
import com.talriza.app.mstarchelper.bean.G6syundong;
import com.talriza.app.mstarchelper.bean.YundongdayList;
import com.talriza.app.mstarchelper.machart.MPChartHelper;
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

public class SetpFragment extends RootFragment implements View.OnClickListener{
    TextView tvTime;
    TextView tvtarget;
    TextView tvtotalGoal;
    LinearLayout llstepDate;
    TextView tvtimelassification;
    BarChart barChart2;
    /**
     * Request code given to callback; onResponse parses the reply only when its code equals this
     * value.
     */
    private static final int GET_LIST = 1000;
    /**
     * Stays null until a successful, ok reply is stored by the callback, which posts what=1 only
     * after setting it, so case 1 never runs before it is filled.
     */
    YundongdayList yundongdayList=null;
    ArrayList<G6syundong> listdata=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_step, null);
        //通过LayoutInflater来加载fragment中的布局
        initView(view);//初始化view
        initData();//初始化数据
        // Loading starts by posting to hd rather than by a direct call, so the request and
        // indicator run when hd's queue reaches the message, after the view is returned.
        Message msg=new Message();
        msg.what=0;
        hd.sendMessage(msg);
        return view;
    }
    /**
     * Created by the no-argument constructor while the fragment is built, so it is bound to that
     * thread's Looper; what=0 starts the request and what=1 draws the received data.
     */
    Handler hd=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showHd("数据加载中...");
                    // Form fields are jiekounum=1, num=7 and the token from app; the reply is
                    // routed to callback(GET_LIST).
                    OkHttp.enqueue("https://platform.example:8081/yundong/yundongdaylist", new FormBody.Builder().add("jiekounum","1")
                            .add("num","7")
                                    .add("token",app.getShareTokenData()).build(),
                            callback(GET_LIST));
                    break;
                case 1:
                    tvtarget.setText("日平均值:"+yundongdayList.getAvgbushu());
                    tvtotalGoal.setText("总步数:"+yundongdayList.getZongbushu());
                    listdata=yundongdayList.getYundongdatas();
                    List<Float> bushu=new ArrayList<>();
                    List<String> riqi=new ArrayList<>();
                    // Stays 0 unless some day's count is below 6000, and then 6000 is passed to
                    // setBarChart; for example, counts 8000 and 4500 give 6000, while 8000 and
                    // 7000 give 0.
                    int maxdata=0;
                    for(int i=0;i<listdata.size();i++){
                        bushu.add(Float.valueOf(listdata.get(i).getBushu()));
                        if(Float.valueOf(listdata.get(i).getBushu())<6000){
                            maxdata=6000;
                        }
                        // Keeps the text before the first space, splits it on "/" and takes the
                        // third piece, so a value shaped year/month/day followed by a time yields
                        // only the day; a date with fewer than two slashes throws
                        // ArrayIndexOutOfBoundsException.
                        String xiaoshi=listdata.get(i).getRiqi().split(" ")[0].split("/")[2];
                        riqi.add(xiaoshi);
                    }
                    MPChartHelper mp=new MPChartHelper();
                    mp.setBarChart(barChart2,riqi,bushu,"",15,null,maxdata);
                    break;
            }
        }
    };
    public void initView(View view){

        tvtimelassification=(TextView)view.findViewById(R.id.tvtimelassification);
        llstepDate=(LinearLayout)view.findViewById(R.id.llstepDate);
        tvtarget=(TextView)view.findViewById(R.id.tvtarget);
        tvtotalGoal=(TextView)view.findViewById(R.id.tvtotalGoal);
        tvTime=(TextView)view.findViewById(R.id.tvTime);
        llstepDate.setOnClickListener(this);
        tvtimelassification.setText("日期（日）");
        tvTime.setText("步数（步）");
        barChart2=(BarChart) view.findViewById(R.id.barChart2);
        // Both the date row and the chart are routed to onClick.
        barChart2.setOnClickListener(this);
        barChart2.setHighlightFullBarEnabled(false);
        barChart2.setHapticFeedbackEnabled(false);
        barChart2.setTouchEnabled(false);
    }

    public void initData(){

    }

    @Override
    public void onClick(View v) {
        // Either source opens NumberStepActivity with type "zhou".
        if(v==llstepDate||v==barChart2){
            Intent intent=new Intent(context, NumberStepActivity.class);
            intent.putExtra("type","zhou");
            startActivity(intent);
        }
    }

    private CallBack callback(final int requestCode) {
        return new CallBack() {


            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, because an OkHttp response body
                // can be consumed only a single time.
                final String ress = response.body().string();
                // The indicator is hidden for every reply, whether or not it parses or is ok.
                hideHd();
                if (response.isSuccessful() && requestCode == GET_LIST) {
                    NetBean<YundongdayList, YundongdayList> responseT = new BeanUtils<YundongdayList, YundongdayList>(context,ress, new TypeToken<NetBean<YundongdayList, YundongdayList>>() {
                    }.getType()).getNetBean();
                    // Only an ok reply stores data and triggers drawing; otherwise the labels and
                    // chart keep whatever they showed before.
                    if (responseT.isOk()) {
                        yundongdayList=responseT.getData();
                        Message msg=new Message();
                        msg.what=1;
                        // Drawing is handed to hd instead of done here, so the views are updated
                        // on hd's thread.
                        hd.sendMessage(msg);
                    }
                }
            }

        };
    }
}
