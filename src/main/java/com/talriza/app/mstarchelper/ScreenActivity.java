/*
 * Shows a grid of items fetched from the server, lets the user mark at most four of them, and
 * posts the chosen numbers back. Startup seeds the selection from the items stored in app, then
 * handler message 0 sends the list request. That request's callback stores the parsed list and
 * sends message 1, which builds the adapter. Item clicks update checkedNos and the counter num
 * together, and the adapter reads checkedNos to draw each cell. The finish button sends message 2,
 * which posts checkedNos as a comma-separated string, then either closes the screen or opens
 * LoginActivity depending on the intent's flag extra.
 */
package com.talriza.app.mstarchelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.Mx_XingQu;
import com.talriza.app.mstarchelper.ui.CheckableImageView;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class ScreenActivity extends RootActivity {
    TopTitle topTitle;
    GridView gvsport;
    Button button = null;
    /**
     * Replaced wholesale by the parsed server list in the response callback; the positions
     * reported by grid clicks index into it.
     */
    ArrayList<Mx_XingQu> list = new ArrayList<Mx_XingQu>();
    ScreenAdapter adapter = null;
    Bitmap bm = null;
    /**
     * Count of selected items, kept beside checkedNos so the four-item limit can be tested on each
     * tap; it is clamped to 0..4 rather than recomputed from the set.
     */
    int num = 0;
    private boolean isCompleted = false;//标识兴趣是否选择完毕
    private String info;
    /**
     * 红色
     */
    int red = Color.parseColor("#FF3F00");
    /**
     * 白色
     */
    int white = Color.parseColor("#ffffff");
    /**
     * True when launched with the flag extra; then the finish button only closes this screen
     * instead of going on to LoginActivity.
     */
    private boolean flag = false;
    /**
     * Numbers (cNo) of the selected items; being a set, re-adding a number already present changes
     * nothing, and its toString form becomes the ids field of the upload.
     */
    Set<String> checkedNos = new HashSet<>();
    List<Mx_XingQu> listInterest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        // The stored items define the initial selection, so their cells draw checked once the
        // adapter is built.
        listInterest = app.getXingQu();
        Log.e("长度",listInterest.size()+"");
        for (Mx_XingQu xingQu : listInterest) {
            checkedNos.add(xingQu.getcNo());
        }
        // Taking the set size rather than the list size means stored duplicates of one number
        // count once.
        num = checkedNos.size();
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("选择喜欢的运动");
        topTitle.setTitleReturn(true, this, false);
        initview();
        // Message 0 sends the list request; the grid stays empty until its reply arrives as
        // message 1.
        Message msg = new Message();
        msg.what = 0;
        hd.sendMessage(msg);
    }

    public void initview() {
        gvsport = (GridView) findViewById(R.id.gvsport);
        button = (Button) findViewById(R.id.btnsure);
        gvsport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder was attached as the view tag in getView, so the tapped cell's image
                // and name can be changed here without rebinding the adapter.
                final ViewHolder holder = (ViewHolder) view.getTag();//得到点击列项第position的view的holder
                // The toggle comes first, so the branch below tests the new state: checked means
                // this tap is a selection, unchecked a deselection.
                holder.img.toggle();
                Log.e("图片",""+holder.img.isChecked());
                if (holder.img.isChecked()) {
                           num++;
                    // Example: with four selected, a fifth tap makes num 5, so the limit message
                    // is shown, num returns to 4, and the cell reverts to its curl2 image, white
                    // text and unchecked state, leaving checkedNos unchanged.
                    if(num>4){
                        MTextUtils.showInfo(context,"最多只能设置4个兴趣");
                        num=4;
                        Glide.with(parent.getContext())
                                .load("https://api.example:8081/"+list.get(position).getcurl2())
                                .centerCrop()
                                .placeholder(null)
                                .crossFade()
                                .error(null)
                                .transform(new GlideCircleTransform(parent.getContext()))
                                .into(holder.img);
                        holder.tvname.setTextColor(white);
                        holder.img.setChecked(false);
                        com.talriza.app.monitor.data.Log.i("tag11111111111",num+"");
                    }else {

                        com.talriza.app.monitor.data.Log.i("tag222222222",num+"");
                        // Selected cells show the cUrl image with red text and unselected ones
                        // curl2 with white, matching imageSelcted in the adapter.
                        Glide.with(parent.getContext())
                                .load("https://api.example:8081/" + list.get(position).getcUrl())
                                .centerCrop()
                                .placeholder(null)
                                .crossFade()
                                .error(null)
                                .transform(new GlideCircleTransform(parent.getContext()))
                                .into(holder.img);
                        holder.tvname.setTextColor(red);
                        holder.img.setChecked(true);
                        checkedNos.add( list.get(position).getcNo());
                    }
                    // A set such as {3, 7} prints as "[3, 7]" and the substring strips the
                    // brackets to "3, 7"; an empty set prints "[]" and yields an empty string.
                    com.talriza.app.monitor.data.Log.i("33333333333",checkedNos.toString().substring(1,checkedNos.toString().indexOf("]")) );
                } else {

                        Glide.with(parent.getContext())
                            .load("https://api.example:8081/" + list.get(position).getcurl2())
                            .centerCrop()
                            .placeholder(null)
                            .crossFade()
                            .error(null)
                            .transform(new GlideCircleTransform(parent.getContext()))
                            .into(holder.img);

                        holder.tvname.setTextColor(white);

                    // Clamped at zero below, so extra deselections cannot drive the counter
                    // negative.
                    num--;

                    if(num<0){
                        num=0;
                    }else if(num==4){

                    }
                    // Removing a number that is not in the set leaves it unchanged.
                    checkedNos.remove( list.get(position).getcNo());
                    com.talriza.app.monitor.data.Log.i("tag333333333",checkedNos.size()+"");
                    com.talriza.app.monitor.data.Log.i("tag333333333",num+checkedNos.toString());
                }
            }
        });
        flag = getIntent().getBooleanExtra("flag", false);
        Log.e("flag",""+flag);
        button.setText("完成");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks completion so that the next message 1, which this upload's reply also
                // triggers through callback(1000), stores the returned list in app.
                isCompleted = true;
                Message msgs = new Message();
                msgs.what = 2;
                // The upload is only enqueued here; the screen closes, or LoginActivity opens,
                // right away without waiting for its reply.
                hd.sendMessage(msgs);
                if(flag){
                    finish();
                }else{
                    MTextUtils.showInfo(ScreenActivity.this,"数据上传完成");
                    Intent intent=new Intent(ScreenActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Adapter over the list passed to its constructor; each cell's look comes from the activity's
     * checkedNos, so changing that set and rebinding changes what is drawn.
     */
    public class ScreenAdapter extends BaseAdapter {
        ArrayList<Mx_XingQu> list = new ArrayList<Mx_XingQu>();
        private Context context;

        public ScreenAdapter(Context context, ArrayList<Mx_XingQu> list, int mode) {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Mx_XingQu data = list.get(position);
            ViewHolder holder;
            // A layout is inflated only when no recycled view is supplied; recycled views carry
            // their holder in the tag, so both branches end with a holder for the same layout.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_screen, null);
                holder.img = (CheckableImageView) convertView.findViewById(R.id.img);
                holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding resets image, checked state and colour from checkedNos each time, so a
            // recycled cell does not keep the previous item's selection.
            imageSelcted(parent.getContext(),holder,data);
            holder.tvname.setText(data.getcName());

            return convertView;
        }

        /**
         * A number found in checkedNos gets the cUrl image, checked state and red text; any other
         * gets curl2, unchecked and white.
         */
        private void imageSelcted(Context context,ViewHolder holder,Mx_XingQu data){
            boolean checked = checkedNos.contains(data.getcNo());
            Glide.with(context)
                    .load("https://api.example:8081/"+(checked ? data.getcUrl() : data.getcurl2()))
                    .centerCrop()
                    .placeholder(null)
                    .crossFade()
                    .error(null)
                    .transform(new GlideCircleTransform(context))
                    .into(holder.img);
            holder.img.setChecked(checked);
            holder.tvname.setTextColor(checked ? red : white);
        }
    }

    /**
     * Keeps a cell's two child views so getView and the click listener avoid repeated findViewById
     * calls.
     */
    static class ViewHolder {
        CheckableImageView img;
        TextView tvname;
    }



    /**
     * The no-argument constructor binds this handler to the looper of the thread creating the
     * activity, so messages sent from the network callback are handled on that thread, where the
     * grid is changed.
     */
    Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showHd("数据加载中...");
                    // Sends the token and jiekounum=1; the reply is handled by callback with
                    // request code 1000.
                    OkHttp.enqueue("https://api.example:8081/user/xingquList", new FormBody.Builder()
                            .add("token", app.getShareToken())
                            .add("jiekounum", "1").build(), callback(1000));
                    break;
                case 1:
                    // Every message 1 builds a new adapter over the latest list rather than
                    // notifying the old one.
                    adapter = new ScreenAdapter(context, list, 1);
                    gvsport.setAdapter(adapter);
                    // Only after the finish button has been pressed is the reply list saved into
                    // app and listInterest reloaded from it.
                    if (isCompleted){
                        app.setXingQu(list);
                        listInterest=app.getXingQu();
                    }

                    break;
                case 2:
                    showHd("数据加载中...");
                    // The ids field is checkedNos without brackets, e.g. "3, 7"; its reply also
                    // uses code 1000, so a successful parse leads to message 1 just as for the
                    // list request.
                    OkHttp.enqueue("https://api.example:8081/user/xingqu", new FormBody.Builder()
                            .add("token", app.getShareToken())
                            .add("jiekounum", "1").add("ids", checkedNos.toString().substring(1,checkedNos.toString().indexOf("]"))).build(), callback(1000));
                    break;
            }
        }
    };
    /**
     * Builds a callback tagged with requestCode; both failure and response call hideHd to undo the
     * showHd made when the request was sent.
     */
    private CallBack callback(final int requestCode) {
        return new CallBack() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                // The body is read before the status check, so it is consumed on every reply.
                final String ress = response.body().string();
                if (response.isSuccessful()) {
                    switch (requestCode) {
                        case 1000:
                            BeanUtils<Mx_XingQu, Mx_XingQu> bu=new BeanUtils<Mx_XingQu, Mx_XingQu>(
                                    context,ress, new TypeToken<NetBean<Mx_XingQu, Mx_XingQu>>() {
                            }.getType());
                            NetBean<Mx_XingQu, Mx_XingQu> responseT=bu.getNetBean();
                            // Only an ok reply replaces list; any other reply leaves the grid
                            // unchanged. The grid update is handed to the handler as message 1
                            // rather than done here.
                            if (responseT.isOk()){
                                list= responseT.getDatas();
                                Message msg = new Message();
                                msg.what = 1;
                                hd.sendMessage(msg);
                            }
                            break;
                    }
                }
            }
        };
    }
}
