package com.talriza.app.mstarchelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.adapter.CharacterParser;
import com.talriza.app.mstarchelper.adapter.PinyinComparator;
import com.talriza.app.mstarchelper.adapter.SortAdapter;
import com.talriza.app.mstarchelper.adapter.SortModel;
import com.talriza.app.mstarchelper.base.OnTouchLetterChangeListener;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.ui.ContactDialog;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.GsonUtils;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class ChoseContactActivity extends RootActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final int CONTACTS_LOADER_ID = 1;
    private TopTitle topTitle;
    private Button okBtn;
    private List<SortModel> choseContactList;
    private ContactDialog dialog;
    private SlideBar slideBar;
    private SortAdapter sortAdapter;
    private LinearLayoutManager mLayoutManager;
    private static int UP_ADD_REN = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_contact);
        initView();

    }

    private void initView() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("选择联系人");
        topTitle.setTitleReturn(true, this, false);

        okBtn = (Button) findViewById(R.id.activity_chose_contact_btn);
        okBtn.setOnClickListener(this);

        choseContactList = new ArrayList<>();

        //侧滑条监听器
        slideBar = (SlideBar) findViewById(R.id.slide_bar);
        slideBar.setPopTextView((TextView) findViewById(R.id.pop_tv));
        slideBar.setOnTouchBackgroudColor(android.R.color.darker_gray);
        slideBar.setOnTouchLetterChangeListener(new OnTouchLetterChangeListener() {
            @Override
            public void onTouchLetterChange(String s) {
                if (sortAdapter != null) {
                    int pos = sortAdapter.getPositionByItem(s);
                    Log.e("MainActivity", "pos:" + pos);
                    if (mLayoutManager != null) {
                        mLayoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }
        });

        getSupportLoaderManager().initLoader(CONTACTS_LOADER_ID, null, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //完成按钮
            case R.id.activity_chose_contact_btn:
                Message msg = new Message();
                msg.what = 0;
                hd.sendMessage(msg);
                break;
        }
    }

    //消息处理器（同步通知任务处理器状态）
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (sortAdapter == null) {
                        break;//联系人还没加载完
                    }
                    choseContactList = sortAdapter.getData();
                    Log.i(">>>jjj", GsonUtils.toJSON(choseContactList));
                    showHd("数据上传中...");
                    OkHttp.enqueue("https://platform.example:8081/lianxiren/add", new FormBody.Builder()
                            .add("datajson", GsonUtils.toJSON(choseContactList)).add("jiekounum", "1")
                            .add("token", app.getShareToken())
                            .build(), callback(UP_ADD_REN));

                    break;
                //弹出对话框
                case 1:
                    dialog = new ContactDialog(context);
                    dialog.show();
                    dialog.setText("导入成功!");
                    break;
            }
        }
    };

    /**
     * 回调接口
     *
     * @return
     */
    public CallBack callback(final int requestCode) {
        return new CallBack() {
            //请求失败的回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            //请求成功的回调方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ress = response.body().string();
                Log.i(">>>", ress);
                hideHd();
                if (response.isSuccessful()) {
                    NetBean<String, String> responseT = new BeanUtils<String, String>(ChoseContactActivity.this, ress, new TypeToken<NetBean<String, String>>() {}.getType()).getNetBean();
                    if (UP_ADD_REN == requestCode) {
                        if (responseT.isOk()) {
                            Message message = new Message();
                            message.what = 1;
                            hd.sendMessage(message);
                        }
                    }

                }
            }
        };
    }

    /**
     * 能够移动位置的recyclerview集合
     * @param list
     */
    private void loadAdapter(List list) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.contact_lv);
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        if (sortAdapter == null) {
            sortAdapter = new SortAdapter(list);
        }
        recyclerView.setAdapter(sortAdapter);
    }

    public static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    //联系人显示名称
    public static final int PHONES_DISPLAY_NAME_INDEX = 0;
    //电话号码
    public static final int PHONES_NUMBER_INDEX = 1;
    View view;
    private String TAG = "contact_info";
    String info = "";

    //创建联系人加载器
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == CONTACTS_LOADER_ID) {
            return contactsLoader();
        }
        return null;
    }

    //配置查询联系人的条件
    private Loader<Cursor> contactsLoader() {
        Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME};
        String selection = null;

        String[] selectionArgs = new String[0];
        String sortOrder = null;         //排序

        return new CursorLoader(
                getApplicationContext(),  // Application context
                contactsUri,        // Table to query
                projection,     // Projection to return
                selection,      // No selection clause
                selectionArgs,      // No selection arguments
                sortOrder       // Default sort order
        );
    }

    //数据加载完成
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<SortModel> contacts = contactsFromCursor(data);
        parseData(contacts);
        loadAdapter(contacts);
    }


    //查询手机联系人并转化为集合
    private List<SortModel> contactsFromCursor(Cursor cursor) {
        List<SortModel> contacts = new ArrayList<>();
        ContentResolver resolver = this.context.getContentResolver();
        String phoneNumber;
        String contactName;
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //得到联系人名称
                contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                com.talriza.app.monitor.data.Log.i("data,,number>>>>>>>", phoneNumber);
                com.talriza.app.monitor.data.Log.i("data,,name>>>>>>", contactName);
                SortModel myContact = new SortModel(contactName, phoneNumber);
                contacts.add(myContact);
            }
            phoneCursor.close();
        }
        return contacts;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    //数据集集合处理
    private void parseData(List<SortModel> list) {
        CharacterParser mCharacterParser = CharacterParser.getInstance();

        ArrayList<String> strings = new ArrayList<>();
        for (SortModel sm : list) {
            //汉字相关处理
            sm.az = mCharacterParser.getSelling(sm.xingming).toUpperCase();
            String initial = sm.az.substring(0, 1);
            if (!strings.contains(initial)) {
                strings.add(initial);
            }
        }
        for (String s : strings) {
            list.add(new SortModel(s, false));
        }
        if (slideBar != null) {
            //数据排序（正序）
            Collections.sort(strings);
            //设置拖动条的字母及颜色
            slideBar.setAz(strings.toArray(new String[strings.size()]));
            slideBar.postInvalidate();
        }
        //数据比较（正序）
        Collections.sort(list, new PinyinComparator());
    }
}
