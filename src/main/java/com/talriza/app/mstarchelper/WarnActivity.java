/*
 * Creates or edits one schedule entry: time, content and two on/off flags, zhendong and liangping.
 * With an "id" extra in the intent the entry is loaded from the server and the form is filled in.
 * Without one the screen starts blank and saving adds a new entry. The right title icon saves, by
 * update when id is set and by add otherwise; tapping rltime opens a DateTimeDialog that writes
 * the chosen time back into rltime. The Handler hd is the hub: 0 loads, 1 fills the form, 3
 * updates, 4 adds, and 2 and 5 show info. The network callback stores richeng or info before
 * sending the message that reads it. The fields id, time, neirong, zhendong and liangping are
 * shared by onClick, the handler and the callback, and they form the request bodies.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6richeng;
import com.talriza.app.mstarchelper.ui.GeneralText;
import com.talriza.app.mstarchelper.ui.MDateUtils;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;
import com.talriza.app.mstarchelper.widget.DateTimeDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class WarnActivity extends RootActivity implements View.OnClickListener {
    private TopTitle topTitle;
    GeneralText rltime ;
    CheckBox cbZhenDong,cbLiang;
    EditText etcontent;
    String id="";
    String time="";
    String neirong="";
    /**
     * These are sent as "1" or "0". The defaults match a new entry, where cbLiang is checked in
     * onCreate before its listener exists, so liangping must already be "1".
     */
    String zhendong="0";
    String liangping="1";
    String shownTime="";
    private String info = "";
    private G6richeng richeng=null;
    /**
     * Request codes passed to callback(); each selects one branch in onResponse.
     */
    private static int GET_LIST_TIME = 1000;
    private static int GET_LIST_TIME_UP = 1001;
    private static int GET_LIST_TIME_ADD = 1002;
    Handler hd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // The loading dialog stays up until onResponse or onFailure calls hideHd.
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://platform.example:8081/richeng/info", new FormBody.Builder()
                            .add("token",app.getShareToken())
                            .add("jiekounum","1")
                            .add("id",id)
                            .build(), callback(GET_LIST_TIME));
                    break;
                case 1:
                    String datatime = richeng.getShijian();
                    // The server time is formatted as "yyyy-MM-dd HH:mm" for display and kept in
                    // shownTime, which later seeds the picker.
                    shownTime = MDateUtils.getTime(datatime,"yyyy-MM-dd HH:mm");
                    rltime.rightTextandicon(shownTime,false);
                    // setChecked fires the onCreate listeners only when the state changes. The
                    // explicit assignments keep zhendong and liangping right when it does not.
                    if ("1".equals(richeng.getZhendong())){
                        cbZhenDong.setChecked(true);
                        zhendong="1";
                    }else{
                        cbZhenDong.setChecked(false);
                        zhendong="0";
                    }
                    if ("1".equals(richeng.getLiangping())){
                        cbLiang.setChecked(true);
                        liangping="1";
                    }else{
                        cbLiang.setChecked(false);
                        liangping="0";
                    }
                    etcontent.setText(richeng.getNeirong());
                    // From here on id is the server's entry id, which the update request sends.
                    id = richeng.getG6richengid();
                    break;
                case 2:
                    MTextUtils.showInfo(WarnActivity.this.context,info);

                    break;
                case 3:
                    showHd("数据加载中...");
                    // Update sends every form field along with id; add sends the same fields
                    // without id.
                    OkHttp.enqueue("https://platform.example:8081/richeng/update", new FormBody.Builder()
                            .add("jiekounum","1")
                            .add("token",app.getShareToken())
                            .add("id",id)
                            .add("neirong",neirong)
                            .add("shijian",time)
                            .add("zhendong",zhendong)
                            .add("liangping",liangping)
                            .build(), callback(GET_LIST_TIME_UP));
                    break;
                case 4:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://platform.example:8081/richeng/add", new FormBody.Builder()
                            .add("token",app.getShareToken())
                            .add("jiekounum","1")
                            .add("shijian",time)
                            .add("zhendong",zhendong)
                            .add("liangping",liangping)
                            .add("neirong",neirong)
                            .build(), callback(GET_LIST_TIME_ADD));
                    break;
                case 5:
                    MTextUtils.showInfo(WarnActivity.this.context,info);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        // The emptiness of this extra decides, below, between new-entry mode and loading an
        // existing entry.
        id = getIntent().getStringExtra("id");
        topTitle.setTitleIvRight(R.drawable.tb_right_clock_selector);
        topTitle.getTitleIvRight().setOnClickListener(this);
        topTitle.setTitleReturn(true,this,false);

        rltime = (GeneralText) findViewById(R.id.rltime);
        rltime.leftText("选择时间");
        rltime.setOnClickListener(this);

        cbZhenDong = (CheckBox) findViewById(R.id.cbZhenDong);
        cbLiang = (CheckBox) findViewById(R.id.cbLiang);

        etcontent = (EditText) findViewById(R.id.etcontent);

        if (MTextUtils.isEmpty(id)){
            topTitle.setTitleContent("新建日程");
            cbLiang.setChecked(true);
        }else {
            topTitle.setTitleContent("修改日程");
            Message msg =new Message();
            msg.what = 0;
            hd.sendMessage(msg);
        }

        // These listeners keep zhendong and liangping in step with the checkboxes as "1" or "0",
        // ready for the save requests.
        cbZhenDong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    zhendong ="1";
                }else{
                    zhendong ="0";
                }
            }
        });
        cbLiang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    liangping ="1";
                }else{
                    liangping ="0";
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view==topTitle.getTitleIvRight()){
            // The time is read back from rltime's displayed text, so it is whatever was loaded or
            // picked. If it is empty, nothing is sent and a prompt is shown.
            time = rltime.gettext();
            neirong = etcontent.getText().toString();
            if (MTextUtils.notEmpty(time)){
                if (MTextUtils.isEmpty(id)){
                    Message msg = new Message();
                    msg.what=4;
                    hd.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what=3;
                    hd.sendMessage(msg);
                }
            }else{
                MTextUtils.showInfo(this,"数据请填写完整");
            }

        }else if (view == rltime){
            // The current shownTime is stored in the shared application object before the picker
            // opens.
            MApplication.share().setTime(shownTime);
            showDateTime(shownTime);

        }
    }
    public CallBack callback(final int requestCode) {
        return new CallBack() {


            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ress = response.body().string();
                // hideHd runs before any branching, so the loading dialog closes on every
                // response, successful or not.
                hideHd();

                if (response.isSuccessful()) {

                    // The three checks are separate ifs, not else-ifs, but the request codes
                    // differ, so at most one branch runs.
                    if (GET_LIST_TIME == requestCode) {
                        final NetBean<G6richeng, G6richeng> responseT = new BeanUtils<>(WarnActivity.this.context, ress, new TypeToken<NetBean<G6richeng, G6richeng>>() {
                        }.getType()).getNetBean();


                        if (responseT.isOk()) {
                           richeng =  responseT.getData();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);

                        }else{
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    } if (GET_LIST_TIME_UP == requestCode) {
                        final NetBean<String, String> responseT = new BeanUtils<>(WarnActivity.this.context, ress, new TypeToken<NetBean<String, String>>() {
                        }.getType()).getNetBean();
                        // For update, info is shown by message 2 whether it succeeded or not; on
                        // success the activity is also finished.
                        info = responseT.getInfo();
                        if (responseT.isOk()) {
                            finish();
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        hd.sendMessage(msg);
                    }if (GET_LIST_TIME_ADD == requestCode) {
                        final NetBean<G6richeng, G6richeng> responseT = new BeanUtils<>(WarnActivity.this.context, ress, new TypeToken<NetBean<G6richeng, G6richeng>>() {
                        }.getType()).getNetBean();
                        // A successful add finishes silently; a failure shows the server's info
                        // through message 5.
                        if (responseT.isOk()){
                            finish();
                        }else{
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 5;
                            hd.sendMessage(msg);
                        }
                    }


                } else {
                    // A non-success HTTP status shows a fixed message through case 2 instead of
                    // server info.
                    info = "请求失败";
                    Message msg = new Message();
                    msg.what = 2;
                    hd.sendMessage(msg);
                }

            }
        };

    }
    //显示Dialog
    private void showDateTime(String time) {
        // The dialog is seeded with the given time. The chosen value goes only into rltime's text,
        // where the save in onClick reads it; shownTime is not changed here.
        DateTimeDialog dateTimeDialog = new DateTimeDialog(this);
        dateTimeDialog.init(time);
        dateTimeDialog.setOnDateTimeChanged(new DateTimeDialog.DateTimeChange() {
            @Override
            public void onDateTimeChange(String dateTime) {
                rltime.rightTextandicon(dateTime,false);
            }
        });
    }
}
