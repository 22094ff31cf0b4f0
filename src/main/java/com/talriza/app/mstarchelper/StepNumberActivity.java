/*
 * Shows step statistics for the date from the "riqi" extra: a week, month or year fragment chosen
 * by a radio group, plus an hourly bar chart loaded from the server. Chart loads go through
 * handler hd: message 0 posts the request for riqi, the callback stores the reply in listdata and
 * posts message 1, and message 1 turns listdata into bars and axis labels. The left and right
 * arrows move riqi by one day and reload, with the right arrow hidden while riqi is today. Tapping
 * the date or the chart opens NumberStepActivity for that day.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.monitor.data.Log;
import com.talriza.app.mstarchelper.base.BaseFragment;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6syundong;
import com.talriza.app.mstarchelper.fragment.SetpFragment;
import com.talriza.app.mstarchelper.fragment.SetpNianFragment;
import com.talriza.app.mstarchelper.fragment.SetpYueFragment;
import com.talriza.app.mstarchelper.machart.MPChartHelper;
import com.talriza.app.mstarchelper.ui.MDateUtils;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class StepNumberActivity extends RootActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private FrameLayout flstp;
    private RadioButton rbweeks,rbmonth,rbyears;
    private RadioGroup rgfragment;
    private TextView tvsteptime,tvleft,tvright;
    private LinearLayout llstepTime;
    private TopTitle topTitle;
    /**
     * Set by onClick to the newly shifted date in yyyy-MM-dd form.
     */
    private String Time = "";  //选择日期字符串。
    /**
     * Today's date in yyyy-MM-dd, compared with the shown date to decide whether the right arrow
     * is visible.
     */
    private String today = "";
    private BarChart barChart1;
    SetpFragment setpFragment = null; // 周视图Fragment
    SetpYueFragment setpYueFragment = null;// 月视图Fragment
    SetpNianFragment setpNianFragment= null;// 年视图Fragment


    /**
     * Sent with each chart request and shown in tvsteptime; onClick replaces it when stepping
     * days.
     */
    private String riqi = null;// 日期
    private String flag = "";
    private static final int GET_SPORT_DAY = 1000;// 一天的步数
    /**
     * Replaced as a whole by the callback with the server's list before message 1 is posted;
     * message 1 reads it.
     */
    ArrayList<G6syundong> listdata = new ArrayList<>();

    TreeMap<Integer, BaseFragment> fragments = new TreeMap<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout(R.layout.activity_step_number);
        // Must be set before initData and the first request, because both read it.
        riqi = getIntent().getStringExtra("riqi");
        setpFragment = new SetpFragment();
        setpNianFragment = new SetpNianFragment();
        setpYueFragment = new SetpYueFragment();
        initView();
        initData();
        Message msg = new Message();
        msg.what =0;
        hd.sendMessage(msg);
    }

    public void initView() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("步数统计");
        topTitle.setTitleReturn(true,this,false);
        flstp = (FrameLayout) findViewById(R.id.frag);
        rbweeks = (RadioButton) findViewById(R.id.rbweeks);
        rbmonth = (RadioButton) findViewById(R.id.rbmonth);
        rbyears = (RadioButton) findViewById(R.id.rbyears);
        rgfragment = (RadioGroup) findViewById(R.id.rgfragment);
        rgfragment.setOnCheckedChangeListener(this);

        tvsteptime = (TextView) findViewById(R.id.tvsteptime);
        llstepTime = (LinearLayout) findViewById(R.id.llstepTime);
        llstepTime.setOnClickListener(this);
        tvleft = (TextView) findViewById(R.id.tvleft);
        tvleft.setOnClickListener(this);
        tvright = (TextView) findViewById(R.id.tvright);
        tvright.setOnClickListener(this);


        barChart1 = (BarChart) findViewById(R.id.barChart1);
        barChart1.setOnClickListener(this);

        barChart1.setHighlightFullBarEnabled(false);
        barChart1.setHapticFeedbackEnabled(false);
        barChart1.setTouchEnabled(false);
    }

    public void initData() {
        // Uses the same yyyy-MM-dd shape that onClick builds by hand, so the equals checks against
        // riqi and Time compare strings of the same form.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        today = sdf.format(new Date());
        // Hides the right arrow when the shown day is today, so the user cannot step past today.
        if (today.equals(riqi)){
            tvright.setVisibility(View.GONE);
        }else {
            tvright.setVisibility(View.VISIBLE);
        }

        // check fires onCheckedChanged because the listener was attached in initView, and that
        // listener also loads the week fragment.
        rgfragment.check(R.id.rbweeks);
        tvsteptime.setText(riqi);
        loadContent(setpFragment);


    }
    Handler hd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showHd("数据加载中...");
                    // Each request sends the token, flag and riqi; the progress dialog shown above
                    // is closed by hideHd in the callback.
                    OkHttp.enqueue("https://api.example:8081/yundong/yundonghourlist", new FormBody.Builder()
                            .add("token", app.getShareToken())
                            .add("jiekounum", "1")
                            .add("flag", flag)
                            .add("riqi", riqi)
                            .build(),callback(GET_SPORT_DAY));


                    break;
                case 1:
                    List<Float> bushu = new ArrayList<>();
                    List<String> riqi = new ArrayList<>();
                    // Becomes 1000 if any hour has fewer than 1000 steps and otherwise stays 0; it
                    // goes to setBarChart as its last argument.
                    int maxdata=0;
                    for (int i=0;i<listdata.size();i++){
                        bushu.add(Float.valueOf( listdata.get(i).getBushu()));
                        if ( Float.valueOf( listdata.get(i).getBushu())<1000){
                            maxdata=1000;
                        }


                        // Only the first, middle and last bars get an x-axis label and the rest
                        // get empty strings; with 25 entries the labels fall at indexes 0, 12 and
                        // 24, and index 24 is written as "0".
                        if (i == 0 || i == listdata.size() - 1 || i == listdata.size()/2) {
                            if (i == 24) {
                                riqi.add("0");
                            } else {
                                riqi.add(i+"");
                            }
                        } else {
                            riqi.add("");
                        }
                    }
                    Log.i("tag>>>>>>>>>",""+bushu.toString());
                    MPChartHelper mPChartHelper = new MPChartHelper();
                    mPChartHelper.setBarChart(barChart1, riqi, bushu, "", 15f, null,maxdata);

                    break;
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each button swaps in its own fragment through loadContent; the chart and the date are
        // not reloaded here.
        switch (i){
            case R.id.rbweeks:  //周
                loadContent(setpFragment);
                break;
            case R.id.rbmonth:  //月
                loadContent(setpYueFragment);
                break;
            case R.id.rbyears:  //年
                loadContent(setpNianFragment);
                break;
        }
    }
    /**
     * requestCode selects the parsing branch, and GET_SPORT_DAY is the only one handled.
     */
    public CallBack callback(final int requestCode){

        return new CallBack(){
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // On failure only the dialog is closed, so the chart keeps its previous bars.
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ress = response.body().string();
                hideHd();
                // A failing status, another request code or a reply with isOk false all end
                // without posting message 1, which leaves the chart unchanged.
                if (response.isSuccessful()) {
                    if (GET_SPORT_DAY==requestCode){
                        NetBean<G6syundong,G6syundong> responseT = new BeanUtils<G6syundong,G6syundong>(StepNumberActivity.this.context, ress, new TypeToken<NetBean<G6syundong, G6syundong>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            // listdata is assigned here and read by message 1 once hd runs it.
                            listdata = responseT.getDatas();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);

                        }
                    }
                }
            }
        };
    }

    public void onClick(View view) {
        // The date row and the chart open the day view for the shown date; the arrows shift the
        // shown date by one day.
        if (view == llstepTime || view == barChart1){
            Intent intent = new Intent(this, NumberStepActivity.class);
            intent.putExtra("time", tvsteptime.getText().toString());
            intent.putExtra("type", "day");
            startActivity(intent);
        }else if (view == tvleft || view == tvright){
            String now = tvsteptime.getText().toString();
            Calendar calender = Calendar.getInstance();
            Date date = MDateUtils.string2Date(now);
            calender.setTime(date);
            int Day = calender.get(Calendar.DATE);
            if (view == tvleft){
                Day = Day - 1;
            }else {
                Day = Day + 1;
            }
            // Calendar is lenient, so day 0 rolls back to the last day of the previous month, and
            // a day past the month's end rolls forward into the next month.
            calender.set(Calendar.DATE, Day); // 前移或后移一天
            String Month;
            // MONTH is zero based, so 1 is added, and single-digit months and days get a leading
            // zero to match the yyyy-MM-dd form of today.
            if ((calender.get(Calendar.MONTH) + 1) < 10) {
                Month = "0" + (calender.get(Calendar.MONTH) + 1);
            } else {
                Month = "" + (calender.get(Calendar.MONTH) + 1);
            }
            String Tian;
            if (calender.get(Calendar.DAY_OF_MONTH) < 10) {
                Tian = "0" + calender.get(Calendar.DAY_OF_MONTH);
            } else {
                Tian = "" + calender.get(Calendar.DAY_OF_MONTH);
            }
            Time = calender.get(Calendar.YEAR) + "-" + Month + "-" + Tian;
            tvsteptime.setText(Time);
            riqi = Time;
            if (today.equals(Time)){
                tvright.setVisibility(View.GONE);
            }else {
                tvright.setVisibility(View.VISIBLE);
            }
            // Reloads the chart for the new riqi through the same handler path as the first load.
            Message msg = new Message();
            msg.what = 0;
            hd.sendMessage(msg);
        }
    }
}
