/*
 * Shows a ranked list fetched from a server. The top radio group chooses between the overall
 * ranking and the friends ranking, and the bottom group picks a period, stored in rankType as 1 to
 * 4. Every load goes through the handler hd: message 0 or 2 sends a POST carrying the period as
 * "leibie", and the shared callback parses the reply into yunDongBangList and posts message 1.
 * Message 1 picks the rows, updates the header and attaches a fresh RankListAdapter, which reads
 * the activity's list field and radio state while binding. The share button and the history link
 * pass the current selection to other activities as extras.
 */
package com.talriza.app.mstarchelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.BasePanel;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.YunDongBang;
import com.talriza.app.mstarchelper.bean.YunDongBangList;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Acts as the listener for both radio groups and for every clickable view, telling sources apart
 * by view id or by reference.
 */
public class RankListActivity extends RootActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TopTitle topTitle;
    private RadioGroup rgRank;
    private RadioButton rbTopRight;
    private RadioButton rbTopLeft;
    /**
     * Toggles between 0 and 1 on each iv_self click and stays in step with isClickMe and the
     * button's icon (0 shows look_self, 1 shows back_top).
     */
    private int flag = 0;
    private TextView tv_lookhistory;
    private TextView tv_total_friends;
    private RadioGroup rgBottom;
    private RadioButton rbDay;
    private RadioButton rbWeek;
    private RadioButton rbMonth;
    private RadioButton rbYear;
    private RankListAdapter adapter;
    /**
     * Period code from the bottom radio group, one of 1 to 4; hd turns it into the "leibie" string
     * of the request.
     */
    private int rankType = 1;
    private ListView mListView;
    private ImageButton iv_self;
    /**
     * Rows the adapter reads; message 1 replaces it before a new adapter is attached, so it must
     * be non-null by then.
     */
    private List<YunDongBang> list;
    private YunDongBangList yunDongBangList;
    /**
     * "0" while the left tab is checked, "1" while the right one is; forwarded to ShareActivity
     * under the extra "code".
     */
    String code = null;
    private int total;
    /**
     * When true, message 1 shows getBenrenjiu rows instead of getQianjiu rows.
     */
    private boolean isClickMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTopTitle must run before initListener, because initListener reads topTitle's right
        // icon; sendMessage(0) then loads the overall ranking for period 1.
        super.onCreate(savedInstanceState);
        initView();
        initTopTitle();
        initListener();
        sendMessage(0);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requires clearDiskCache to run off the main thread, so it gets its own thread,
        // while clearMemory must stay on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(RankListActivity.this).clearDiskCache();
            }
        }).start();
        Glide.get(this).clearMemory();
    }

    private void initView() {
        setContentView(R.layout.activity_rank_list);
        rgRank = (RadioGroup) findViewById(R.id.rg_rank);
        rbTopLeft = (RadioButton) findViewById(R.id.rb_left);
        rbTopRight = (RadioButton) findViewById(R.id.rb_right);
        // Checked before initListener attaches the listener, so this does not trigger a request;
        // the first load comes from onCreate.
        rgRank.check(R.id.rb_left);
        code = "0";
        tv_lookhistory = (TextView) findViewById(R.id.tv_lookhistory);
        tv_total_friends = (TextView) findViewById(R.id.tv_total_friends);
        mListView = (ListView) findViewById(R.id.listView);
        iv_self = (ImageButton) findViewById(R.id.iv_rank);
        // Matches flag's starting value of 0.
        iv_self.setBackgroundResource(R.mipmap.look_self);
        rgBottom = (RadioGroup) findViewById(R.id.rg_bottom);
        rbDay = (RadioButton) findViewById(R.id.rb_day);
        rbWeek = (RadioButton) findViewById(R.id.rb_week);
        rbMonth = (RadioButton) findViewById(R.id.rb_month);
        rbYear = (RadioButton) findViewById(R.id.rb_year);
    }

    private void initListener() {
        rgRank.setOnCheckedChangeListener(this);
        topTitle.getTitleIvRight().setOnClickListener(this);
        tv_lookhistory.setOnClickListener(this);
        iv_self.setOnClickListener(this);
        rgBottom.setOnCheckedChangeListener(this);
    }

    private void initTopTitle() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("排行榜");
        topTitle.setTitleReturn(true, this, false);
        topTitle.setTitleIvRight(R.mipmap.rank_list_share_btn);
    }

    // 0: load overall ranking, 1: show loaded ranking, 2: load friends ranking
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Maps rankType to the request's period string, e.g. rankType 3 sends "3"; a
                    // value outside 1 to 4 sends no request and leaves the loading indicator
                    // untouched.
                    if (rankType == 1) {
                        getRankList("1");
                    } else if (rankType == 2) {
                        getRankList("2");
                    } else if (rankType == 3) {
                        getRankList("3");
                    } else if (rankType == 4) {
                        getRankList("4");
                    }

                    break;
                case 1:
                    if (!isClickMe) {
                        list = yunDongBangList.getQianjiu();
                    } else {
                        list = yunDongBangList.getBenrenjiu();
                        Log.i("list长度", "" + list.size());
                    }
                    // When the reply has no getBenrenjiu rows, the toggle button is hidden and the
                    // view falls back to getQianjiu even if isClickMe is true, so list is never
                    // left empty for that reason alone.
                    if (yunDongBangList.getBenrenjiu().size() == 0) {
                        iv_self.setVisibility(View.GONE);
                        list = yunDongBangList.getQianjiu();
                    } else {
                        iv_self.setVisibility(View.VISIBLE);
                    }
                    // Counts the rows actually shown; e.g. 12 rows put 12 in the friends header,
                    // which is visible only on the right tab.
                    total = list.size();
                    if (rbTopRight.isChecked()) {
                        code = "1";
                        tv_total_friends.setText("共有" + total + "位好友参加");
                        tv_total_friends.setVisibility(View.VISIBLE);
                    }
                    if (rbTopLeft.isChecked()) {
                        code = "0";
                        tv_total_friends.setVisibility(View.GONE);

                    }

                    // A new adapter is built on every reply instead of notifying the old one, so
                    // each bind sees the freshly assigned list.
                    adapter = new RankListAdapter();
                    mListView.setAdapter(adapter);
                    break;
                case 2:

                    // Same mapping as message 0, but sent to the friends endpoint.
                    if (rankType == 1) {
                        getFriendsRankList("1");
                    } else if (rankType == 2) {
                        getFriendsRankList("2");
                    } else if (rankType == 3) {
                        getFriendsRankList("3");
                    } else if (rankType == 4) {
                        getFriendsRankList("4");
                    }


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts to hd instead of calling the work directly, so network replies and UI events all go
     * through the same handleMessage switch.
     */
    private void sendMessage(int i) {
        Message message = new Message();
        message.what = i;
        hd.sendMessage(message);
    }


    private void getRankList(String leibie) {
        showHd("数据加载中...");
        // Both request methods pass callBack(1000), so overall and friends replies are parsed by
        // the same code and only the top tab tells them apart later.
        OkHttp.enqueue("https://rank.example:8081/paihangbang/zongpaihang", new FormBody.Builder().add("jiekounum", "1").add("token", app.getShareToken())
                .add("leibie", leibie).build(), callBack(1000));
    }

    private void getFriendsRankList(String leibie) {
        showHd("数据加载中...");
        OkHttp.enqueue("https://rank.example:8081/paihangbang/haoyoubang", new FormBody.Builder().add("jiekounum", "1").add("token", app.getShareToken())
                .add("leibie", leibie).build(), callBack(1000));
    }

    /**
     * requestCode picks how the body is parsed; 1000 is the only handled code, and any other is
     * read and logged but ignored.
     */
    public CallBack callBack(final int requestCode) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden before the body is read, so the loading indicator closes even when the
                // response is unsuccessful or reading the body throws.
                hideHd();
                // The body is read once into ress, then both logged and parsed from that string.
                String ress = response.body().string();
                Log.i("数据", ress);
                if (response.isSuccessful()) {
                    switch (requestCode) {
                        case 1000:
                            NetBean<YunDongBangList, YunDongBangList> responseT = new BeanUtils<YunDongBangList, YunDongBangList>(context, ress, new TypeToken<NetBean<YunDongBangList, YunDongBangList>>() {
                            }.getType()).getNetBean();
                            // When isOk is false, nothing further happens: yunDongBangList and the
                            // shown list keep their previous contents.
                            if (responseT.isOk()) {
                                yunDongBangList = responseT.getData();
                                // The view update is handed to hd as message 1 rather than done
                                // inside the callback.
                                sendMessage(1);


                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_left:
                // Switching to the overall tab resets the period to day (rankType 1) and reloads
                // with message 0.
                rankType = 1;
                rbYear.setChecked(false);
                rbMonth.setChecked(false);
                rbWeek.setChecked(false);
                rbDay.setChecked(true);
                sendMessage(0);
                break;

            case R.id.rb_right:
                // Switching to the friends tab also resets the period to day and reloads through
                // message 2, the friends endpoint.
                rbYear.setChecked(false);
                rbMonth.setChecked(false);
                rbWeek.setChecked(false);
                rbDay.setChecked(true);
                rankType = 1;
                sendMessage(2);
                break;
            // Each period button sets rankType and then reloads through whichever endpoint the
            // checked top tab selects: message 0 for left, 2 for right.
            case R.id.rb_day:
                rankType = 1;
                if (rbTopLeft.isChecked()) {
                    sendMessage(0);
                }
                if (rbTopRight.isChecked()) {
                    sendMessage(2);
                }
                break;
            case R.id.rb_week:

                rankType = 2;
                if (rbTopLeft.isChecked()) {
                    sendMessage(0);
                }
                if (rbTopRight.isChecked()) {
                    sendMessage(2);
                }
                break;
            case R.id.rb_month:

                rankType = 3;
                if (rbTopLeft.isChecked()) {
                    sendMessage(0);
                }
                if (rbTopRight.isChecked()) {
                    sendMessage(2);
                }
                break;
            case R.id.rb_year:
                rankType = 4;
                if (rbTopLeft.isChecked()) {
                    sendMessage(0);
                }
                if (rbTopRight.isChecked()) {
                    sendMessage(2);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == topTitle.getTitleIvRight()) {
            // code tells ShareActivity which tab was showing: "0" for overall, "1" for friends.
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
        } else if (view == iv_self) {
            // Flips between your own rows and the top rows, swapping the icon and reloading from
            // the server on the current tab, so message 1 can pick the matching list.
            if (flag == 0) {

                iv_self.setBackgroundResource(R.mipmap.back_top);
                flag = 1;
                isClickMe = true;
                Log.i("flag", "" + isClickMe);
                if (rbTopLeft.isChecked()) {
                    sendMessage(0);
                } else {
                    sendMessage(2);
                }


            } else {
                iv_self.setBackgroundResource(R.mipmap.look_self);
                flag = 0;
                isClickMe = false;
                if (rbTopLeft.isChecked()) {
                    sendMessage(0);
                } else {
                    sendMessage(2);
                }
            }
        } else if (view == tv_lookhistory) {
            Intent intent = new Intent(this, HistoryRankListActivity.class);
            // isMyself is true for the overall tab and false for the friends tab; "type" carries
            // the checked period as "1" to "4", the same codes as rankType.
            if (rbTopLeft.isChecked()) {
                intent.putExtra("isMyself", true);
                if (rbDay.isChecked()) {
                    intent.putExtra("type", "1");
                } if (rbWeek.isChecked()) {
                    intent.putExtra("type", "2");
                } if (rbMonth.isChecked()) {
                    intent.putExtra("type", "3");
                } if (rbYear.isChecked()) {
                    intent.putExtra("type", "4");
                }
            }

            if (rbTopRight.isChecked()) {
                intent.putExtra("isMyself", false);
                if (rbDay.isChecked()) {
                    intent.putExtra("type", "1");
                } if (rbWeek.isChecked()) {
                    intent.putExtra("type", "2");
                } if (rbMonth.isChecked()) {
                    intent.putExtra("type", "3");
                } if (rbYear.isChecked()) {
                    intent.putExtra("type", "4");
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Converts dp to whole pixels, rounding to nearest via +0.5; e.g. 24dp at density 2.0 gives
     * 48.5, truncated to 48.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Inner, non-static class, so it reads the activity's current list and radio buttons on every
     * bind; a change to list shows only after the adapter is rebuilt or notified.
     */
    public class RankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public YunDongBang getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, final ViewGroup viewGroup) {
            Panel panel = null;
            // The first inflate for a row position makes a Panel and stores it as the view's tag;
            // recycled views reuse it to skip repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_rank_list_item, null);
                panel = new Panel(convertView);
                convertView.setTag(panel);
            } else {
                panel = (Panel) convertView.getTag();
            }

            YunDongBang bean = getItem(i);

            // Each row carries two rank numbers, and the checked top tab decides which one is
            // shown.
            int czongpaiming = bean.getCzongpaiming();
            int chaoyoupaiming = bean.getChaoyoupaiming();
            if (rbTopLeft.isChecked()) {
                // Ranks 1 to 3 show an image with empty text; e.g. rank 2 shows number_two, while
                // rank 7 shows "7" on a plain background fixed at 24dp wide.
                if (czongpaiming == 1) {
                    panel.tv_rank_num.setBackgroundResource(R.mipmap.number_one);
                    panel.tv_rank_num.setText("");
                } else if (czongpaiming == 2) {
                    panel.tv_rank_num.setBackgroundResource(R.mipmap.number_two);
                    panel.tv_rank_num.setText("");
                } else if (czongpaiming == 3) {
                    panel.tv_rank_num.setBackgroundResource(R.mipmap.number_three);
                    panel.tv_rank_num.setText("");
                } else {
                    panel.tv_rank_num.setText(bean.getCzongpaiming()+"");

                    panel.tv_rank_num.setWidth(dip2px(viewGroup.getContext(), 24F));
                    panel.tv_rank_num.setBackgroundResource(R.color.G6back);
                }

            }

            if (rbTopRight.isChecked()) {
                if (chaoyoupaiming == 1) {
                    panel.tv_rank_num.setBackgroundResource(R.mipmap.number_one);
                    panel.tv_rank_num.setText("");
                } else if (chaoyoupaiming == 2) {
                    panel.tv_rank_num.setBackgroundResource(R.mipmap.number_two);
                    panel.tv_rank_num.setText("");
                } else if (chaoyoupaiming == 3) {
                    panel.tv_rank_num.setBackgroundResource(R.mipmap.number_three);
                    panel.tv_rank_num.setText("");
                } else {
                    panel.tv_rank_num.setText(bean.getChaoyoupaiming()+"");
                    panel.tv_rank_num.setWidth(dip2px(viewGroup.getContext(), 24F));
                    panel.tv_rank_num.setBackgroundResource(R.color.G6back);
                }
            }
            panel.tv_name.setText(bean.getNicheng());
            // The avatar path from the bean is appended to the server base address; the
            // placeholder shows while loading, the same image replaces a failed load, and the
            // result is cropped into a circle.
            Glide.with(viewGroup.getContext())
                    .load("https://rank.example:8081/" + bean.getTouxiang())
                    .centerCrop()
                    .placeholder(R.mipmap.default_avatar)
                    .crossFade()
                    .error(R.mipmap.default_avatar)
                    .transform(new GlideCircleTransform(viewGroup.getContext())).into(panel.iv_avatar);
            panel.tv_bushu.setText(bean.getBushu() + "");
            // An isme value of 1 marks the current user's row with a highlight background and
            // colour; the else branch resets both, since a recycled view may still carry the
            // highlight from another row.
            if (bean.getIsme() == 1) {
                Log.i("名次", bean.getCzongpaiming() + "");
                panel.rl_avatar_bg.setBackgroundResource(R.mipmap.my_avatar);
                panel.tv_name.setTextColor(getResources().getColor(R.color.G6MianColor));
                panel.tv_bushu.setTextColor(getResources().getColor(R.color.G6MianColor));
                panel.tv_rank_num.setTextColor(getResources().getColor(R.color.G6MianColor));
            } else {

                panel.rl_avatar_bg.setBackgroundResource(R.mipmap.mastar_friends_avatar);
                panel.tv_name.setTextColor(getResources().getColor(R.color.white));
                panel.tv_bushu.setTextColor(getResources().getColor(R.color.white));
                panel.tv_rank_num.setTextColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views, looked up once when the row layout is inflated and then kept in
     * the view's tag.
     */
    static class Panel extends BasePanel {
        TextView tv_rank_num;
        RelativeLayout rl_avatar_bg;
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_bushu;

        public Panel(View itemView) {
            super(itemView);
            tv_rank_num = (TextView) itemView.findViewById(R.id.tv_rank_num);
            rl_avatar_bg = (RelativeLayout) itemView.findViewById(R.id.rl_avatar_bg);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_bushu = (TextView) itemView.findViewById(R.id.tv_bushu);
        }
    }
}
