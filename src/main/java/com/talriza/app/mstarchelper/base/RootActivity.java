package com.talriza.app.mstarchelper.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.dialog.LoadingDialog;

/** Activity基类 */
public class RootActivity extends FragmentActivity {
    public MApplication app;
    public Context context;
    private LoadingDialog hd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (MApplication) getApplication();
        context = this;
        super.onCreate(savedInstanceState);
    }

    public void layout(int layoutId) {
        setContentView(layoutId);
    }

    /** 显示加载框 */
    public void showHd(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (hd == null) {
                    hd = new LoadingDialog(RootActivity.this);
                }
                hd.setText(text);
                hd.show();
            }
        });
    }

    /** 隐藏加载框，任意线程可调用 */
    public void hideHd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hd != null && hd.dialog.isShowing()) {
                    hd.dismiss();
                }
            }
        });
    }

    public void loadContent(RootFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frag, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        hideHd();
        super.onDestroy();
    }
}
