/*
 * Shows a day-grouped, fully expanded list of sport sessions fetched from the server for the date
 * passed in the "riqi" extra. Every load goes through the handler hd: message 0 posts a form
 * request with the day count num, and the callback posts back message 1 with the parsed groups or
 * message 2 after setting info. Pull-down resets num to 3 and pull-up adds 3, but in both cases
 * the handler replaces the whole data list, which the adapter reads directly. Tapping a session
 * opens SportDetailsActivity with its mode and id.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6yundong;
import com.talriza.app.mstarchelper.bean.YundongList;
import com.talriza.app.mstarchelper.ui.MDateUtils;
import com.talriza.app.mstarchelper.ui.PullToRefreshView;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class SportsStatisticsActivity extends RootActivity  implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
    private static int GET_SPORT_LIST = 1000;
    private TopTitle topTitle;
    private ExpandableListView exlist;
    private YundongList yundongList = null;
    private String time = "";
    PullToRefreshView pullToRefreshView = null;
    /**
     * Each entry is one group and its getG6yundong list supplies that group's children, so the
     * group and child positions from the list index straight into it.
     */
    ArrayList<YundongList> data = new ArrayList<>();//设置父级的数据
    Boolean shuju = true;
    private boolean isAdd = false;
    /**
     * Sent as tianshu; it starts at 3, refresh puts it back to 3 and each loadMore adds 3, so two
     * pull-ups in a row ask for 9 days.
     */
    private int num = 3;// 天数
    /**
     * Written by the network callback before it posts message 2 and shown by the handler through
     * MTextUtils.showInfo; it holds either a fixed failure text or the server's info.
     */
    private String info = "";//请求失败信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportdayinfo);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("运动统计");
        topTitle.setTitleReturn(true,this,false);
        pullToRefreshView= (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        exlist = (ExpandableListView) findViewById(R.id.exlist);
        // Read before the first request is queued below, because that request sends this value as
        // riqi.
        time =  getIntent().getStringExtra("riqi");
        // 去掉默认带的箭头
        exlist.setGroupIndicator(null);
        // 加载数据，加载完成后展开所有组
        Message msg = new Message();
        msg.what =0;
        // Starting through hd rather than calling the request directly puts the first load on the
        // same path as pull-to-refresh.
        hd.sendMessage(msg);
        // 点击后不关闭
        exlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                Log.i("group", groupPosition + "");
                // Returning true consumes the click, so ExpandableListView does not toggle the
                // group and the groups expanded after loading stay open.
                return true;
            }
        });
        //监听子级点击事件
        exlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Log.i("data>>>","i>"+i+"i1>"+i1+"long>"+l);
                // i is the group position and i1 the child position, the same indexes the adapter
                // used to build this row from data.
                YundongList   yundongList=data.get(i);
                G6yundong g6yundong= yundongList.getG6yundong().get(i1);
                Intent intent = new Intent(SportsStatisticsActivity.this,SportDetailsActivity.class);
                // The mode int is turned into a string, so the detail screen receives both extras
                // as strings.
                intent.putExtra("type",""+g6yundong.getMoshi());
                intent.putExtra("id",g6yundong.getG6yundongid());
                Log.i("id>>",g6yundong.getG6yundongid());
                startActivity(intent);
                return false;
            }
        });

    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMore();// 上拉加载更多
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refresh();// 下拉刷新
    }
    /**
     * Resets the range to the first 3 days and queues a reload; the pull-down spinner is stopped
     * only when the handler later receives message 1 or 2.
     */
    private void refresh() {
        isAdd = false;
        Message msg = new Message();
        msg.what = 0;
        num = 3;
        hd.sendMessage(msg);
        Log.w("滑动类型", "下拉刷新");
    }
    /**
     * Widens the range by 3 days and reloads; the request carries the new total day count and the
     * handler replaces data with the reply rather than appending to it.
     */
    private void loadMore() {
        isAdd = true;
        Message msg = new Message();
        msg.what = 0;
        num = num + 3;
        hd.sendMessage(msg);
        Log.w("滑动类型", "上拉加载更多");
    }
    /**
     * The field initializer runs on the thread that creates the activity, so handleMessage runs
     * there too; the network callbacks hand their results to it instead of touching views
     * themselves.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The progress dialog opened here is closed by hideHd in the callback, on
                    // failure and on any response.
                    showHd("数据加载中...");
                    // Each request sends the token, the chosen date and the current day count; the
                    // reply comes back through callback, which turns it into message 1 or 2.
                    OkHttp.enqueue("https://api.example:8081/yundong/list", new FormBody.Builder()
                            .add("token", app.getShareToken())
                            .add("jiekounum", "1")
                            .add("riqi", time)
                            .add("tianshu",""+num)
                            .build(),callback(GET_SPORT_LIST));
                    Log.i("1111111111","111111111111");
                    break;
                case 1:
                    // Both the footer and the header spinner are stopped because the handler
                    // cannot tell which gesture started the load.
                    pullToRefreshView.onFooterRefreshComplete();
                    pullToRefreshView.onHeaderRefreshComplete();
                    data.clear();//在主线程换数据，列表读的时候不会被改
                    data.addAll((ArrayList<YundongList>) msg.obj);
                    // Setting the adapter again is what makes the list re-read data, since this
                    // adapter keeps no DataSetObserver that could be notified.
                    exlist.setAdapter(adapter);

                    exlist.setSelection(adapter.getGroupCount());
                    // Every group is expanded after each load; together with the group click
                    // listener returning true, no group can be collapsed.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        exlist.expandGroup(i);
                    }

                    break;
                case 2:
                    pullToRefreshView.onFooterRefreshComplete();
                    pullToRefreshView.onHeaderRefreshComplete();
                    // Shows whatever the callback last stored in info.
                    MTextUtils.showInfo(context, info);
                    break;
            }
        }

    };
    /**
     * Builds the response handler for one request; it never touches views, it only sets info and
     * posts message 1 or 2 to hd.
     */
    public CallBack callback(final int requestCode){
        Log.i("111111222222222","222222222");
        return new CallBack(){
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
                info = "网络请求失败";
                Message msg = new Message();
                msg.what = 2;
                hd.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                String ress = response.body().string();

                // Three outcomes: a non-success status gives the fixed failure text, a parsed
                // reply with isOk false gives the server's info, and only an ok reply delivers
                // getDatas as the new group list.
                if (response.isSuccessful()) {
                    NetBean<YundongList, YundongList> responseT = new BeanUtils<YundongList, YundongList>(SportsStatisticsActivity.this, ress, new TypeToken<NetBean<YundongList, YundongList>>() {
                    }.getType()).getNetBean();
                    if (responseT.isOk()) {
                        Message msg = new Message();
                        msg.what = 1;
                        // The list travels in msg.obj and is added into data by the handler, so
                        // this callback never modifies data itself.
                        msg.obj = responseT.getDatas();
                        hd.sendMessage(msg);
                    } else {
                        info = responseT.getInfo();
                        Message msg = new Message();
                        msg.what = 2;
                        hd.sendMessage(msg);
                    }
                } else {
                    info = "网络请求失败";
                    Message msg = new Message();
                    msg.what = 2;
                    hd.sendMessage(msg);
                }

            }
        };
    }
    /**
     * Adapter that reads straight from data on every call; group and child counts come from data
     * and each group's getG6yundong list, while getGroup, getChild and the id methods return null
     * or 0 and the row views are built from data instead.
     */
    ExpandableListAdapter adapter = new ExpandableListAdapter() {
        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int i) {
            YundongList yundongList= data.get(i);
            return yundongList.getG6yundong().size();
        }

        @Override
        public Object getGroup(int i) {
            return null;
        }

        @Override
        public Object getChild(int i, int i1) {
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
            YundongList yundongList=data.get(i);

            if (yundongList.getG6yundong().size() == 0) {
                shuju = true;
            } else {
                shuju = false;
            }

            groupPanel panel;
            // A new row is inflated only when no recycled view is offered; the panel stored as its
            // tag keeps the looked-up child views for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ex_group, null);
                panel = new groupPanel(convertView);
                convertView.setTag(panel);
            } else {
                panel = (groupPanel) convertView.getTag();
            }
            if(i==0){
                panel.setTvtimeText(true,yundongList.getRiqi());
                panel.setIvPng(true);
            }else {
                panel.setTvtimeText(false,yundongList.getRiqi());
                panel.setIvPng(false);
            }


            return convertView;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
            YundongList yundongList= data.get(i);
            G6yundong g6yundong= yundongList.getG6yundong().get(i1);
            childPanel panel;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ex_child, null);
                panel = new childPanel(convertView);
                convertView.setTag(panel);
            } else {
                panel = (childPanel) convertView.getTag();
            }
            panel.setTvtime(g6yundong.getKaishishijian(),g6yundong.getJieshushijian());
            panel.tvsport.setText(""+g6yundong.getBushu());
            panel.tvxinlv.setText(""+g6yundong.getXinlv());
            panel.setimgback(g6yundong.getMoshi());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int i) {

        }

        @Override
        public void onGroupCollapsed(int i) {

        }

        @Override
        public long getCombinedChildId(long l, long l1) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long l) {
            return 0;
        }
    };
    /**
     * Holder for one group row's views; getGroupView calls setIvPng and setTvtimeText together
     * with the same first-group flag.
     */
    public class groupPanel extends BasePanel {
        ImageView ivPng;
        TextView tvtime;
        RelativeLayout rlxian;
        public groupPanel(View v) {
            super(v);
            ivPng=((ImageView) v.findViewById(R.id.ivPng));
            tvtime=((TextView) v.findViewById(R.id.tvtime));
            rlxian= (RelativeLayout) v.findViewById(R.id.rlxian);
        }

        /**
         * true hides the rlxian layout and uses the first dot image; false shows the layout and
         * uses the second image.
         */
        public void setIvPng(Boolean isFirst){
            if(isFirst){
                rlxian.setVisibility(View.GONE);
                ivPng.setBackgroundResource(R.drawable.img_yuandian);
            }else {
                rlxian.setVisibility(View.VISIBLE);
                ivPng.setBackgroundResource(R.drawable.img_yuandian_2);
            }
        }
        /**
         * Only the first group sets a text color; other calls just set the text, so whatever color
         * the view already has is kept.
         */
        public void setTvtimeText(Boolean one,String text){
            if(one){
                tvtime.setTextColor(Color.parseColor("#FF3F00"));
                tvtime.setText(text);
            }else {
                tvtime.setText(text);
            }
        }
    }
    /**
     * Holder for one session row's views, filled by getChildView.
     */
    public class childPanel extends BasePanel {
        TextView tvtime,tvsport,tvxinlv,tvxiangqing,tvisShow,imgsports;
        RelativeLayout rldata;

        public childPanel(View v) {
            super(v);
            tvtime = (TextView) v.findViewById(R.id.tvtime);
            tvsport = ((TextView) v.findViewById(R.id.tvsport));
            tvxinlv = (TextView) v.findViewById(R.id.tvxinlv);
            tvxiangqing = (TextView) v.findViewById(R.id.tvxiangqing);
            tvisShow = (TextView) v.findViewById(R.id.tvisShow);
            imgsports = (TextView) v.findViewById(R.id.imgsports);
            rldata = (RelativeLayout) v.findViewById(R.id.rldata);
        }
        public void setTvtimeAndSportAndXin(String time, String sport, String xinlv) {
            tvtime.setText(time);
            tvsport.setText(sport);
            tvxinlv.setText(xinlv);
        }

        /**
         * Modes 1, 2 and 3 each map to their own image; any other value leaves the current
         * background unchanged.
         */
        public void setimgback(int type) {
            if (type == 1) {
                imgsports.setBackgroundResource(R.mipmap.img_bu);
            } else if (type == 2) {
                imgsports.setBackgroundResource(R.mipmap.img_pao);
            }else if(type==3) {
                imgsports.setBackgroundResource(R.mipmap.img_home_pao);
            }
        }

        public void setisShowXian(Boolean isShow) {
            if (isShow) {
                tvisShow.setVisibility(View.VISIBLE);
            } else {
                tvisShow.setVisibility(View.GONE);
            }
        }
        /**
         * Both times go through MDateUtils.getTime with pattern HH:mm and are then shown as the
         * start, a separator, a line break and the end.
         */
        public void setTvtime(String time,String time1) {
        String start=MDateUtils.getTime(time,"HH:mm");
        String end=MDateUtils.getTime(time1,"HH:mm");
            tvtime.setText(start+"至"+"\n"+end+"分");
    }
    }






}
