/*
 * Shows the user's message notifications in a list. initView posts message 0; the handler then
 * calls getList, which requests up to 20 messages with the shared token while a progress indicator
 * shows. A successful reply replaces Msg and posts message 1, which builds a new MessageAdapter
 * over Msg and sets it on the ListView. On failure or a non-OK reply the progress indicator hides
 * and the list stays unset.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.adapter.MessageAdapter;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6usermessage;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/***
 * 消息提醒界面
 */
public class MessageActivity extends RootActivity {
    private ListView listView;
    MessageAdapter adapter;
    private TopTitle topTitle;
    String id = "";
    /**
     * Replaced as a whole by each successful reply rather than appended to; message 1 wraps it in
     * a new adapter.
     */
    ArrayList<G6usermessage> Msg = new ArrayList<>();

    /**
     * Code 0 starts the load and code 1 binds the loaded list to the ListView.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getList(id);
                    break;

                case 1:
                    adapter = new MessageAdapter(context, Msg);
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();

    }

    private void initView() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        listView = (ListView) findViewById(R.id.activity_message_lv);
        topTitle.setTitleContent("消息通知");
        topTitle.setTitleReturn(true, this, false);
        // Posting the message instead of calling getList directly starts the load only after
        // onCreate has returned.
        Message msg = new Message();
        msg.what = 0;
        hd.sendMessage(msg);
    }

    public void getList(String id) {
        showHd("数据加载中...");
        OkHttp.enqueue("https://api.example:8081/set/messagelist", new FormBody.Builder().add("token", app.getShareToken()).add("jiekounum", "1").add("pagesize","20").build(), new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String ress = response.body().string();
                Log.i("data>>>>>>>>>", ress);

                // The progress indicator is hidden on both the failure and the reply paths,
                // whatever the status.
                hideHd();
                if (response.isSuccessful()) {
                    NetBean<G6usermessage, G6usermessage> responseT = new BeanUtils<G6usermessage, G6usermessage>(MessageActivity.this, ress, new TypeToken<NetBean<G6usermessage, G6usermessage>>() {
                    }.getType()).getNetBean();
                    if (responseT.isOk()) {
                        // The list comes from getDatas(), the list part of the envelope, and
                        // message 1 builds a fresh adapter around it.
                        Msg = responseT.getDatas();
                        Message msg = new Message();
                        msg.what = 1;
                        hd.sendMessage(msg);
                    }
                }

            }
        });
    }
}
