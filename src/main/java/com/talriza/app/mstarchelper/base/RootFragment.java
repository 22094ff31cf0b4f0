package com.talriza.app.mstarchelper.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.talriza.app.mstarchelper.dialog.LoadingDialog;

/** Fragment基类 */
public class RootFragment extends Fragment {
    public MApplication app;
    public Context context;
    private LoadingDialog hd;
    private String token;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        app = MApplication.share();
    }

    public void showHd(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (hd == null) {
                    hd = new LoadingDialog(context);
                }
                hd.setText(text);
                hd.show();
            }
        });
    }

    /** 隐藏加载框，任意线程可调用 */
    public void hideHd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (hd != null && hd.dialog.isShowing()) {
                    hd.dismiss();
                }
            }
        });
    }

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
