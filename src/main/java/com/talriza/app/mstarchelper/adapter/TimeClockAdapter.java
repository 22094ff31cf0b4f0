/*
 * Shows a list of alarms, one row per G6naozhong, each with its time, a label built from its
 * repeat days and a two-button on/off radio group. When the user switches a row, the listener
 * stores that alarm's id and the new state in adapter fields and posts message 0 to hd, whose
 * handler sends both with the share token to the on/off endpoint. The HTTP callback puts the reply
 * text or a network error text into info and posts message 1, which shows it through MTextUtils.
 * zhuangtai, id and info are shared between getView, the listener, the handler and the callback
 * rather than passed as arguments.
 */
package com.talriza.app.mstarchelper.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.bean.G6naozhong;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 类说明： 闹钟数据适配器
 */
public class TimeClockAdapter extends BaseAdapter {

    /**
     * Holds "0" or "1" and is written both when a row is bound and when a row is switched; handler
     * case 0 sends whatever value it holds at the moment the message is handled.
     */
    private String zhuangtai = "";
    /**
     * Id of the alarm the user last switched, set by the listener just before message 0 is posted.
     */
    private String id = "";
    /**
     * Text for the next toast, written by the HTTP callback right before it posts message 1.
     */
    String info = "";
    private ArrayList<G6naozhong> list=new ArrayList<>();
    /**
     * Reassigned on every getView call, so it refers to the panel of the row bound most recently,
     * not to any fixed row.
     */
    public Panel p = null;

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * adapter; the network callbacks post here instead of showing text themselves.
     */
    Handler hd = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Log.i("a>>>", zhuangtai);
                    // Sends the token, the state held in zhuangtai, a fixed jiekounum of "1" and
                    // the alarm id; requestCode 1000 makes the callback parse the reply.
                    FormBody body = new FormBody.Builder()
                            .add("token", MApplication.share().getShareToken())
                            .add("zhuangtai", zhuangtai).add("jiekounum","1").add("id", id).build();
                    OkHttp.enqueue("https://pingtai.example:8081/naozhong/onoff",body, callback(1000));
                    break;
                case 1:
                    MTextUtils.showInfo(context, info);
                    break;
                default:
            }
        }

        ;
    };
    Context context;

    public TimeClockAdapter(Context context, ArrayList<G6naozhong> list) {
        this.context = context;
        this.list = list;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final G6naozhong item = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_clock, null);
            p = new Panel(convertView);
            convertView.setTag(p);
        } else {
            p = (Panel) convertView.getTag();
        }
        // The position goes on the group itself so the listener, shared by recycled rows, can look
        // up the alarm of the row it is attached to at click time.
        p.rgfrag.setTag(position);
        Log.i(">>zhuantai", item.getZhuangtai());
        p.rgfrag.setOnCheckedChangeListener(null); // 复用的行：先去掉旧监听，check() 不算用户切换
        // "0" checks cb01; any other value, including "1" and unexpected ones, checks cb02.
        if ("0".equals(item.getZhuangtai())) {
            p.rgfrag.check(R.id.cb01);
            zhuangtai = "0";
        } else {
            p.rgfrag.check(R.id.cb02);
            zhuangtai = "1";
        }

        // Only the time text is set here; the repeat label comes from setchongfu on the next line.
        p.settimeAndchongfu(item.getShijian());
        p.setchongfu(item.getChongfu());
        // The listener is attached only after check() above, so binding a row never sends a
        // request.
        p.rgfrag
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int index = (int) group.getTag();
                        // Reads the id from list at click time, so it follows the row's current
                        // data even after the view was recycled.
                        id = list.get(index).getG6naozhongid();
                        switch (checkedId) {
                            case R.id.cb01:
                                // sendMessage only queues the message; with hd on this same thread
                                // it runs after the listener returns, so setting zhuangtai after
                                // sending still lets the handler send the new state.
                                Message msg = new Message();
                                msg.what = 0;
                                hd.sendMessage(msg);
                                zhuangtai = "0";
                                break;
                            case R.id.cb02:
                                Message msg1 = new Message();
                                msg1.what = 0;
                                hd.sendMessage(msg1);
                                zhuangtai = "1";
                                break;
                            default:
                                break;
                        }

                    }
                });

        return convertView;
    }

    public class Panel extends BasePanel {
        TextView tvtime, tvname;
        RadioButton cb01, cb02;
        public RadioGroup rgfrag;

        public Panel(View v) {
            super(v);
            tvtime = (TextView) v.findViewById(R.id.tvtime);
            tvname = (TextView) v.findViewById(R.id.tvname);
            cb01 = (RadioButton) v.findViewById(R.id.cb01);
            cb02 = (RadioButton) v.findViewById(R.id.cb02);
            rgfrag = (RadioGroup) v.findViewById(R.id.rgfrag);
        }

        public void settimeAndchongfu(String time) {
            tvtime.setText(time);
        }

        /**
         * Expects seven dash-separated flags, Monday first; "1" marks a selected day and anything
         * else leaves that day out.
         */
        public void setchongfu(String data) {
            String mon = "";
            String tue = "";
            String wed = "";
            String thu = "";
            String fri = "";
            String sat = "";
            String sun = "";
            // Example: "1-1-1-1-1-0-0" gives Monday to Friday, riqi becomes "周一周二周三周四周五" and the
            // label reads "工作日"; flags past the seventh are ignored and missing ones count as
            // unselected.
            String[] sq = data.split("-");
            for (int i = 0; i < sq.length; i++) {
                if ("1".equals(sq[i])) {
                    if (i == 0) {
                        mon = "周一";
                    } else if (i == 1) {
                        tue = "周二";
                    } else if (i == 2) {
                        wed = "周三";
                    } else if (i == 3) {
                        thu = "周四";
                    } else if (i == 4) {
                        fri = "周五";
                    } else if (i == 5) {
                        sat = "周六";
                    } else if (i == 6) {
                        sun = "周日";
                    }
                }
            }
            String riqi = mon + tue + wed + thu + fri + sat + sun;
            // Only these exact runs get a short label; any other mix, such as "1-0-1-0-0-0-0",
            // shows the day names joined, here "周一周三".
            if ("周一周二周三周四周五".equals(riqi)) {
                tvname.setText("工作日");
            } else if ("周一周二周三周四周五周六".equals(riqi)) {
                tvname.setText("周一至周六");
            } else if ("周一周二周三周四周五周六周日".equals(riqi)) {
                tvname.setText("每天");
            } else if ("周一周二周三周四".equals(riqi)) {
                tvname.setText("周一至周四");
            } else if ("周一周二周三".equals(riqi)) {
                tvname.setText("周一至周三");
            } else if ("".equals(riqi)) {
                tvname.setText("仅一次");
            } else {
                tvname.setText(riqi);
            }
        }
    }

    /**
     * requestCode picks how the reply is parsed; only 1000 is handled, and other codes ignore the
     * reply.
     */
    public okhttp3.Callback callback(final int requestCode) {
        return new okhttp3.Callback() {
            // Any transport failure shows a fixed text saying the alarm switch was not saved.
            public void onFailure(Call call, IOException e) {
                info = "网络异常，闹钟开关未保存";
                Message msg = new Message();
                msg.what = 1;
                hd.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here, before the status check, because it can be consumed
                // only once.
                String ress = response.body().string();
                if (response.isSuccessful()) {
                    if (1000 == requestCode) {
                        BeanUtils<String, String> beanUtils = new BeanUtils<String, String>(context, ress, new TypeToken<NetBean<String, String>>() {
                        }.getType());
                        NetBean<String, String> responseT = beanUtils.getNetBean();
                        // Only a reply that parses as ok shows its info; non-2xx statuses and
                        // replies that are not ok show nothing.
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);
                        }
                    }
                }
            }
        };
    }

}
