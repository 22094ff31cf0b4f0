/*
 * Shows a paged history of the user's own or friends' step rankings for one period, with pull-down
 * to reload and pull-up to load more. onCreate reads the intent extras, sets the title and posts
 * message 0. The handler sends a form request for page yeshu to one of two endpoints, chosen by
 * isMyself. The network callback stores the page in list or a message in info, then posts message
 * 1 or 3 back to hd. The handler then ends the refresh animations and either replaces the adapter
 * or appends to it, depending on isAdd.
 */
package com.talriza.app.mstarchelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.LiShiJiLu;
import com.talriza.app.mstarchelper.ui.PullToRefreshView;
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

public class HistoryRankListActivity extends RootActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener  {
    /**
     * Period code read from the "type" extra and sent as the leibie field; "1", "2" and "3" pick
     * the daily, weekly and monthly titles, and any other value gets the yearly title.
     */
    private String type;
    /**
     * Chooses both the endpoint and the title set; it is false when the intent has no "isMyself"
     * extra.
     */
    private boolean isMyself;
    /**
     * Holds only the most recent page: each successful response replaces this reference, and
     * message 1 then wraps it in a new adapter or appends it to the adapter's own list.
     */
    private List<LiShiJiLu> list = new ArrayList<>();
    private ListView mListView;
    private PullToRefreshView pullToRefreshView;
    private HistoryRankListAdapter adapter;
    private TopTitle topTitle;
    /**
     * 1-based page number sent as the form field id; pull-down resets it to 1 and pull-up adds one
     * before requesting.
     */
    private int yeshu=1;
    /**
     * True while the pending request is a pull-up, which makes message 1 append and message 3 roll
     * yeshu back.
     */
    private boolean isAdd=false;
    /**
     * Made visible only when the last loaded page is non-empty.
     */
    private View view;
    /**
     * Text written by the network callback just before it posts message 3, which shows it as a
     * toast.
     */
    private String info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData must run before initTopTitle and the first load, because setTitle and the
        // handler read type and isMyself.
        super.onCreate(savedInstanceState);
        initView();
        getData();
        initTopTitle();
        initListener();
        // Posted rather than called, so the first request starts only after onCreate has finished.
        sendMessage(0);
    }

    private void getData() {
        type=getIntent().getStringExtra("type");
        Log.i("参数",type);
        isMyself=getIntent().getBooleanExtra("isMyself",false);
        Log.i("isMyself",""+isMyself);

    }

    private void initView() {
        setContentView(R.layout.activity_history_rank_list);
     mListView= (ListView) findViewById(R.id.listView);
        view=findViewById(R.id.view);
        pullToRefreshView= (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);

    }

    /**
     * Built during activity construction, so it handles messages on the main thread and may touch
     * views; the network callback only posts codes here and never updates views itself.
     */
    Handler hd=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Initial load of page yeshu (1 at start) for the list kind chosen by isMyself.
                case 0:
                    if(isMyself){
                        getRankList(type,""+yeshu);
                    }else {
                        getFriendsRankList(type,""+yeshu);
                    }
                    break;
                    // A page arrived: stop both refresh indicators first so the list is not left
                    // spinning, then show or hide the list area for this page only.
                    case 1:
                    pullToRefreshView.onFooterRefreshComplete();
                    pullToRefreshView.onHeaderRefreshComplete();
                    if (list.size() == 0) {
                        MTextUtils.showInfo(context,"暂无历史排名");
                        view.setVisibility(View.GONE);
                    }else{
                        view.setVisibility(View.VISIBLE);
                    }
                    if(!isAdd || adapter == null){//还没有列表时上拉，先到的一页也新建列表
                        adapter = new HistoryRankListAdapter(list);
                        mListView.setAdapter(adapter);
                    }else {
                        adapter.addList(list);
                    }
                        break;
                    // Request failed or the server refused it: stop the indicators and show the
                    // text in info.
                    case 3:
                        if (isAdd) {
                            yeshu--;//这一页没有加载到，下次上拉再加载它
                        }
                        pullToRefreshView.onHeaderRefreshComplete();
                        pullToRefreshView.onFooterRefreshComplete();
                        MTextUtils.showInfo(context, info);
                        break;
            }
        };
    };
    /**
     * Pull-down path: clears append mode and restarts from page 1, so the next message 1 builds a
     * fresh adapter instead of appending.
     */
    private void getHistoryList(){
        isAdd=false;
        yeshu=1;
        if(isMyself){
            getRankList(type,""+yeshu);
        }else {
            getFriendsRankList(type,""+yeshu);
        }
        Log.e("头部","下拉刷新");
    }
    /**
     * Pull-up path, e.g. with page 2 shown, yeshu becomes 3 and page "3" is requested; if that
     * fails, message 3 sets it back to 2.
     */
    private void addHistoryList(){
        isAdd=true;
        yeshu++;
        if(isMyself){
            getRankList(type,""+yeshu);
        }else {
            getFriendsRankList(type,""+yeshu);
        }

        Log.e("头部","上拉刷新");
        Log.e("页数2",""+yeshu);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        addHistoryList();
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getHistoryList();
    }

    private void initTopTitle() {
        topTitle= (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleReturn(true, this, false);
        setTitle();
    }

    /**
     * A type of "2" with isMyself false gives the weekly friends-ranking title.
     */
    private void setTitle() {
        if(isMyself){
            if(type.equals("1")){
                topTitle.setTitleContent("每日历史总排名");
            }else if(type.equals("2")){
                topTitle.setTitleContent("每周历史总排名");
            }else if(type.equals("3")){
                topTitle.setTitleContent("每月历史总排名");
            }else {
                topTitle.setTitleContent("每年历史总排名");
            }
        }else {
            if(type.equals("1")){
                topTitle.setTitleContent("每日历史好友排名");
            }else if(type.equals("2")){
                topTitle.setTitleContent("每周历史好友排名");
            }else if(type.equals("3")){
                topTitle.setTitleContent("每月历史好友排名");
            }else {
                topTitle.setTitleContent("每年历史好友排名");
            }
        }

    }

    private void initListener() {
    }

    /**
     * Posting through hd sends every state change through the main-thread handler in the order the
     * messages were sent.
     */
    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        hd.sendMessage(message);
    }

    /**
     * Adapter over its own list reference; addList grows that list, while the field list keeps
     * pointing at the newest page.
     */
    public class HistoryRankListAdapter extends BaseAdapter {
        private List<LiShiJiLu> list;

        public HistoryRankListAdapter(List<LiShiJiLu> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public LiShiJiLu getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends a page and redraws; when it holds no list yet, the given list is adopted as is.
         */
        public  void addList(List<LiShiJiLu> listA){
                if(list!=null){
                    list.addAll(listA);
                }else {
                    list=listA;
                }
                notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is handed in; views are looked up again
            // on every call.
            if(convertView==null){
                convertView=LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.inflate_history_rank_details_item, null);
            }
            TextView tv_line1= (TextView) convertView.findViewById(R.id.tv_line1);
            TextView tv_line= (TextView) convertView.findViewById(R.id.tv_line);
            ImageView iv_point= (ImageView) convertView.findViewById(R.id.iv_point);
            TextView tv_rank_num= (TextView) convertView.findViewById(R.id.tv_rank_num);
            TextView tv_rank_bushu= (TextView) convertView.findViewById(R.id.tv_rank_bushu);
            TextView tv_rank_date= (TextView) convertView.findViewById(R.id.tv_rank_date);
            // Rows form a timeline: the first row hides its upper connector and uses the first dot
            // image, the last row hides its lower connector, and a single row hides both.
            if(position==0){
                tv_line1.setVisibility(View.GONE);
                iv_point.setBackgroundResource(R.drawable.img_yuandian);
            }else{
                tv_line1.setVisibility(View.VISIBLE);
                iv_point.setBackgroundResource(R.drawable.img_yuandian_2);
            }
            if (position == (getCount() - 1)) {
                tv_line.setVisibility(View.GONE);
            }else{
                tv_line.setVisibility(View.VISIBLE);
            }
            LiShiJiLu bean=getItem(position);
            tv_rank_bushu.setText(bean.getBushu()+"步");
            tv_rank_num.setText(bean.getPaiming()+"名");
            tv_rank_date.setText(bean.getRiqi());


            return convertView;
        }


    }

    /**
     * Posts the period as leibie, the page as id and an empty num to the overall-history endpoint;
     * the loading dialog is hidden again in the callback.
     */
    private void getRankList(String type,String yeshu) {
        showHd("数据加载中...");
        OkHttp.enqueue("https://api.example:8081/paihangbang/zonglishi", new FormBody
                .Builder()
                .add("jiekounum", "1")
                .add("token", app.getShareToken())
                .add("leibie", type)
                .add("id", yeshu)
                .add("num","")
                .build(), callBack(1000));
    }
 /**
  * Same form as getRankList, but sent to the friends-history endpoint.
  */
 private void getFriendsRankList(String type,String yeshu) {
        showHd("数据加载中...");
        OkHttp.enqueue("https://api.example:8081/paihangbang/haoyoulishi", new FormBody
                .Builder()
                .add("jiekounum", "1")
                .add("token", app.getShareToken())
                .add("leibie", type)
                .add("id", yeshu)
     .add("num","")
                .build(), callBack(1000));
    }
    /**
     * Every outcome ends in hideHd, and each path sets list or info before it posts, because the
     * handler reads those fields when the message runs.
     */
    public CallBack callBack(final int requestCode) {

        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
                info = "网络请求失败";
                sendMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                String ress = response.body().string();
                Log.i("数据",ress);
                // Parses only when the HTTP status is successful and the request code is 1000; any
                // other case is reported as a network failure.
                if (response.isSuccessful() && 1000 == requestCode) {
                        NetBean<LiShiJiLu, LiShiJiLu> responseT = new BeanUtils<>(context, ress, new TypeToken<NetBean<LiShiJiLu, LiShiJiLu>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            // Replaces the field with the new page; the handler decides whether it
                            // becomes the whole list or is appended.
                            list = responseT.getDatas();
                            sendMessage(1);
                        } else {
                            info = responseT.getInfo();
                            sendMessage(3);
                        }
                    } else {
                        info = "网络请求失败";
                        sendMessage(3);
                    }
                }
            };
    }
}
