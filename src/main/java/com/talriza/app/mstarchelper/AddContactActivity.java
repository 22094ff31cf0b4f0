/*
 * Lets the user type a name and phone number, or open a contact picker, and posts the pair as a
 * one-element JSON array to the contact endpoint. Tapping the title bar's right icon checks the
 * fields, fills contactModel, shows a progress indicator and runs the handler's case 0 to enqueue
 * the request. The callback hides the indicator and, for a successful HTTP reply, parses the body
 * into a NetBean. It then sends message 4 or 3 to the handler, which shows the matching toast. The
 * picker button is gated on READ_CONTACTS, and the permission callback opens the picker once that
 * is granted.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.model.ContactModel;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.GsonUtils;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * @Description: 腕表通信录
 */
public class AddContactActivity extends RootActivity implements View.OnClickListener {

    //添加腕表联系人的请求类型
    private final static int ADD_LIANXIREN = 1000;
    private String number = "";
    /**
     * The request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is handed to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private TopTitle topTitle;
    private Button chooseBtn;
    private EditText etname, ettel;
    /**
     * A new one is built on each submit tap, and case 0 serializes whatever this field holds when
     * it runs, so it must be filled before message 0 is handled.
     */
    ContactModel contactModel;
    String info = "";
    /**
     * This Handler is built without an explicit Looper, so it binds to the thread that initializes
     * the activity's fields, the main thread. The codes are 0 to submit, 3 for a rejected add and
     * 4 for success.
     */
    Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // li is only logged; the request body below builds the same string again.
                    String li = "[" + GsonUtils.toJSON(contactModel) + "]";
                    Log.i(">>>", li);
                    // The single contact is wrapped in brackets so the server receives a JSON
                    // array: a contact serialized as {…} is sent as [{…}]. The token comes from
                    // the application object, and ADD_LIANXIREN selects the branch taken in
                    // onResponse.
                    OkHttp.enqueue("https://pingtai.example:8081/lianxiren/add",
                            new FormBody.Builder()
                                    .add("token", app.getShareToken())
                                    .add("jiekounum", "1")
                                    .add("datajson", "[" + GsonUtils.toJSON(contactModel) + "]")
                                    .build(), callback(ADD_LIANXIREN)
                    );
                    break;
                case 1:
                    MTextUtils.showInfo(context, info);
                    break;
                case 3:
                    MTextUtils.showInfo(context, "添加失败，请重新添加");
                    break;
                case 4:
                    MTextUtils.showInfo(context, "添加成功");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        initView();
        setListener();
    }

    private void setListener() {
        etname.setOnClickListener(this);
        ettel.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);
    }

    private void initView() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        chooseBtn = (Button) findViewById(R.id.activity_add_contact_choose_btn);
        chooseBtn.setOnClickListener(this);
        ettel = (EditText) findViewById(R.id.ettel);
        etname = (EditText) findViewById(R.id.etname);
        topTitle.setTitleContent("腕表通信录");
        topTitle.setTitleReturn(true, this, false);
        topTitle.setTitleIvRight(R.mipmap.top_title_right_normal);
        topTitle.getTitleIvRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contactModel = new ContactModel();
                String name = etname.getText().toString();
                String tel = ettel.getText().toString();
                // Both fields must be non-empty; length is checked without trimming, so input made
                // only of spaces passes.
                if (name.length() < 1 || tel.length() < 1) {
                    MTextUtils.showInfo(context, "数据请填写完整");
                    return;
                }
                contactModel.setName(name);
                contactModel.setPhone(tel);
                // This indicator is hidden by the callback in both onFailure and onResponse.
                showHd("数据加载中...");
                Log.i("json>>", GsonUtils.toJSON(contactModel));
                Message msg = new Message();
                msg.what = 0;
                // handleMessage is called directly, so case 0 runs synchronously inside this click
                // instead of being queued.
                hd.handleMessage(msg);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_contact_choose_btn:
                //判断是否有读取通讯录权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddContactActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                } else {
                    //跳转选择联系人
                    startActivity(new Intent(AddContactActivity.this, ChoseContactActivity.class));
                }

                break;
        }
    }

    /**
     * Returns a callback bound to one request type, which picks the branch in onResponse; only
     * ADD_LIANXIREN has a branch.
     */
    public CallBack callback(int requestType) {

        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check; an OkHttp body can be consumed
                // only once, so ress is the only copy.
                String ress = response.body().string();
                Log.i("ress>>", ress);
                hideHd();
                // A non-2xx reply sends no message, so the only visible result is that the
                // indicator disappears.
                if (response.isSuccessful()) {
                    switch (requestType) {
                        case ADD_LIANXIREN:
                            // The anonymous TypeToken subclass keeps NetBean<ContactModel,
                            // ContactModel> as a runtime Type, which erasure would otherwise lose.
                            // isOk on the result then chooses message 4 or message 3.
                            NetBean<ContactModel, ContactModel> responseT = new BeanUtils<ContactModel, ContactModel>(AddContactActivity.this, ress, new TypeToken<NetBean<ContactModel, ContactModel>>() {
                            }.getType()).getNetBean();
                            if (responseT.isOk()) {
                                Message message = new Message();
                                message.what = 4;
                                // The toast is posted through the main-thread handler rather than
                                // shown here, since this callback may run on a network thread.
                                hd.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 3;
                                hd.sendMessage(message);
                            }
                            break;
                    }
                }
            }
        };

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the contacts request is handled here. A first result of "granted" opens the picker
        // exactly as the button does, while an empty or denied result shows a toast.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //跳转选择联系人
                startActivity(new Intent(AddContactActivity.this, ChoseContactActivity.class));
            } else {
                Toast.makeText(AddContactActivity.this,
                        "通讯录权限被关闭", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
