/*
 * Builds a screen for creating a new alarm or editing an existing one; the mode depends on whether
 * the launching intent carries an "id" extra. Three GeneralText rows open dialogs that fill the
 * chongfu flags, the tag and the jiange minutes. The time is read from the MyTimePicker only when
 * the title's right icon is tapped. All requests and UI follow-up go through the hd Handler by
 * message code: 1 adds, 5 updates and 3 loads a record. The CallBack from callback() posts 6, 4 or
 * 2 back once a reply parses as ok. The loaded record's values are kept in fields that a later
 * update request reads.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6naozhong;
import com.talriza.app.mstarchelper.customView.ClockViewInterval;
import com.talriza.app.mstarchelper.customView.MyTimePicker;
import com.talriza.app.mstarchelper.dialog.InputDialog;
import com.talriza.app.mstarchelper.dialog.RiQiDialog;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class ClockActivity extends RootActivity implements View.OnClickListener {
    private TopTitle top_title;
    private MyTimePicker time_picker;
    private TextView txtTime;
    /**
     * Null or empty means create mode; otherwise this is the record id sent by the info and update
     * requests.
     */
    private String id = null;
    /**
     * Holds seven dash-separated "0"/"1" flags, index 0 being 周一, as parsed by setchongfu. It
     * stays empty until the day dialog or a loaded record sets it.
     */
    private String chongfu = "";
    /**
     * Minutes picked in the interval dialog, with empty input stored as "0". Only the add request
     * sends it; the update request re-reads the minutes from the GTset row instead.
     */
    private String jiange = "";
    /**
     * Set to "HH:mm" only when the save icon is tapped, so it is empty until then.
     */
    private String time = "";
    private String info = "";
    /**
     * Stays "1" in create mode; edit mode overwrites it from the loaded record and sends it back
     * unchanged on update.
     */
    private String zhuangtai = "1";
    public Calendar mCalendar;
    /**
     * 消息返回码
     */
    private static int ADD_CLOCK = 1000;
    /**
     * Request types passed to callback() to pick which reply branch runs; they are separate from
     * the Handler's message codes 1 to 6.
     */
    private static int GET_INFO_CLOCK = 1001;
    private static int UP_INFO_CLOCK = 1002;
    private GeneralText GTchongfu;
    private GeneralText GTtag;
    private GeneralText GTset;
    /**
     * Assigned from the info reply just before message 4 is posted, and read only by case 4.
     */
    public G6naozhong g6naozhong;
    /**
     * Message codes: 1 add, 2 show the server's info text, 3 load the record, 4 fill the rows from
     * g6naozhong, 5 update, 6 show a success toast. A Handler built with no Looper binds to the
     * thread that creates the activity.
     */
    Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (check()) {
                        // Tests the row's displayed text, so a blank row sends seven zero flags,
                        // meaning no day is selected.
                        if ("".equals(GTchongfu.gettext())) {
                            chongfu = "0-0-0-0-0-0-0";
                        }
                        showHd("数据加载中...");
                        OkHttp.enqueue("https://platform.example:8081/naozhong/add", new FormBody.Builder().add("token", app.getShareToken())
                                .add("jiekounum", "1")
                                .add("shijian", time)
                                .add("chongfu", chongfu)
                                .add("zaixiang", jiange)
                                .add("biaoqian", GTtag.gettext().toString())
                                .build(), callback(ADD_CLOCK));
                        Log.i("aa>>", time + ">>" + chongfu + ">>" + jiange + ">>" + GTtag.gettext().toString());
                    }
                    break;
                case 2:
                    MTextUtils.showInfo(context, info);
                    break;
                case 3:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://platform.example:8081/naozhong/info", new FormBody.Builder().add("token", app.getShareToken())
                            .add("jiekounum", "1")
                            .add("id", id)
                            .build(), callback(GET_INFO_CLOCK));
                    break;
                case 4:
                    // The rows get the same text shapes the dialogs produce, including the
                    // two-character minutes suffix that case 5 strips.
                    GTset.rightTextandicon(g6naozhong.getZaixiang() + "分钟", false);
                    GTtag.rightTextandicon(g6naozhong.getBiaoqian(), false);
                    zhuangtai = g6naozhong.getZhuangtai();
                    // setchongfu only changes the row label; copying the raw string as well lets
                    // an update that never reopens the dialog resend the loaded flags.
                    setchongfu(g6naozhong.getChongfu());
                    chongfu = g6naozhong.getChongfu();
                    break;
                case 5:
                    if (check()) {
                        // Drops the last two characters, the minutes suffix added by the interval
                        // dialog or by case 4; for example "10分钟" becomes "10".
                        String s = GTset.gettext().substring(0, GTset.gettext().length() - 2);
                        showHd("数据加载中...");
                        OkHttp.enqueue("https://platform.example:8081/naozhong/update", new FormBody.Builder().add("token", app.getShareToken())
                                .add("jiekounum", "1")
                                .add("shijian", time)
                                .add("chongfu", chongfu)
                                .add("zaixiang", s)
                                .add("id", id)
                                .add("zhuangtai", "" + zhuangtai)
                                .add("biaoqian", GTtag.gettext())
                                .build(), callback(UP_INFO_CLOCK));
                        Log.i("aa>>", time + ">>" + chongfu + ">>" + jiange + ">>" + GTtag.gettext().toString());
                    }
                    break;
                case 6:
                    MTextUtils.showInfo(context, "添加成功");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloac);
        // This extra alone decides between create and edit mode, both here and in the save
        // handler.
        id = getIntent().getStringExtra("id");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        top_title = (TopTitle) findViewById(R.id.top_title);
        time_picker = (MyTimePicker) findViewById(R.id.time_picker);
        if (id == null || id.length() == 0) {
            top_title.setTitleContent("新建闹钟");
        } else {
            top_title.setTitleContent("编辑闹钟");
            // The message is handled after onCreate returns, so the rows below are already bound
            // when the reply later fills them through case 4.
            Message msg = new Message();
            msg.what = 3;
            hd.sendMessage(msg);
        }
        top_title.setTitleIvRight(R.drawable.tb_right_clock_selector);
        top_title.setTitleReturn(true, this, false);
        GTchongfu = (GeneralText) findViewById(R.id.GTchongfu);
        GTchongfu.leftText("重复");
        GTchongfu.setOnClickListener(this);
        GTtag = (GeneralText) findViewById(R.id.GTtag);
        GTtag.leftText("标签");
        GTtag.setOnClickListener(this);
        GTset = (GeneralText) findViewById(R.id.GTset);
        GTset.leftText("再响设置");
        GTset.setOnClickListener(this);
        Log.i(">>", time);
        top_title.getTitleIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the clock part of the picker's date is used.
                String oriTime = parseDate(time_picker.getDate());// 原始时间(yyyy-MM-dd HH:mm:ss)
                // Keeps the text between the first space and the last colon; for example a value
                // ending in " 07:30:15" gives "07:30".
                time = oriTime.substring(oriTime.indexOf(" ") + 1, oriTime.lastIndexOf(":"));
                // The same id test as above picks message 1 (add) or message 5 (update).
                if (MTextUtils.isEmpty(id)) {//保存
                    Message msg = new Message();
                    msg.what = 1;
                    hd.sendMessage(msg);
                } else {//更新
                    Message msg = new Message();
                    msg.what = 5;
                    hd.sendMessage(msg);
                }
            }
        });
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        txtTime = (TextView) this.getLayoutInflater().inflate(R.layout.my_timepicker_layout, null).findViewById(R.id.txtTime);
    }

    /**
     * 提交数据之前的客户端验证
     *
     * @return
     */
    public Boolean check() {
        // Only the interval row is required; on failure a toast is shown and cases 1 and 5 send
        // nothing.
        Boolean isCheck = true;
        if (MTextUtils.isEmpty(GTset.gettext())) {
            isCheck = false;
            MTextUtils.showInfo(context, "请选择再响设置");
        }
        return isCheck;
    }

    @Override
    public void onClick(View view) {
        if (view == GTchongfu) {
            RiQiDialog dialog = new RiQiDialog(context);
            dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag string and the row label are built from separate dialog getters;
                    // only chongfu is sent to the server.
                    chongfu = dialog.getInfo();
                    // The seven getter results are joined and matched against fixed runs of days
                    // to get a shorter label; any other combination is shown as the joined text.
                    String ri = dialog.getZ1() + dialog.getZ2() + dialog.getZ3() + dialog.getZ4() + dialog.getZ5() + dialog.getZ6() + dialog.getZ7();
                    if ("周一周二周三周四".equals(ri)) {
                        ri = "周一至周四";
                    } else if ("周一周二周三周四周五".equals(ri)) {
                        ri = "工作日";
                    } else if ("周一周二周三周四周五周六".equals(ri)) {
                        ri = "周一至周六";
                    } else if ("周一周二周三周四周五周六周日".equals(ri)) {
                        ri = "每天";
                    } else if ("周一周二周三".equals(ri)) {
                        ri = "周一至周三";
                    } else if ("".equals(ri)) {
                        // No day selected shows 仅一次; an unmatched combination keeps the joined
                        // text unchanged.
                        ri = "仅一次";
                    }
                    GTchongfu.rightTextandicon(ri, false);
                    dialog.dissmiss();
                }
            });
            dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dissmiss();
                }
            });
            // Preloads the current flags so the dialog opens showing the existing selection.
            dialog.setData(chongfu);
            dialog.show();
        } else if (view == GTtag) {
            InputDialog dialog = new InputDialog(context);
            dialog.setTvtitlber("标签");
            dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = dialog.getdetails();
                    // The tag is kept only as the row's text; both requests read it back with
                    // GTtag.gettext().
                    GTtag.rightTextandicon(tag, false);
                    dialog.dissmiss();
                }
            });
            dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dissmiss();
                }
            });
            dialog.setInput(true);
            dialog.show();
        } else if (view == GTset) {
            final ClockViewInterval clockViewInterval = new ClockViewInterval(context);
            clockViewInterval.setType("data", 0);
            clockViewInterval.setTb("再响设置");
            clockViewInterval.getBtncancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clockViewInterval.dissmiss();
                }
            });
            clockViewInterval.getBtnsure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry becomes "0", so the row shows "0分钟" and passes check().
                    jiange = clockViewInterval.getText();
                    Log.i("fenzhong>>", jiange);
                    if (MTextUtils.isEmpty(jiange)) {
                        jiange = "0";
                    }
                    GTset.rightTextandicon(jiange + "分钟", false);
                    clockViewInterval.dissmiss();
                }
            });
            clockViewInterval.show();
        }
    }

    /**
     * 请求回调接口
     *
     * @param requestType
     * @return
     */
    public CallBack callback(final int requestType) {
        // Both outcomes call hideHd to close the indicator opened by showHd. A failed request, a
        // non-success status or a reply whose isOk() is false posts no message.
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once, before the branches, because an okhttp
                // ResponseBody can be consumed only once.
                String ress = response.body().string();
                Log.i("daata>>", ress);
                hideHd();
                if (response.isSuccessful()) {
                    if (ADD_CLOCK == requestType) {
                        NetBean<G6naozhong, G6naozhong> responseT = new BeanUtils<G6naozhong, G6naozhong>(ClockActivity.this, ress, new TypeToken<NetBean<G6naozhong, G6naozhong>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            // After an add, the screen closes and message 6 shows the success
                            // toast; the info text saved here is not shown on this path.
                            finish();
                            Log.i("data>>", responseT.getData().toString());
                            Message msg = new Message();
                            msg.what = 6;
                            hd.sendMessage(msg);
                        }
                    } else if (GET_INFO_CLOCK == requestType) {
                        NetBean<G6naozhong, G6naozhong> responseT = new BeanUtils<G6naozhong, G6naozhong>(ClockActivity.this, ress, new TypeToken<NetBean<G6naozhong, G6naozhong>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            // The record is stored before message 4 is posted, because case 4
                            // reads it from this field.
                            g6naozhong = responseT.getData();
                            Message msg = new Message();
                            msg.what = 4;
                            hd.sendMessage(msg);
                        }
                    } else if (UP_INFO_CLOCK == requestType) {
                        NetBean<G6naozhong, G6naozhong> responseT = new BeanUtils<G6naozhong, G6naozhong>(ClockActivity.this, ress, new TypeToken<NetBean<G6naozhong, G6naozhong>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            // After an update, the server's info text is shown through message 2
                            // while the screen closes.
                            finish();
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    }
                }
            }
        };
    }

    /**
     * Maps each "1" at index 0 to 6 to a day label and joins them, then shortens known runs the
     * same way the day dialog does. For example "1-1-1-1-1-0-0" gives 周一 through 周五, shown as 工作日,
     * and "0-1-0-1-0-0-0" is shown as 周二周四. Parts past index 6 are ignored, and missing parts
     * leave those days out.
     */
    public void setchongfu(String data) {
        String mon = "";
        String tue = "";
        String wed = "";
        String thu = "";
        String fri = "";
        String sat = "";
        String sun = "";
        String[] parts = data.split("-");
        for (int i = 0; i < parts.length; i++) {
            if ("1".equals(parts[i])) {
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
        if ("周一周二周三周四周五".equals(riqi)) {
            GTchongfu.rightTextandicon("工作日", false);
        } else if ("周一周二周三周四周五周六".equals(riqi)) {
            GTchongfu.rightTextandicon("周一至周六", false);
        } else if ("周一周二周三周四周五周六周日".equals(riqi)) {
            GTchongfu.rightTextandicon("每天", false);
        } else if ("周一周二周三周四".equals(riqi)) {
            GTchongfu.rightTextandicon("周一至周四", false);
        } else if ("周一周二周三".equals(riqi)) {
            GTchongfu.rightTextandicon("周一至周三", false);
        } else if ("".equals(riqi)) {
            GTchongfu.rightTextandicon("仅一次", false);
        } else {
            GTchongfu.rightTextandicon(riqi, false);
        }
    }

    /**
     * Uses a new SimpleDateFormat on each call with the default locale and time zone; the save
     * handler relies on the space and the colons in this pattern.
     */
    private String parseDate(Date date) {
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
