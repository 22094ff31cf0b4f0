/*
 * Lists people recommended by shared interests, one page at a time, and sends friend requests from
 * each row. Views and network results meet through the handler hd: message 0 fetches page yeshu,
 * message 1 shows list, message 2 posts a friend request, message 4 shows a text. Tapping the
 * change button moves to the next page. Each row's add button opens a dialog, and confirming it
 * stores the target id in friendsId before message 2 runs. Each time the activity resumes, paging
 * starts again at page 1.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.monitor.data.Log;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.xingqutuijian;
import com.talriza.app.mstarchelper.dialog.EditTextDialog;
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

public class InterestFriendsActivity extends RootActivity implements View.OnClickListener {
/**
 * Fetches the next page of recommendations when tapped.
 */
private Button btn_huan_yi_huan;
    private ListView mListView;
    private TopTitle topTitle;
    /**
     * Set by the callback from each successful page; the adapter reads this field directly on
     * every call.
     */
    private List<xingqutuijian> list;
    private InterestFriendsAdapter adapter;
    /**
     * Page number sent as the yeshu field; the change button adds one, and onResume sets it back
     * to 1.
     */
    private int yeshu=1;
    private String info;
    /**
     * Written only by the message 3 branch.
     */
    private boolean isOk=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTopTitle();
        initListener();
        sendMessage(0);
    }

    private void initView() {
        setContentView(R.layout.activity_interest_friends);
        mListView= (ListView) findViewById(R.id.listView);
        btn_huan_yi_huan= (Button) findViewById(R.id.btn_huan_yi_huan);
    }

    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        hd.sendMessage(message);
    }
    /**
     * Created on the main thread during construction, so the request branches and view updates all
     * run there, in posted order.
     */
    Handler hd=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               // Fetches the page in yeshu, so a page change or reset must be made before this
               // message is handled.
               case 0:
                   showHd("数据加载中...");
                    OkHttp.enqueue("https://api.example:8081/haoyou/xingqulist", new FormBody
                            .Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .add("yeshu", ""+yeshu)
                            .build(), callBack(1000));
                   break;
               // A fresh adapter over the new list replaces the old one, so the screen shows only
               // the current page.
               case 1:
                   adapter=new InterestFriendsAdapter();
                   mListView.setAdapter(adapter);
                    mListView.requestFocus();
                   break;
                // Sends the friend request using friendsId and the dialog text as the note, with a
                // fixed source label; the dialog's sure button sets friendsId just before this
                // message runs.
                case 2:
                    showHd("数据加载中...");
                    Log.i("tag>>frend",friendsId+">>"+dialog.et_msg.getText().toString());
                    OkHttp.enqueue("https://api.example:8081/haoyou/add", new FormBody
                            .Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .add("friendid", friendsId)
                            .add("cmemo", dialog.et_msg.getText().toString())
                            .add("claiyuan", "兴趣推荐")
                            .build(), callBack(1001));
                    break;
                case 3:
                    MTextUtils.showInfo(context, info);
                       if(info.contains("成功")){
                            isOk=true;
                           adapter.notifyDataSetChanged();
                        }else {
                            isOk=false;
                           adapter.notifyDataSetChanged();
                        }
                    break;
                // Shows the text from info, which the callback sets for refused pages and for both
                // outcomes of a friend request.
                case 4:
                    MTextUtils.showInfo(context,info);
                    break;
            }
        };
    };
    /**
     * Code 1000 parses a page of recommendations and code 1001 parses the reply to a friend
     * request.
     */
    public CallBack callBack(final int requestCode) {

        return new CallBack() {
            // A transport failure only closes the loading dialog and posts no message.
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                String ress = response.body().string();
                android.util.Log.i("tag:",ress);
                // A response with an unsuccessful HTTP status closes the loading dialog but shows
                // nothing.
                if (response.isSuccessful()) {
                    if (1000 == requestCode) {
                        NetBean<xingqutuijian, xingqutuijian> responseT = new BeanUtils<>(context, ress, new TypeToken<NetBean<xingqutuijian, xingqutuijian>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            list = responseT.getDatas();
                            sendMessage(1);
                        } else {
                            info = responseT.getInfo();
                            sendMessage(4);
                        }
                    }else if(1001==requestCode){
                        NetBean<String, String> responseT = new BeanUtils<>(context, ress, new TypeToken<NetBean<String, String>>() {
                        }.getType()).getNetBean();
                        if (responseT.isOk()) {
                            info = responseT.getInfo();
                            sendMessage(4);
                        } else {
                            info = responseT.getInfo();
                            sendMessage(4);
                        }
                    }
                }
            }
        };
    }

    private void initTopTitle() {
        topTitle= (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleReturn(true, this, false);
        topTitle.setTitleContent("兴趣推荐");
        topTitle.getTitleIvRight().setVisibility(View.VISIBLE);
        topTitle.getTitleIvRight().setBackgroundResource(R.mipmap.interst_alter);
    }

    private void initListener() {
        btn_huan_yi_huan.setOnClickListener(this);
        topTitle.getTitleIvRight().setOnClickListener(this);
    }

    /**
     * The right title icon opens ScreenActivity with flag set to true.
     */
    @Override
    public void onClick(View v) {
            if(v==btn_huan_yi_huan){
                // The next batch, e.g. page 1 becomes 2 and message 0 requests "2".
                yeshu++;
                sendMessage(0);
            }else if (v==topTitle.getTitleIvRight()){
                Intent intent=new Intent(this, ScreenActivity.class);
                intent.putExtra("flag",true);
                startActivity(intent);
            }
    }
    /**
     * Shared between a row's click listeners and message 2: the dialog supplies the note text and
     * friendsId supplies the target id.
     */
    private EditTextDialog dialog;
    private String userName;
    private String friendsId;
    /**
     * Reads the outer list field directly, so it must only be attached after list has been set.
     */
    public class InterestFriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public xingqutuijian getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_city_friends_list_item, null);
            }
        ImageView iv_avatar= (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView tv_name= (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_age= (TextView) convertView.findViewById(R.id.tv_age);
        TextView tv_tag1= (TextView) convertView.findViewById(R.id.tv_tag1);
        TextView tv_tag2= (TextView) convertView.findViewById(R.id.tv_tag2);
        TextView tv_tag3= (TextView) convertView.findViewById(R.id.tv_tag3);
        TextView tv_tag4= (TextView) convertView.findViewById(R.id.tv_tag4);
        Button  btn_add_friend= (Button) convertView.findViewById(R.id.btn_add_friend);
        TextView tv_state= (TextView) convertView.findViewById(R.id.tv_state);
          final xingqutuijian bean = getItem(position);
            // The avatar path is appended to the server base URL, shown as a circle, with the
            // default avatar shown while loading and on error.
            Glide.with(parent.getContext())
                    .load("https://api.example:8081/" + bean.getTouxiang())
                    .centerCrop()
                    .placeholder(R.mipmap.default_avatar)
                    .crossFade()
                    .error(R.mipmap.default_avatar)
                    .transform(new GlideCircleTransform(parent.getContext()))
                    .into(iv_avatar);
            tv_name.setText(bean.getNicheng());
            tv_age.setText(bean.getAge());
            // Only "男" gets the man background; any other value gets the woman background.
            if(bean.getSex().equals("男")){
                tv_age.setBackgroundResource(R.mipmap.man_bg);
            }else {
                tv_age.setBackgroundResource(R.mipmap.woman_bg);
            }
            tv_name.setText(bean.getNicheng());


          final List<String> listStr=bean.getXingqulist();
            // Shows one tag view per interest, up to four; counts above four match no branch and
            // leave the tag visibility unchanged.
            if(listStr.size()==0){
                tv_tag1.setVisibility(View.GONE);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                tv_tag4.setVisibility(View.GONE);
            }else if (listStr.size()==1){
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                tv_tag4.setVisibility(View.GONE);
            }else if(listStr.size()==2){
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.GONE);
                tv_tag4.setVisibility(View.GONE);
            }else if (listStr.size()==3){
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.VISIBLE);
                tv_tag4.setVisibility(View.GONE);
            }else if (listStr.size()==4){
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.VISIBLE);
                tv_tag4.setVisibility(View.VISIBLE);
            }

            // Fills at most the first four interests; later entries are skipped.
            for (int i = 0; i < listStr.size(); i++) {
                if(i==0){
                    tv_tag1.setText(listStr.get(0));
                }else if (i==1){
                    tv_tag2.setText(listStr.get(1));
                }else if (i==2){
                    tv_tag3.setText(listStr.get(2));
                }else if (i==3){
                    tv_tag4.setText(listStr.get(3));
                }
            }
         // The request state is kept on the bean, so a recycled or rebuilt row still shows "等待验证"
         // once a request has been sent.
         if(bean.isClick()){
             btn_add_friend.setVisibility(View.GONE);
             tv_state.setText("等待验证");
             tv_state.setVisibility(View.VISIBLE);
         }else {
             btn_add_friend.setVisibility(View.VISIBLE);
             tv_state.setVisibility(View.GONE);
         }
            // Each click opens a new dialog prefilled with the nickname and stores it in the
            // shared dialog field.
            btn_add_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog=new EditTextDialog(context);
                    userName=bean.getNicheng();
                    dialog.setEtDefault(userName);
                    dialog.btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming on a row already marked as sent only clears the mark and
                            // sends no request.
                            if(bean.isClick()){
                                bean.setClick(false);
                                btn_add_friend.setVisibility(View.VISIBLE);
                                tv_state.setVisibility(View.GONE);
                            }else {

                                // The message runs only after this click handler returns, so
                                // friendsId, set two lines below, is ready when message 2 builds
                                // the request.
                                sendMessage(2);
                                bean.setClick(true);
                                friendsId=bean.getUseryonghuid()+"";
                                btn_add_friend.setVisibility(View.GONE);
                                tv_state.setVisibility(View.VISIBLE);
                                tv_state.setText("等待验证");
                            }

                            dialog.dissmiss();
                        }
                    });
                    dialog.btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dissmiss();
                        }
                    });
                    dialog.show();

                }
            });



            return convertView;
        }
    }
    /**
     * The reset to 1 comes after the post but before the handler runs, so this reload always
     * requests page 1.
     */
    @Override
    protected void onResume() {
        sendMessage(0);
        yeshu=1;
        Log.i("zoubuzou","1");
        super.onResume();
    }


}
