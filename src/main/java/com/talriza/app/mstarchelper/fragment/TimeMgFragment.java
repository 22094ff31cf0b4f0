/*
 * Shows two server-backed lists on one screen and lets the user switch between them with a radio
 * group: clock entries in a plain ListView, and schedule entries grouped by day in an
 * ExpandableListView. All screen changes go through the Handler hd using message codes. Codes 0
 * and 1 fetch a list and swap which view is visible. Code 2 shows the last server info text, codes
 * 3 and 4 bind freshly loaded data to new adapters, and codes 5 and 6 send delete requests.
 * Network callbacks only store results in fields (naozhong, richeng, info) and then post a code,
 * so the view work happens in handleMessage. A successful delete posts 0 or 1 again, which reloads
 * the matching list.
 */
package com.talriza.app.mstarchelper.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.ClockActivity;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.WarnActivity;
import com.talriza.app.mstarchelper.adapter.TimeClockAdapter;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootFragment;
import com.talriza.app.mstarchelper.bean.G6naozhong;
import com.talriza.app.mstarchelper.bean.G6richeng;
import com.talriza.app.mstarchelper.bean.RichengList;
import com.talriza.app.mstarchelper.dialog.ArrlyDialog;
import com.talriza.app.mstarchelper.ui.MDateUtils;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class TimeMgFragment extends RootFragment {
    private ListView list;
    private ExpandableListView exlist = null;
    /**
     * Text of the last server info message. It is written by the callbacks and shown by handler
     * case 2.
     */
    private String info = "";
    private TimeClockAdapter clockAdapter = null;
    private int delchildposition = -1;
    private int delgroupposition = -1;
    /**
     * Request kinds passed to getListData and callback to pick how a response is parsed. They are
     * separate from the handler's message codes 0 to 6.
     */
    private static final int GET_NAOZHGONG_LIST = 1000;
    private static final int GET_RICHENG_LIST = 1001;
    private static final int DEL_CLOCK = 1002;
    private static final int DEL_QIRI = 1003;

    private TimeRiChengAdapter riChengAdapter = null;

    /**
     * Group and child index of the last long-pressed schedule row, saved so the dialog's confirm
     * button can look up the entry later.
     */
    int longGroud;
    int longChid;

    /**
     * Filled by getListData just before it posts 3 or 4, and null until the first successful load.
     */
    private ArrayList<G6naozhong> naozhong = null;
    private ArrayList<RichengList> richeng = null;

    private ViewPager vPager;
    private RadioGroup rgfrag;

    /**
     * True while the clock tab is selected. onResume reads it to decide which list to reload.
     */
    public boolean isClock = true;
    /**
     * Ids of the entry to delete. They are set before posting 6 or 5 because the handler reads
     * these fields rather than the message.
     */
    String naozhongid = "";
    String riqiId = "";

    private RadioButton rbwarn, rbclock;


    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root means the layout's root parameters are not resolved against
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_timemsg, null);
        initView(view);
        return view;
    }


    public void initView(View view) {
        list = (ListView) view.findViewById(R.id.list_item);
        exlist = (ExpandableListView) view.findViewById(R.id.exlist);
        rbwarn = (RadioButton) view.findViewById(R.id.rbwarn);
        rbclock = (RadioButton) view.findViewById(R.id.rbclock);
        rgfrag = (RadioGroup) view.findViewById(R.id.rgfrag);
        // The clock tab is checked before the change listener is attached, so this check does not
        // fire it; the message below loads the clock list instead.
        rgfrag.check(R.id.rbclock);
        Message msg = new Message();
        msg.what = 0;
        hd.sendMessage(msg);

        registerForContextMenu(exlist);
        // Tab switch: rbclock posts 0 (load clocks, show ListView) and rbwarn posts 1 (load
        // schedules, show ExpandableListView), and isClock records the choice for onResume.
        rgfrag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbclock:
                        Message msg = new Message();
                        msg.what = 0;
                        hd.sendMessage(msg);
                        isClock = true;
                        break;
                    case R.id.rbwarn:
                        Message msg1 = new Message();
                        msg1.what = 1;
                        hd.sendMessage(msg1);
                        isClock = false;
                        break;
                    default:
                        break;
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap stores the clock's time on app and opens ClockActivity with the clock's id
                // as the "id" extra.
                final G6naozhong dingdan = (G6naozhong) clockAdapter.getItem(i);
                if (clockAdapter != null) {
                    Intent intent = new Intent(context, ClockActivity.class);
                    app.setTime(dingdan.getShijian());
                    intent.putExtra("id", dingdan.getG6naozhongid());
                    context.startActivity(intent);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press asks for confirmation. Confirm copies the id into naozhongid and
                // posts 6, while Cancel only closes the dialog. Returning true consumes the long
                // press so the item click does not also fire.
                final G6naozhong dingdan = (G6naozhong) clockAdapter.getItem(i);
                if (clockAdapter != null) {
                    final ArrlyDialog dialog = new ArrlyDialog(context);
                    dialog.setTvtitlber("提示");
                    dialog.setTvmsg("是否要删除本条闹钟");
                    dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            naozhongid = dingdan.getG6naozhongid();
                            Message message = new Message();
                            message.what = 6;
                            hd.sendMessage(message);
                            dialog.dissmiss();
                        }
                    });
                    dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dissmiss();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });
        // Returning true consumes group clicks, so tapping a day header never collapses it;
        // together with expandGroup in case 4 every day stays open.
        exlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.i("group", "" + groupPosition);
                return true;
            }
        });
        // i is the group (day) index and i1 the entry index inside it, both read from the
        // fragment's richeng. The entry's id is passed to WarnActivity.
        exlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Log.i("data>>>", "i>" + i + "i1>" + i1 + "long>" + l + "");
                RichengList group = richeng.get(i);
                G6richeng item = group.getRichengdatas().get(i1);
                riqiId = item.getG6richengid();
                Intent intent = new Intent(context, WarnActivity.class);
                intent.putExtra("id", item.getG6richengid());
                startActivity(intent);
                return false;
            }
        });
        exlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener receives a flat row index; it is converted to a packed group/child
                // position. Example: day A with two entries, then day B: flat 0 is A's header,
                // flat 2 is group 0 child 1, and flat 3 is B's header, whose child index is -1.
                long packedPosition = exlist.getExpandableListPosition(i);
                int type = ExpandableListView.getPackedPositionType(packedPosition);
                longGroud = ExpandableListView.getPackedPositionGroup(packedPosition);
                longChid = ExpandableListView.getPackedPositionChild(packedPosition);
                // Only entry rows open the delete dialog; long presses on day headers are consumed
                // without action.
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    final ArrlyDialog dialog = new ArrlyDialog(context);
                    dialog.setTvtitlber("提示");
                    dialog.setTvmsg("是否要删除本条日期");
                    dialog.getBtnsure().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The indices are read from the fields when Confirm is pressed, i.e.
                            // those of the latest long press.
                            RichengList group = richeng.get(longGroud);
                            G6richeng item = group.getRichengdatas().get(longChid);
                            riqiId = item.getG6richengid();
                            Message message = new Message();
                            message.what = 5;
                            hd.sendMessage(message);
                            dialog.dissmiss();
                        }
                    });
                    dialog.getBtncancel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dissmiss();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });
    }

    /**
     * 获取闹钟或日程列表
     *
     * @param url
     * @param type
     */
    public void getListData(String url, final int type) {
        // Shows the progress indicator, then posts the token and jiekounum=1 as a form. The
        // response is parsed according to type, the data or info is stored in a field, and a
        // handler code is posted.
        showHd("数据加载中...");
        OkHttp.enqueue(url, new FormBody.Builder().add("token", app.getShareToken())
                .add("jiekounum", "1").build(), new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only hides the progress indicator; the displayed list is left
                // as it was.
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string first because an OkHttp body can be consumed only
                // once. The indicator is hidden for every response, including non-2xx ones, which
                // post nothing further.
                String ress = response.body().string();
                hideHd();
                Log.i("data>>>", ress);
                if (response.isSuccessful()) {
                    if (GET_NAOZHGONG_LIST == type) {
                        // The anonymous TypeToken subclass keeps the full generic type so Gson can
                        // build a NetBean with G6naozhong items.
                        BeanUtils<G6naozhong, G6naozhong> beanUtils = new BeanUtils<G6naozhong, G6naozhong>(context, ress,
                                new TypeToken<NetBean<G6naozhong, G6naozhong>>() {
                                }.getType());

                        NetBean<G6naozhong, G6naozhong> responseT = beanUtils.getNetBean();
                        // On success the list goes to naozhong and code 3 binds it; otherwise the
                        // server's info text is shown through code 2.
                        if (responseT.isOk()) {
                            naozhong = responseT.getDatas();
                            Message msg = new Message();
                            msg.what = 3;
                            hd.sendMessage(msg);
                        } else {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    } else if (GET_RICHENG_LIST == type) {
                        BeanUtils<RichengList, RichengList> beanUtils = new BeanUtils<RichengList, RichengList>(context, ress,
                                new TypeToken<NetBean<RichengList, RichengList>>() {
                                }.getType());
                        NetBean<RichengList, RichengList> responseT = beanUtils.getNetBean();
                        // Same flow for schedules: data goes to richeng and code 4 binds it,
                        // otherwise code 2 shows info.
                        if (responseT.isOk()) {
                            richeng = responseT.getDatas();
                            Message msg = new Message();
                            msg.what = 4;
                            hd.sendMessage(msg);
                        } else {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }


    public boolean getClock() {
        return isClock;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whichever tab is active each time the fragment resumes, for example after
        // returning from ClockActivity or WarnActivity.
        if (isClock) {
            Message msg = new Message();
            msg.what = 0;
            hd.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            hd.sendMessage(msg);
        }
    }

    Handler hd = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The visibility switch happens right away, before the load finishes, so the
                // ListView shows its current adapter until code 3 replaces it.
                case 0:
                    getListData("https://api.example:8081/naozhong/list", GET_NAOZHGONG_LIST);
                    list.setVisibility(View.VISIBLE);
                    exlist.setVisibility(View.GONE);
                    break;
                case 1:
                    getListData("https://api.example:8081/richeng/list", GET_RICHENG_LIST);
                    exlist.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    // A null group indicator removes the expand/collapse arrow from day headers.
                    exlist.setGroupIndicator(null);
                    break;
                case 2:
                    MTextUtils.showInfo(context, info);
                    break;
                // A new adapter is built on each load rather than updating the old one.
                case 3:
                    clockAdapter = new TimeClockAdapter(context, naozhong);
                    list.setAdapter(clockAdapter);
                    list.requestFocus();
                    break;
                case 4:

                    riChengAdapter = new TimeRiChengAdapter(context, richeng);
                    exlist.setAdapter(riChengAdapter);
                    // Every day group is expanded after binding. Because group clicks are
                    // consumed, they cannot be collapsed afterwards.
                    for (int i = 0; i < riChengAdapter.getGroupCount(); i++) {
                        exlist.expandGroup(i);
                    }
                    break;
                case 5://删除某一天的
                    // Deletes the schedule entry whose id was stored in riqiId, then handles the
                    // result through callback(DEL_QIRI).
                    OkHttp.enqueue("https://api.example:8081/richeng/delete", new FormBody.Builder()
                            .add("id", riqiId)
                            .add("token", app.getShareToken())
                            .add("jiekounum", "1")
                            .build(), callback(DEL_QIRI));
                    break;
                case 6: //删除某一条
                    // Deletes the clock whose id was stored in naozhongid, then handles the result
                    // through callback(DEL_CLOCK).
                    OkHttp.enqueue("https://api.example:8081/naozhong/delete", new FormBody.Builder()
                            .add("id", naozhongid)
                            .add("token", app.getShareToken())
                            .add("jiekounum", "1")
                            .build(), callback(DEL_CLOCK));
                    break;
                default:
                    break;

            }
        }

        ;
    };

    /**
     * Builds the response handler shared by both delete requests; type selects which list to
     * reload. On a successful delete, info is stored but not shown, because the posted code is 0
     * or 1 (reload). A rejected delete posts 2 to show the server's info.
     */
    public CallBack callback(final int type) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ress = response.body().string();
                if (response.isSuccessful()) {
                    // Delete responses are parsed as NetBean<String, String>; only isOk and
                    // getInfo are used.
                    BeanUtils<String, String> beanUtils = new BeanUtils<String, String>(context, ress,
                            new TypeToken<NetBean<String, String>>() {
                            }.getType());

                    NetBean<String, String> responseT = beanUtils.getNetBean();
                    if (DEL_CLOCK == type) { //删除闹钟
                        //如果服务器请求成功
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 0;
                            hd.sendMessage(msg);


                        } else {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 2;
                            hd.sendMessage(msg);

                        }
                    } else if (DEL_QIRI == type) { //删除日期
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            Message msg = new Message();
                            msg.what = 1;
                            hd.sendMessage(msg);
                        } else {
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

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    /**
     * Expandable adapter over the RichengList days. Each group is one day and its children are
     * that day's richengdatas entries. Observer registration does nothing, so the list is
     * refreshed by replacing the adapter, as handler case 4 does. getGroup and getChild return
     * null, so the fragment's click handlers read entries from the fragment's own richeng instead.
     */
    public class TimeRiChengAdapter implements ExpandableListAdapter {
        /**
         * This field shadows the fragment's richeng. The constructor replaces the empty list with
         * the list that was passed in.
         */
        ArrayList<RichengList> richeng = new ArrayList<RichengList>();
        ArrayList<G6richeng> richengchild = new ArrayList<G6richeng>();
        Context context;

        public TimeRiChengAdapter(Context context, ArrayList<RichengList> richeng) {
            this.context = context;
            this.richeng = richeng;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        /**
         * @return the number of groups.
         */
        @Override
        public int getGroupCount() {
            // The group count is the number of days in the bound list.
            return this.richeng.size();
        }

        /**
         * @param groupPosition 要获取的数量的组
         * @return the size of the specified group.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the number of entries in that day's richengdatas.
            RichengList group = richeng.get(groupPosition);
            return group.getRichengdatas().size();
        }

        /**
         * @param groupPosition 所需对象的组的位置
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * @param groupPosition 拥有子节点的组的位置
         * @param childPosition 所需子节点的位置（不是组位置）
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * @param groupPosition 拥有子节点的组的位置
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * @param groupPosition 拥有子节点的组的位置
         * @param childPosition 所需子节点的位置（不是组位置）
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * @param groupPosition 拥有子节点的组的位置
         * @param isExpanded    是否直接展开组
         * @param convertView   原视图，需要更新的视图
         * @param parent        这个视图的最终父节点
         * @return 和组中数据相关联的视图
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Header rows show the day's riqi text. A recycled header view reuses the panel stored
            // in its tag instead of looking up its views again.
            RichengList richengList = richeng.get(groupPosition);
            groupPanel panel = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ex_group, null);
                panel = new groupPanel(convertView);
                convertView.setTag(panel);
            } else {
                panel = (groupPanel) convertView.getTag();
            }
            panel.setTvtimeText(richengList.getRiqi());
            return convertView;
        }

        /**
         * @param groupPosition 拥有子节点的组的位置
         * @param childPosition 所需子节点的位置（不是组位置）
         * @param isLastChild   这个子节点是不是最后一个子节点
         * @param convertView   原视图，需要更新的视图
         * @param parent        这个视图的最终父节点
         * @return the child view corresponding to the specified group and child
         * position
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Each entry row reuses the panel from a recycled view's tag, or inflates adapter_riqi
            // and tags a new panel.
            RichengList richengList = richeng.get(groupPosition);
            final G6richeng g6richeng = richengList.getRichengdatas().get(childPosition);
            childPanel panel = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_riqi, null);
                panel = new childPanel(convertView);
                convertView.setTag(panel);
            } else {
                panel = (childPanel) convertView.getTag();
            }
            // liangping drives cb02, zhendong drives cb01, neirong goes to tvname and shijian to
            // tvtime.
            panel.setliangping(g6richeng.getLiangping());
            panel.setzhendong(g6richeng.getZhendong());
            panel.setchongfu(g6richeng.getNeirong());
            panel.settime(g6richeng.getShijian());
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
            // Reports non-empty whatever the group count.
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

        /**
         * Holder for a day header: the image and divider views are hidden once at creation,
         * leaving only the date text.
         */
        public class groupPanel extends BasePanel {
            TextView tvtime;
            RelativeLayout rlgroup;
            RelativeLayout rlxian;
            ImageView ivPng;

            public groupPanel(View v) {
                super(v);
                ivPng = (ImageView) v.findViewById(R.id.ivPng);
                ivPng.setVisibility(View.GONE);
                tvtime = (TextView) v.findViewById(R.id.tvtime);
                rlxian = (RelativeLayout) v.findViewById(R.id.rlxian);
                rlxian.setVisibility(View.GONE);
                rlgroup = (RelativeLayout) v.findViewById(R.id.rlgroup);
            }

            public void setTvtimeText(String text) {
                // The fixed color is applied on every bind, so recycled headers keep it.
                tvtime.setTextColor(Color.parseColor("#FF3F00"));
                tvtime.setText(text);
            }
        }

        /**
         * Holder for one schedule entry row. It caches the time, content and two flag views so
         * binding does not repeat findViewById.
         */
        public class childPanel extends BasePanel {
            TextView tvtime;
            TextView tvname;
            TextView cb01;
            TextView cb02;
            RelativeLayout rltag2;

            public childPanel(View v) {
                super(v);
                tvtime = (TextView) v.findViewById(R.id.tvtime);
                tvname = (TextView) v.findViewById(R.id.tvname);
                cb01 = (TextView) v.findViewById(R.id.cb01);
                cb02 = (TextView) v.findViewById(R.id.cb02);
                rltag2 = (RelativeLayout) v.findViewById(R.id.rltag2);
            }

            public void settime(String time) {
                // Passes the raw time value and the pattern "HH:mm" to MDateUtils.getTime.
                tvtime.setText(MDateUtils.getTime(time, "HH:mm"));
            }

            public void setchongfu(String data) {
                tvname.setText(data);
            }

            /**
             * 0：默认 1：震动
             *
             * @param value
             */
            public void setzhendong(String value) {
                // "0" gives a grey background and "1" the vibration drawable. Any other value,
                // including null, leaves the background the recycled view already had.
                if ("0".equals(value)) {
                    cb01.setBackgroundColor(Color.parseColor("#E0E0E0"));
                } else if ("1".equals(value)) {
                    cb01.setBackgroundResource(R.drawable.cb_chen_normal);
                }
            }

            /**
             * 0:默认；1：亮屏
             *
             * @param value
             */
            public void setliangping(String value) {
                // Same rule for the screen-on flag on cb02: "0" grey, "1" the drawable, anything
                // else unchanged.
                if ("0".equals(value)) {
                    cb02.setBackgroundColor(Color.parseColor("#E0E0E0"));
                } else if ("1".equals(value)) {
                    cb02.setBackgroundResource(R.drawable.cb_liang_normal);
                }
            }

            public RelativeLayout getRltag2() {
                return rltag2;
            }
        }
    }

}
