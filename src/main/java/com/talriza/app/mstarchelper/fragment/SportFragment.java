/*
 * Shows one day's step count, calories, distance and friend ranking, with a progress ring
 * measuring steps against a target step count. The chosen day lives only as yyyy-MM-dd text in
 * tvRiqi; the arrow buttons, the date dialog and the initial load all post a message to hd, which
 * sends the server requests. Each response callback stores its result in shared fields
 * (sportDataBean, mubiaobushu, info) and posts back to hd to redraw, so the day's data and the
 * settings can arrive in either order. onCreateView must run before any message is handled,
 * because hd reads the views, token and mHandler that it sets up.
 */
package com.talriza.app.mstarchelper.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.monitor.data.Log;
import com.talriza.app.mstarchelper.MainActivity;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.RankListActivity;
import com.talriza.app.mstarchelper.SportsStatisticsActivity;
import com.talriza.app.mstarchelper.StepNumberActivity;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootFragment;
import com.talriza.app.mstarchelper.bean.G6yundongshezhi;
import com.talriza.app.mstarchelper.bean.HomepageData;
import com.talriza.app.mstarchelper.dialog.MyDatePickerDialog;
import com.talriza.app.mstarchelper.ui.CircleTextProgressbar;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.ui.MDateUtils;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;
import com.talriza.app.mstarchelper.widget.SportTimeDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/***
 * 自定义的运动界面
 *
 */
public class SportFragment extends RootFragment implements View.OnClickListener {
    /**
     * Request types passed to callback(); they only pick how a response is parsed and are separate
     * from the message codes handled by hd.
     */
    private static final int GET_SPORT = 1000;//获取服务器的运动数据
    private static final int GET_SPORT_BUSHU = 1001;//获取服务器的运动设置
    private static final int UP_SPORT_BUSHU = 1002;//更新服务器的运动设置


    /**
     * Process-wide instance that getSingle creates on first use and returns on every later call.
     */
    public static SportFragment sportFragment;
    CircleTextProgressbar cbquan;
    /**
     * Returned unchanged by getNo; nothing in this class assigns it.
     */
    String no = "";
    /**
     * Last date built by the previous/next-day arrows, in the same zero-padded yyyy-MM-dd form as
     * tvRiqi.
     */
    private String Time = "";
    /**
     * Message text shared between the response callbacks and case 2 of hd; whichever callback
     * writes it last decides what the next toast shows.
     */
    private String info = "";
    MainActivity activity = null;
    private MyDatePickerDialog datePickerDialog;

    private TextView tvBushu, tvRiqi, tvcompletion;
    /**
     * Date of the view's creation as yyyy-MM-dd; isrightShow measures every later date against it,
     * so it does not move forward if the fragment outlives midnight.
     */
    private String today = "";

    /**
     * Calendar fields of the current day; monthOfYear is zero-based, as Calendar.MONTH returns it.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private TextView rbsports;
    private TextView rbstep;
    private RelativeLayout rlnumebr;
    private GeneralText gtKm, gtfriends;

    private ImageButton ibLeft, ibRight;
    private GeneralText gthot;
    /**
     * Screen metrics read in onCreateView; initView uses their densityDpi to size the ring.
     */
    DisplayMetrics dm = null;
    int bushuwidth = 0;
    int bushuhiget = 0;


    /**
     * Lazy singleton accessor with no locking, so it relies on being called from a single thread.
     */
    public static SportFragment getSingle() {
        if (sportFragment == null) {
            sportFragment = new SportFragment();
        }
        return sportFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout with no parent, so the layout's root layout parameters are not applied.
     * It then gathers metrics, the activity handler and the token before initView, which starts
     * the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_sport, null);
        dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();


        activity = (MainActivity) getActivity();
        // MainActivity's handler, told after each redraw whether an unread ranking message exists;
        // the cast above means the host activity must be MainActivity.
        mHandler = activity.handler;
        token = getToken();
        initView(rootView);

