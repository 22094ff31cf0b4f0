/*
 * Shows the user's feedback thread and lets them post a new entry, routing each step through the
 * Handler hd by message code. Code 0 requests the list, 2 posts the typed text, 3 reloads the list
 * after a successful post, 1 renders a received list and 4 stops the pull-to-refresh spinner.
 * Network replies arrive in the CallBack built by callback(), which stores parsed data in shared
 * fields and posts the next code, so view work is done in hd rather than in the callback. The
 * fields id and num carry state between these steps: id is the list cursor and num tells rendering
 * whether to append or rebuild.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.adapter.FankuiAdapter;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6yonghuyijian;
import com.talriza.app.mstarchelper.ui.PullToRefreshView;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 意见反馈
 */
public class FanKuiActivity extends RootActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private TopTitle topTitle;
    private ListView list_item;
    private EditText etSMS;
    private TextView tvsure;
    private FankuiAdapter adapter;
    private String content = "";
    PullToRefreshView pullToRefreshView = null;
    /**
     * Request-type tags passed to callback() so one response handler can tell a list reply (1000)
     * from a post reply (1001).
     */
    private static int GET_YIJIAN_LIST = 1000;
    private static int ADD_YIJIAN = 1001;
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_kui);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        list_item = (ListView) findViewById(R.id.list_item);
        etSMS = (EditText) findViewById(R.id.etSMS);
         tvsure = (TextView)findViewById(R.id.tvsure);
        tvsure.setOnClickListener(this);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        topTitle.setTitleContent("意见反馈");
        topTitle.setTitleReturn(true,this,false);
        Message msg = new Message();
        msg.what = 0;
        hd.sendMessage(msg);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvsure:
                // num 0 makes the render that follows the post build a new adapter instead of
                // appending.
                num=0;
                content = etSMS.getText().toString();
                // Empty text sends nothing: no request and no message.
                if (!MTextUtils.isEmpty(content)){
                    // Resets the cursor so that, if the reloaded list comes back empty, a later
                    // pull-to-refresh sends an empty id rather than the one from before the post.
                    id = "";
                    Message msg = new Message();
                    msg.what = 2;
                    hd.sendMessage(msg);
                }
                break;
        }
    }
    public CallBack callback(int requestType) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
                // Message 4 is also sent on failure, so the refresh spinner stops whether or not
                // the request succeeded.
                hd.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked; the parsed reply is used only on
                // an HTTP success, and a reply that is not ok posts no further message.
                String ress = response.body().string();
                hideHd();
                hd.sendEmptyMessage(4);
                if (response.isSuccessful()) {
                    NetBean<G6yonghuyijian, G6yonghuyijian> responseT = new BeanUtils<G6yonghuyijian, G6yonghuyijian>(FanKuiActivity.this, ress, new TypeToken<NetBean<G6yonghuyijian, G6yonghuyijian>>() {}.getType()).getNetBean();
                    if (GET_YIJIAN_LIST==requestType){
                        if (responseT.isOk()) {
                            // Replaces the shared list, which message 1 then renders.
                            yijian = responseT.getDatas();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);
                        }
                    }else if (ADD_YIJIAN==requestType){
                        if (responseT.isOk()) {
                            Message msg = new Message();
                            msg.what = 3;
                            hd.sendMessage(msg);
                        }
                    }
                }
            }
        };

    }

    /**
     * num 1 marks a pull-to-refresh load, 0 a full load.
     */
    int num = 0;
    ArrayList<G6yonghuyijian> yijian = new ArrayList<>();
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Keeps the id cursor from the last render, so this request carries the id of the last
        // entry previously received.
        num = 1;
        Message msg = new Message();
        msg.what = 0;
        hd.sendMessage(msg);
    }

    Handler hd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.i("id>>",id+"");
                    showHd("数据加载中...");
                    // id is empty on the first load; after each non-empty render it holds the last
                    // received entry's id.
                    OkHttp.enqueue("https://api.example:8081/set/yijianlist", new FormBody.Builder().add("token", app.getShareToken()).add("jiekounum", "1").add("pagesize", "").add("id", id).build(),callback(GET_YIJIAN_LIST));
                    break;
                case 1:
                    pullToRefreshView.onHeaderRefreshComplete();
                    if (yijian.size()>0){
                        // The cursor is taken from the last element in the order the server sent,
                        // before any reversal below.
                        id =yijian.get(yijian.size()-1).getG6useryijianid();
                    }
                    Log.i("data>",id+"");
                    etSMS.setText("");
                    // Refresh path: the batch is reversed, appended to the existing adapter, and
                    // the list selects position size-1 of the batch, e.g. position 4 for a batch
                    // of 5.
                    if (num==1 && adapter!=null){
                        Collections.reverse(yijian);
                        adapter.addData(yijian);
                        list_item.setAdapter(adapter);
                        list_item.setSelection(yijian.size() - 1);
                    }else{
                        adapter = new FankuiAdapter(context,yijian);
                        list_item.setAdapter(adapter);
                        list_item.setSelection(yijian.size() - 1);
                    }
                    // Reverses in place again; in the refresh path this restores the server order
                    // undone above, in the first-load path it is the only reversal.
                    Collections.reverse(yijian);
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://api.example:8081/set/addyijian", new FormBody.Builder().add("token", app.getShareToken()).add("jiekounum", "1").add("neirong", content).build(),callback(ADD_YIJIAN));
                    break;
                case 3:
                    showHd("数据加载中...");
                    // Unlike code 0, this reload sends no id field.
                    OkHttp.enqueue("https://api.example:8081/set/yijianlist", new FormBody.Builder().add("token", app.getShareToken()).add("jiekounum", "1").add("pagesize", "").build(),callback(GET_YIJIAN_LIST));
                    break;
                case 4:
                    // Only stops the spinner; nothing else changes.
                    pullToRefreshView.onHeaderRefreshComplete();
                    break;
            }
        }
    };
}
