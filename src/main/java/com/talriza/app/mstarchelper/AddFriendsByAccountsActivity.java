/*
 * Lets the user look up another account by the text typed into et_accounts and send that user a
 * friend request with a message taken from a dialog. Button clicks and network callbacks post
 * integer codes to the Handler hd, and hd runs the requests and UI updates on the main thread: 0
 * searches, 1 shows the found user, 3 sends the add request, 4 updates the add button, and 5 shows
 * a server message. Each callback built by callBack(type) parses the response into shared fields
 * (bean, isOk, info) and then posts the next code, so those fields carry data from the OkHttp
 * thread to the handler. A search must succeed first, because that is what sets useryouhuId, and
 * the dialog must exist before code 3 runs.
 */
package com.talriza.app.mstarchelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.Useryonghu;
import com.talriza.app.mstarchelper.dialog.EditTextDialog;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddFriendsByAccountsActivity extends RootActivity implements View.OnClickListener {

    private TopTitle topTitle;
    private EditText et_accounts;
    private Button btn_search;
    private LinearLayout ll_accounts_friend;
    private ImageView iv_avatar;
    private TextView tv_name;
    private Button btn_add;

    /**
     * Filled only by a successful search response; case 1 reads the nickname, id and avatar path
     * from it.
     */
    private Useryonghu bean;
    /**
     * Created in showDialog; case 3 reads the request message from its et_msg, so code 3 is only
     * posted from that dialog's confirm button.
     */
    private EditTextDialog dialog;
    /**
     * Mirrors the status of the most recent search response and picks which branch case 1 takes.
     */
    private boolean isOk;
    /**
     * Last message returned by the server; case 4 checks it for an existing-friend text, and case
     * 5 checks it for "未".
     */
    private String info;
    /**
     * Decides case 4: true greys out and disables the add button, while false resets it to a red,
     * enabled "添加".
     */
    private boolean isSuccessed = false;
    private String userName;
    /**
     * Set in case 1 from the found user and sent as friendid by case 3.
     */
    private String useryouhuId;
    /**
     * Holds the image decoded by get().
     */
    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_by_accounts);
        // initView must run before initListener, which attaches listeners to the buttons that
        // initView looks up.
        initView();
        initTopTitle();
        initListener();
    }

    private void initView() {
        et_accounts = (EditText) findViewById(R.id.et_accounts);
        btn_search = (Button) findViewById(R.id.btn_search);

        ll_accounts_friend = (LinearLayout) findViewById(R.id.ll_accounts_friend);
        // The result panel stays hidden until a search succeeds.
        ll_accounts_friend.setVisibility(View.GONE);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_add = (Button) findViewById(R.id.btn_add_friend);
    }

    private void initTopTitle() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleReturn(true,this,false);
        topTitle.setTitleContent("通过帐号添加好友");
    }

    private void initListener() {
        btn_search.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    /**
     * A Handler made without a Looper binds to the thread that creates it; the activity is built
     * on the main thread, so every case here may touch views.
     */
    Handler hd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Sends the typed text as "shouji" along with the session token; callBack(1000)
                // routes the reply to the search branch.
                case 0:
                    showHd("数据加载中...");
                    OkHttp.enqueue("https://api.example:8081/haoyou/getyonghu",
                            new FormBody.Builder()
                                    .add("jiekounum","1")
                                    .add("token", app.getShareToken())
                                    .add("shouji", et_accounts.getText().toString())
                                    .build(),
                            callBack(1000)
                    );
                    break;
                case 1:
                    // isOk is written by the callback before it posts code 1, so this check sees
                    // the result of the same response.
                    if (isOk){
                        ll_accounts_friend.setVisibility(View.VISIBLE);

                        userName = bean.getNicheng();
                        tv_name.setText(userName);

                        useryouhuId =  bean.getUseryonghuid();

                        // The avatar URL is the server root plus the relative path in the bean.
                        // The default avatar shows while loading and on error, and the image is
                        // cropped into a circle.
                        Glide.with(AddFriendsByAccountsActivity.this)
                                .load("https://api.example:8081/"+bean.getTouxiang())
                                .centerCrop()
                                .placeholder(R.mipmap.default_avatar)
                                .crossFade()
                                .error(R.mipmap.default_avatar)
                                .transform(new GlideCircleTransform(AddFriendsByAccountsActivity.this))
                                .into(iv_avatar);
                    } else{
                        ll_accounts_friend.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    showHd("数据加载中...");
                    // Sends the found user's id, the dialog text as a memo and a fixed source
                    // label; callBack(1001) routes the reply to the add branch.
                    OkHttp.enqueue("https://api.example:8081/haoyou/add",
                            new FormBody.Builder()
                                    .add("jiekounum","1")
                                    .add("token", app.getShareToken())
                                    .add("friendid", useryouhuId)
                                    .add("cmemo",dialog.et_msg.getText().toString())
                                    .add("claiyuan", "账号查找")
                                    .build(),
                            callBack(1001)
                    );
                    break;
                case 4:
                    // For example, after a successful add whose info contains "已经是喵友", the button
                    // reads "已添加"; any other success message gives "等待验证".
                    if (isSuccessed){
                        if (info.contains("已经是喵友")){
                            btn_add.setText("已添加");
                        } else{
                            btn_add.setText("等待验证");
                        }
                        btn_add.setTextColor(getResources().getColor(R.color.gray));
                        btn_add.setEnabled(false);
                        MTextUtils.showInfo(context,info);
                    } else{
                        btn_add.setText("添加");
                        btn_add.setTextColor(getResources().getColor(R.color.red));
                        btn_add.setEnabled(true);
                    }
                    break;

                case 5:
                    // Any server message containing "未" hides the result panel; any other message
                    // leaves it visible. The message is shown in both cases.
                    if (info.contains("未")){
                        ll_accounts_friend.setVisibility(View.GONE);
                    } else{
                        ll_accounts_friend.setVisibility(View.VISIBLE);
                    }
                    MTextUtils.showInfo(context,info);
                    break;
            }

        }
    };
    /**
     * Each call posts a fresh Message, so the codes are handled one at a time on the main thread,
     * in the order they were sent.
     */
    private void sendMessage(int what){
        Message message = new Message();
        message.what = what;
        hd.sendMessage(message);
    }


    /**
     * Fetches a path relative to the server root with a new OkHttpClient, decodes the body into bm
     * on the callback thread, and then posts code 2.
     */
    public  void get(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.example:8081/"+url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new CallBack() {

            @Override
            public void onFailure(Call call, final IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = response.body().byteStream();
                bm = BitmapFactory.decodeStream(is);
                response.close();
                sendMessage(2);
            }
        });
    }

    /**
     * Type 1000 parses a search reply and type 1001 parses an add reply. The body is read before
     * the status check because it can be read only once, and a non-2xx reply is logged but posts
     * nothing.
     */
    public CallBack callBack(final int type){
        return new CallBack() {
            @Override
            public void onFailure(Call call, final IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The loading indicator is hidden before parsing, so it is cleared even if the
                // reply leads to no further message.
                hideHd();
                String ress = response.body().string();

                Log.i("tag:",ress);

                if (response.isSuccessful() ) {
                    if (1000 == type) {
                        BeanUtils<Useryonghu, Useryonghu> bl = new BeanUtils<>(context, ress, new TypeToken<NetBean<Useryonghu, Useryonghu>>() {}.getType());
                        NetBean<Useryonghu, Useryonghu> responseT = bl.getNetBean();

                        isOk = responseT.isOk();

                        if (responseT.isOk()) {
                            bean = responseT.getData();

                            sendMessage(1);
                        } else {
                            info = responseT.getInfo();
                            // On a failed search isOk is already false; code 5 shows the server
                            // message instead of the result.
                            sendMessage(5);
                        }
                    } else if (1001 == type ){
                        // The add reply is parsed with String data, and only its info text is
                        // used.
                        BeanUtils<String, String> bl = new BeanUtils<>(context, ress, new TypeToken<NetBean<String, String>>() {}.getType());
                        NetBean<String, String> responseT = bl.getNetBean();
                        if (responseT.isOk()) {
                            info = responseT.getInfo();

                            // isSuccessed was set to true by the dialog's confirm button before
                            // the request went out, so case 4 takes its success branch.
                            sendMessage(4);
                        } else {
                            info = responseT.getInfo();
                            sendMessage(5);
                        }
                    }
                }
            }
        };
    }



    @Override
    public void onClick(View v) {
        if (v == btn_search){
            if (et_accounts.getText().toString().trim().equals("")){
                MTextUtils.showInfo(context,"请输入帐号");
            } else if (app.getUser_2().getYonghu().getShouji().equals(et_accounts.getText().toString().trim())){
                MTextUtils.showInfo(context,"不能添加自己为喵友");
            } else{
                // Posting 0 and then 4 with isSuccessed false starts the search and also resets
                // the add button to "添加" for the new result.
                isSuccessed = false;
                sendMessage(0);
                sendMessage(4);
            }
        } else if (v == btn_add){
            showDialog();
        }
    }

    /**
     * 弹出对话框，编辑原因
     */
    private void showDialog() {
        dialog = new EditTextDialog(this);
        dialog.setEtDefault(userName);
        dialog.btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(3);
                isSuccessed = true;
                dialog.dissmiss();
            }
        });
        dialog.btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dissmiss();
            }
        });
        isSuccessed = false;
        dialog.show();
    }
}