        return rootView;
    }

    /**
     * Binds the views and sets the date label to today. It paints the step number with a vertical
     * gradient and ends by posting UPDATA, so data loading begins as soon as the view exists.
     */
    public void initView(View view) {
        gthot = (GeneralText) view.findViewById(R.id.gthot);
        gthot.leftText("热量（千卡）");
        gtKm = (GeneralText) view.findViewById(R.id.gtKm);
        gtKm.leftText("里程（千米）");
        gtfriends = (GeneralText) view.findViewById(R.id.gtfriends);
        gtfriends.leftText("喵友排名");
        gtfriends.rightTextandicon("", true);
        gtfriends.setOnClickListener(this);
        tvcompletion = (TextView) view.findViewById(R.id.tvcompletion);

        cbquan = (CircleTextProgressbar) view.findViewById(R.id.cbquan);
        // Maps screen density to the ring's stroke width. For example, 320 dpi falls in the xhdpi
        // band and gives 35, and anything above 320 gives 50. A non-positive dpi falls through to
        // the final branch as well.
        int dpi = dm.densityDpi;
        int textSize = 25;
        if (0 < dpi && dpi <= DisplayMetrics.DENSITY_LOW) {//ldpi 120
            textSize = 10;
        } else if (DisplayMetrics.DENSITY_LOW < dpi && dpi <= DisplayMetrics.DENSITY_MEDIUM) {//mdpi 160
            textSize = 17;
        } else if (DisplayMetrics.DENSITY_MEDIUM < dpi && dpi <= DisplayMetrics.DENSITY_HIGH) {//hdpi 240
            textSize = 25;
        } else if (DisplayMetrics.DENSITY_HIGH < dpi && dpi <= DisplayMetrics.DENSITY_XHIGH) {//xhdpi 320
            textSize = 35;
        } else {//xxhdpi  480
            textSize = 50;
        }
        cbquan.setProgressLineWidth(textSize);
        cbquan.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        rlnumebr = (RelativeLayout) view.findViewById(R.id.rlnumebr);
        rbsports = (TextView) view.findViewById(R.id.rbsports);
        rbsports.setOnClickListener(this);
        rbstep = (TextView) view.findViewById(R.id.rbstep);
        rbstep.setOnClickListener(this);
        ibRight = (ImageButton) view.findViewById(R.id.ibRight);
        ibRight.setOnClickListener(this);
        // Hidden at start because the first date shown is today, and later days are not allowed.
        ibRight.setVisibility(View.GONE);
        ibLeft = (ImageButton) view.findViewById(R.id.ibLeft);
        ibLeft.setOnClickListener(this);
        tvBushu = (TextView) view.findViewById(R.id.tvBushu);
        int aa = Color.parseColor("#E18039");
        int bb = Color.parseColor("#EA581D");

        tvRiqi = (TextView) view.findViewById(R.id.tvRiqi);

        tvRiqi.setOnClickListener(this);
        // This format defines the date text that isrightShow splits on '-' and that the server
        // receives as riqi.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tvRiqi.setText(sdf.format(new Date()));
        today = sdf.format(new Date());
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Measures the text view with unconstrained specs to get its height before layout, so the
        // gradient can span exactly one line of text.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvBushu.measure(w, h);
        int height = tvBushu.getMeasuredHeight();
        tvBushu.getMeasuredWidth();
        // The gradient runs from the top of the text (first colour) to the bottom (second); REPEAT
        // tiles it if the drawn text is taller than that measured height.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0,
                height, aa, bb, Shader.TileMode.REPEAT);
        tvBushu.getPaint().setShader(mLinearGradient);
        // UPDATA fetches without checking the date, which is safe here because the label was just
        // set to today.
        Message msg = new Message();
        msg.what = UPDATA;
        hd.sendMessage(msg);
    }

    /**
     * Dispatches by clicked view: the arrows shift the date by one day, the date label opens a
     * picker, and the remaining views open detail screens, passing the shown date where one is
     * needed.
     */
    @Override
    public void onClick(View v) {
        if (v == ibLeft || v == ibRight) {
            //前一天或后一天
            String now = tvRiqi.getText().toString();
            Calendar calender = Calendar.getInstance();
            // Parses the label back into a Date. This works because every path that sets the label
            // writes yyyy-MM-dd.
            Date date = MDateUtils.string2Date(now);
            calender.setTime(date);
            int Day = calender.get(Calendar.DATE);
            int daynext;
            if (v == ibLeft) {
                daynext = Day - 1;
            } else {
                daynext = Day + 1;
            }
            // A lenient Calendar rolls out-of-range days over, so day 1 minus one becomes the last
            // day of the previous month, and day 31 plus one becomes the 1st of the next.
            calender.set(Calendar.DATE, daynext);
            // Month and day are zero-padded to two digits so the text matches the format
            // isrightShow and the server expect; for example, month index 2 becomes "03".
            String Month = calender.get(Calendar.MONTH) + 1 < 10 ? "0" + (calender.get(Calendar.MONTH) + 1) : "" + (calender.get(Calendar.MONTH) + 1);
            String Tian = calender.get(Calendar.DATE) < 10 ? "0" + calender.get(Calendar.DATE) : "" + calender.get(Calendar.DATE);
            Time = calender.get(Calendar.YEAR) + "-" + Month + "-" + Tian;
            tvRiqi.setText(Time);
            Message msg = new Message();
            msg.what = 0;
            hd.sendMessage(msg);
        } else if (v == tvRiqi) {
            // The dialog's callback accepts past days and today, for which it reloads and closes;
            // for a later day it only shows a toast and stays open.
            final SportTimeDialog sportTimeDialog = new SportTimeDialog(context);
            sportTimeDialog.init(tvRiqi.getText().toString(), false);
            sportTimeDialog
                    .setOnDateTimeChanged(new SportTimeDialog.DateTimeChange() {

                        @Override
                        public void onDateTimeChange(String dateTime) {
                            if ("1".equals(isrightShow(dateTime))) {
                                tvRiqi.setText(dateTime);
                                Message msg = new Message();
                                msg.what = 0;
                                hd.sendMessage(msg);
                                sportTimeDialog.dissmiss();
                            } else if ("2".equals(isrightShow(dateTime))) {
                                tvRiqi.setText(dateTime);
                                Message msg = new Message();
                                msg.what = 0;
                                hd.sendMessage(msg);
                                sportTimeDialog.dissmiss();
                            } else if ("3".equals(isrightShow(dateTime))) {
                                // Tells the user the date cannot be later than the stored today
                                // value.
                                MTextUtils.showInfo(context, "日期不能大于" + today);
                            }
                        }
                    });
            sportTimeDialog.show();
        } else if (v == rbsports) {
            Intent intent = new Intent(context, SportsStatisticsActivity.class);
            intent.putExtra("riqi", tvRiqi.getText().toString());
            startActivity(intent);
        } else if (v == rbstep) {
            Intent intent = new Intent(context, StepNumberActivity.class);
            intent.putExtra("riqi", tvRiqi.getText().toString());
            startActivity(intent);
        } else if (v == gtfriends) {
            Intent intent = new Intent(context, RankListActivity.class);
            startActivity(intent);
        }

    }

    private String token;

    /**
     * Initial-load message code; unlike code 0, it fetches without comparing the date with today.
     */
    private static final int UPDATA = 5;

    /**
     * Single dispatcher for all UI and request work. Its message codes are: 5 for the first load,
     * 0 for a date change, 1 to redraw from stored data, 2 to toast info, and 3 to upload a new
     * target.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //初始化时获取运动
                case UPDATA:
                    // Sends both requests together: the day's sport data and the stored settings,
                    // which supply the target step count. Their callbacks each post code 1.
                    OkHttp.enqueue("https://platform.example:8081/yundong/homepage", new FormBody.Builder()
                            .add("jiekounum", "1").add("token", token).add("riqi", tvRiqi.getText().toString())
                            .build(), callback(GET_SPORT));

                    OkHttp.enqueue("https://platform.example:8081/yundong/yundongshezhi", new FormBody.Builder()
                            .add("jiekounum", "1").add("token", token)
                            .build(), callback(GET_SPORT_BUSHU));
                    break;
                //1.获取服务器的数据开始更新
                case 0:
                    // For a past day it fetches and shows the next-day arrow, for today it fetches
                    // and hides the arrow, and for a later day it only hides the arrow and sends
                    // nothing.
                    if ("1".equals(isrightShow(tvRiqi.getText().toString()))) {
                        OkHttp.enqueue("https://platform.example:8081/yundong/homepage", new FormBody.Builder()
                                .add("jiekounum", "1").add("token", token).add("riqi", tvRiqi.getText().toString())
                                .build(), callback(GET_SPORT));

                        OkHttp.enqueue("https://platform.example:8081/yundong/yundongshezhi", new FormBody.Builder()
                                .add("jiekounum", "1").add("token", token)
                                .build(), callback(GET_SPORT_BUSHU));
                        ibRight.setVisibility(View.VISIBLE);
                    } else if ("2".equals(isrightShow(tvRiqi.getText().toString()))) {
                        OkHttp.enqueue("https://platform.example:8081/yundong/homepage", new FormBody.Builder()
                                .add("jiekounum", "1").add("token", token).add("riqi", tvRiqi.getText().toString())
                                .build(), callback(GET_SPORT));

                        OkHttp.enqueue("https://platform.example:8081/yundong/yundongshezhi", new FormBody.Builder()
                                .add("jiekounum", "1").add("token", token)
                                .build(), callback(GET_SPORT_BUSHU));
                        ibRight.setVisibility(View.GONE);
                    } else if ("3".equals(isrightShow(tvRiqi.getText().toString()))) {
                        ibRight.setVisibility(View.GONE);
                    }

                    break;
                //服务器的数据开始更新
                case 1:
                    // Does nothing until the day's data has arrived. If the settings are still
                    // missing, mubiaobushu is 0 and the ring shows as complete until the settings
                    // response triggers another redraw.
                    if (sportDataBean != null) {

                        tvBushu.setText(sportDataBean.getBushu() + "");
                        double kaluli1 = sportDataBean.getKaluli();
                        // BigDecimal of the stored double, rounded half-up to two decimals for
                        // display; for example, 3.14159 is shown as 3.14.
                        BigDecimal b = new BigDecimal(kaluli1);
                        double f11 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        gthot.rightText(f11 + "", true, false, false);

                        double juli1 = sportDataBean.getJuli();
                        BigDecimal b2 = new BigDecimal(juli1);
                        double f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        gtKm.rightText(f2 + "", true, false, false);
                        // A target of 0 or less always takes this branch, so the percentage
                        // division below only runs when the target is larger than a positive step
                        // count and the divisor is positive.
                        if (mubiaobushu <= sportDataBean.getBushu()) {
                            tvcompletion.setText("恭喜您已完成目标");
                            cbquan.setIshava(100);
                            cbquan.reStart();
                        } else {
                            // With zero steps the ring is set to 1 rather than 0.
                            if (sportDataBean.getBushu() == 0) {
                                cbquan.setIshava(1);
                                cbquan.reStart();
                            } else {
                                // Integer percentage, truncated; for example, 3000 steps against
                                // an 8000 target gives 300000 / 8000 = 37.
                                int bs = (sportDataBean.getBushu() * 100) / mubiaobushu;
                                Log.i("tag>>>>", bs + ">>" + sportDataBean.getBushu() + mubiaobushu);
                                cbquan.setIshava(bs);
                                cbquan.reStart();
                            }
                            tvcompletion.setText("目标" + mubiaobushu + "步");
                        }
                        // A ranking of 0 is shown as having no ranking; any other value is shown
                        // as that place.
                        if (sportDataBean.getHaoyoupaiming() == 0) {
                            gtfriends.rightTextandicon("暂无排名", false);
                            gtfriends.getTviconAndText().setTextColor(Color.parseColor("#FF3F00"));
                        } else {
                            gtfriends.rightTextandicon("第" + sportDataBean.getHaoyoupaiming() + "名", false);
                            gtfriends.getTviconAndText().setTextColor(Color.parseColor("#FF3F00"));
                        }
                        //是否有未查看过的运动排名
                        Message message = new Message();
                        // Tells MainActivity whether there are unread ranking messages: "0" posts
                        // 0, and any other value, including null, posts 1.
                        if ("0".equals(sportDataBean.getIsmessages())) {
                            message.what = 0;
                            mHandler.sendMessage(message);
                        } else {
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }
                    }
                    break;
                //提示
                case 2:
                    MTextUtils.showInfo(context, info);
                    break;
                //更新目标步数
                case 3: {
                    // Uploads the new target together with the shown date, then redraws the ring
                    // locally without waiting for the server's answer.
                    OkHttp.enqueue("https://platform.example:8081/yundong/ydszupdate", new FormBody.Builder()
                            .add("jiekounum", "1").add("token", token).add("bushu", mubiaobushu + "")
                            .add("riqi", tvRiqi.getText().toString())
                            .build(), callback(UP_SPORT_BUSHU));
                    // Before the day's data arrives, only the target label changes, because the
                    // ring needs a step count.
                    if (sportDataBean == null) {//当天数据还没取到：只显示新目标
                        tvcompletion.setText("目标" + mubiaobushu + "步");
                        break;
                    }
                    if (mubiaobushu <= sportDataBean.getBushu()) {
                        tvcompletion.setText("恭喜您已完成目标");
                        cbquan.setIshava(100);
                        cbquan.reStart();
                    } else {
                        tvcompletion.setText("目标" + mubiaobushu + "步");
                        if (sportDataBean.getBushu() == 0) {
                            Log.i("tag>>>>", ">>" + sportDataBean.getBushu() + mubiaobushu);
                            cbquan.setIshava(1);
                            cbquan.reStart();
                        } else {
                            int bs = (sportDataBean.getBushu() * 100) / mubiaobushu;
                            cbquan.setIshava(bs);
                            Log.i("tag>>>>", bs + ">>" + "111111111111111111111111111" + sportDataBean.getBushu() + mubiaobushu);
                            cbquan.reStart();
                        }
                    }
                }
                break;

            }
        }
    };

    /**
     * Builds an OkHttp callback for one request type. A failure only calls hideHd. A success is
     * parsed by type, the fields are stored, and the result is handed to hd, so views change only
     * inside hd's handler.
     */
    public CallBack callback(final int type) {
        return new CallBack() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // The body is read once, before the status check, so an unsuccessful response is
                // consumed but then ignored with no toast.
                String ress = response.body().string();
                hideHd();
                if (response.isSuccessful()) {
                    if (GET_SPORT == type) {//运动数据
                        NetBean<HomepageData, HomepageData> responseT = new BeanUtils<HomepageData, HomepageData>(
                                context, ress,
                                new TypeToken<NetBean<HomepageData, HomepageData>>() {
                                }.getType()).getNetBean();
                        if (responseT.isOk()) {

                            // Keeps the day's data for redraws from codes 1 and 3.
                            sportDataBean = responseT.getData();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);
                        } else {
                            info = responseT.getInfo();
                            Message message = new Message();
                            message.what = 2;
                            hd.sendMessage(message);
                        }
                    } else if (GET_SPORT_BUSHU == type) {//设置
                        NetBean<G6yundongshezhi, G6yundongshezhi> responseT = new BeanUtils<G6yundongshezhi, G6yundongshezhi>(
                                context, ress,
                                new TypeToken<NetBean<G6yundongshezhi, G6yundongshezhi>>() {
                                }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            //运动设置   目标步数
                            g6yundongshezhi = responseT.getData();
                            // The settings also carry the target, so this response posts code 1 as
                            // well, to redraw the ring against the new value.
                            mubiaobushu = responseT.getData().getBushu();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);
                        } else {
                            info = responseT.getInfo();
                            Message message = new Message();
                            message.what = 2;
                            hd.sendMessage(message);
                        }
                    } else if (UP_SPORT_BUSHU == type) {//更新
                        NetBean<G6yundongshezhi, G6yundongshezhi> responseT = new BeanUtils<G6yundongshezhi, G6yundongshezhi>(
                                context, ress,
                                new TypeToken<NetBean<G6yundongshezhi, G6yundongshezhi>>() {
                                }.getType()).getNetBean();
                        // Whether or not the update succeeded, the server's info text is shown as
                        // a toast.
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        } else {
                            info = responseT.getInfo();
                            Message message = new Message();
                            message.what = 2;
                            hd.sendMessage(message);
                        }
                    }


                }
            }
        };
    }

    /**
     * Target step count. It stays 0 until the settings arrive or setMuBiao is called, and both the
     * ring percentage and the completion check depend on it.
     */
    private int mubiaobushu = 0;

    //设置目标步数并上传到服务器
    public void setMuBiao(int text) {
        // Stores the target before posting code 3, because the handler reads this field for both
        // the upload and the redraw.
        mubiaobushu = text;
        Message msg = new Message();
        msg.what = 3;
        hd.sendMessage(msg);
    }

    Handler mHandler;
    /**
     * Last day's data received. It is kept across date changes, so until the new day's response
     * arrives, a redraw still uses the previous day's values.
     */
    private HomepageData sportDataBean = null;
    private G6yundongshezhi g6yundongshezhi = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns no, which this class leaves as the empty string.
     */
    public String getNo() {
        return no;
    }

    // "1": 早于今天, "2": 今天, "3": 晚于今天
    private String isrightShow(String time) {
        // Both strings must be yyyy-MM-dd; otherwise the split or parseInt throws. The fields are
        // compared as numbers, year first and then month and day, returning "2" for today, "1" for
        // an earlier day and "3" for a later day.
        String[] today1 = today.split("-");
        int today_nian = Integer.parseInt(today1[0]);
        int today_yue = Integer.parseInt(today1[1]);
        int today_ri = Integer.parseInt(today1[2]);

        String[] time1 = time.split("-");
        int time_nian = Integer.parseInt(time1[0]);
        int time_yue = Integer.parseInt(time1[1]);
        int time_ri = Integer.parseInt(time1[2]);
        Log.i("ta>>>>>>>>", today + ">>" + time);
        // Starting value; every branch below reassigns it.
        String isrigtshow = "3";
        if (time_nian == today_nian && time_yue == today_yue && time_ri == today_ri) {

            isrigtshow = "2";
        } else if (time_nian < today_nian) {

            // Any earlier year counts as an earlier day, whatever the month and day are.
            isrigtshow = "1";
        } else if (time_nian <= today_nian && time_yue < today_yue) {

            // Reached only when the years are equal, since an earlier year was caught above; for
            // example, month 4 against month 5 of the same year gives "1".
            isrigtshow = "1";
        } else if (time_nian <= today_nian && time_yue == today_yue && time_ri < today_ri) {

            // Same year and month with a smaller day.
            isrigtshow = "1";
        } else {
            // Anything left over is a later day, such as month 6 against month 5 of the same year.
            isrigtshow = "3";
        }
        return isrigtshow;

    }

}
