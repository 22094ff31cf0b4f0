/*
 * Reads phone numbers from the device contacts, sends them as JSON to the server and lists the
 * matches it returns, each row with an add-friend button. The Handler hd dispatches by message
 * code: 0 uploads contacts, 1 installs a new adapter, 2 sends a friend request, 3 toasts info. Row
 * click handlers pass the chosen id and memo to message 2 through the friendsId and dialog fields.
 * readContacts runs before message 0 is posted because the upload serializes contacts at that
 * moment.
 */
package com.talriza.app.mstarchelper;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.LianXiRenBean;
import com.talriza.app.mstarchelper.bean.tongXun;
import com.talriza.app.mstarchelper.dialog.EditTextDialog;
import com.talriza.app.mstarchelper.utils.API;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.GsonUtils;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 通讯录好友
 */
public class PhoneFriendsActivity extends RootActivity {
    private TopTitle topTitle;
    private ListView mListView;
    /**
     * Normalized contacts to upload; filled once in onCreate by readContacts.
     */
    private List<LianXiRenBean> contacts = new ArrayList<LianXiRenBean>();
    /**
     * Server matches backing the adapter; the 1000 reply replaces the whole list before message 1
     * builds a new adapter.
     */
    private List<tongXun> list = new ArrayList<tongXun>();
    private PhoneFriendsAdapter adapter;
    /**
     * Last opened request dialog; message 2 reads its memo text, so it has to be the dialog whose
     * confirm was pressed.
     */
    private EditTextDialog dialog;
    /**
     * Id of the user being requested, set just before message 2 is posted.
     */
    private String friendsId;
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_friends);
        mListView = (ListView) findViewById(R.id.listView);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleReturn(true, this, false);
        topTitle.setTitleContent("通讯录好友");
        readContacts();
        sendMessage(0);
    }

    /**
     * 读取手机通讯录
     */
    private void readContacts() {
        // Queries every phone row with only name and number; a contact with several numbers gives
        // several rows.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor leaves contacts empty, and the empty list is still uploaded by message 0.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String shouji = cursor.getString(1);
            // Rows without a number are skipped; repeated numbers are kept.
            if (shouji != null) {
                // Strips spaces, dashes and a leading +86; for example, "+86 12-34" becomes
                // "1234".
                shouji = shouji.replace(" ", "").replace("-", "");
                if (shouji.startsWith("+86")) {
                    shouji = shouji.substring(3);
                }
                contacts.add(new LianXiRenBean(name, shouji));
            }
        }
        cursor.close();
    }

    private void sendMessage(int i) {
        Message message = new Message();
        message.what = i;
        hd.sendMessage(message);
    }

    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showHd("加载数据中...");
                    // Uploads the whole contacts list as one JSON form field; the reply is handled
                    // under request code 1000.
                    OkHttp.enqueue(API.haoyou.pr_tongxunlist, new FormBody.Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .add("lianxiren", GsonUtils.toJSON(contacts))
                            .build(), callBack(1000));
                    break;
                case 1:
                    // A new adapter is set each time, so the view picks up the list that was just
                    // replaced.
                    adapter = new PhoneFriendsAdapter();
                    mListView.setAdapter(adapter);
                    break;
                case 2:
                    // Sends the target id and the memo typed in the dialog, with claiyuan fixed;
                    // the reply's info is toasted under request code 1001.
                    OkHttp.enqueue(API.haoyou.pr_addfriend, new FormBody.Builder()
                            .add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .add("friendid", friendsId)
                            .add("cmemo", dialog.et_msg.getText().toString())
                            .add("claiyuan", "通讯录")
                            .build(), callBack(1001));
                    break;
                case 3:
                    MTextUtils.showInfo(context, info);
                    break;
            }
        }
    };

    public CallBack callBack(final int requestCode) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Progress is hidden before the body is read; a non-success status is logged and
                // otherwise ignored.
                hideHd();
                String ress = response.body().string();
                Log.i("Tag", ress);
                if (response.isSuccessful()) {
                    if (1000 == requestCode) {
                        NetBean<tongXun, tongXun> responseT = new BeanUtils<tongXun, tongXun>(context, ress,
                                new TypeToken<NetBean<tongXun, tongXun>>() {
                                }.getType()).getNetBean();
                        // Only an ok reply with a non-null datas list replaces list; otherwise the
                        // old list stays and the info text is toasted.
                        if (responseT.isOk() && responseT.getDatas() != null) {
                            list = responseT.getDatas();
                            sendMessage(1);
                        } else {
                            info = responseT.getInfo();
                            sendMessage(3);
                        }
                    } else if (1001 == requestCode) {
                        NetBean<String, String> responseT = new BeanUtils<String, String>(context, ress,
                                new TypeToken<NetBean<String, String>>() {
                                }.getType()).getNetBean();
                        // The request result is only toasted; the row was put in the waiting state
                        // when the request was sent and is not changed here.
                        info = responseT.getInfo();
                        sendMessage(3);
                    }
                }
            }
        };
    }

    /**
     * Backed directly by the activity's list field, which is read on every call rather than
     * copied.
     */
    public class PhoneFriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public tongXun getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Views are recycled, so every branch below sets the button's visibility, and the
            // listener is cleared first so a reused row cannot keep another row's add handler.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_phone_friends_item, null);
            }
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            final Button btn_add_friend = (Button) view.findViewById(R.id.btn_add_friend);
            final tongXun bean = getItem(i);

            // Shows the contact-book name when present, otherwise the server's nicheng.
            tv_name.setText(MTextUtils.isEmpty(bean.getTongxunname()) ? bean.getNicheng() : bean.getTongxunname());
            tv_phone.setText(bean.getShouji());

            btn_add_friend.setOnClickListener(null);
            // Priority order: ishaoyou wins over isClick, which wins over ismiaoyou; a row with
            // none of the three hides the button, and only the ismiaoyou branch is clickable.
            if (bean.ishaoyou()) {
                btn_add_friend.setVisibility(View.VISIBLE);
                btn_add_friend.setText("已添加");
                btn_add_friend.setEnabled(false);
            } else if (bean.isClick()) {
                btn_add_friend.setVisibility(View.VISIBLE);
                btn_add_friend.setText("等待验证");
                btn_add_friend.setEnabled(false);
            } else if (bean.ismiaoyou()) {
                btn_add_friend.setVisibility(View.VISIBLE);
                btn_add_friend.setText("添加");
                btn_add_friend.setEnabled(true);
                btn_add_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new dialog replaces any earlier one in the shared field, so message
                        // 2 reads this dialog's memo.
                        dialog = new EditTextDialog(context);
                        dialog.setEtDefault(bean.getNicheng());
                        dialog.btnSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // friendsId is set before message 2 is posted because the handler
                                // reads it later; setClick marks the bean so a rebind shows the
                                // waiting state, and the visible button is updated directly since
                                // the adapter is not refreshed.
                                friendsId = bean.getUseryonghuid() + "";
                                bean.setClick(true);
                                sendMessage(2);
                                btn_add_friend.setText("等待验证");
                                btn_add_friend.setEnabled(false);
                                dialog.dissmiss();
                            }
                        });
                        dialog.btncancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dissmiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                btn_add_friend.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
