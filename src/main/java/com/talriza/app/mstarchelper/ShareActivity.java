/*
 * Builds a share card with the user's nickname, step count, rank, icon, avatar and a swipeable
 * picture, then sends a snapshot of it to WeChat. onCreate posts message 0 to the handler. That
 * message starts an HTTP request, and its callback stores the parsed bean and image list, then
 * posts message 1 to fill the views and load the image at imgnum. Horizontal flings move imgnum
 * through shareImgBeen and wrap at both ends. Either share button checks the storage permission
 * and WeChat support. A background thread then draws rlIMG into a bitmap, writes it as a JPEG and
 * sends it to a chat or the timeline, depending on toTimeline.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.GlideRoundTransform;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.FenXiangBean;
import com.talriza.app.mstarchelper.bean.ShareImgBean;
import com.talriza.app.mstarchelper.ui.GlideCircleTransform;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.CircleImageView;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;
import com.talriza.app.mstarchelper.wxapi.Util;
import com.talriza.app.mstarchelper.wxapi.WeiUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class ShareActivity extends RootActivity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener {


    /**
     * Set in onCreate and read by isSupport and send; because it is static, each new instance of
     * the activity replaces it.
     */
    private static IWXAPI api;
    private static Context context;

    private static final int THUMB_SIZE = 150;
    /**
     * isSupport compares getWXAppSupportAPI() against this value and refuses to share below it.
     */
    private  final static int TIMELINE_SUPPORTED_VERSION =  0x21020001;
    /**
     * Computed once when the class loads; send builds its output path from it.
     */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    ImageView ivicon;
    ImageView ivimg;
    CircleImageView ivtouxiang;
    RelativeLayout rlIMG;
    /**
     * Shown by handler cases 2, 3 and 4 respectively; each case does nothing while its bitmap is
     * null.
     */
    Bitmap bm = null;
    Bitmap bm1 = null;
    Bitmap bm2 = null;
    TextView tvname, tvtime, tvstep, tvranking, tvsharefriend, tvsharefriends;

    /**
     * 手势识别器
     */
    private GestureDetector mGestureDetector;

    /**
     * 监听发生距离
     */
    private int verticalMinDistance = 180;
    /**
     * 移动速度
     */
    private int minVelocity = 0;

    /**
     * Same path that send builds from SDCARD_ROOT; send creates the file there first and then
     * writes the JPEG through this field.
     */
    private File flist=new File(Environment.getExternalStorageDirectory().getPath()+"/talriza/talriza_fenxiang.jpg");
    FenXiangBean fenxiang = null;
    /**
     * Starts empty so the size and isEmpty checks work before any data arrives; the callback
     * replaces it only when the response carries a non-null list.
     */
    ArrayList<ShareImgBean> shareImgBeen = new ArrayList<ShareImgBean>();

    boolean sharefriend = false;
    /**
     * Taken from the launching intent's "code" extra; null and "0" both select the overall ranking
     * text, and "1" selects the friends ranking text.
     */
    String code=null;
    /**
     * Created on the main thread, so messages are handled there; the OkHttp callback posts here
     * instead of touching views from its own thread.
     */
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Sends jiekounum 1, paihangtype from code (defaulting to "0" when null) and
                    // the share token; callback(1000) parses the reply.
                    OkHttp.enqueue("https://platform.example:8081/set/fenxiangtupian",
                            new FormBody.Builder().add("jiekounum", "1").add("paihangtype", code == null ? "0" : code)
                                    .add("token", app.getShareToken()).build(),
                            callback(1000));
                    break;
                case 1:

                    // Case 1 is only posted after the callback has assigned fenxiang, so it is
                    // non-null here.
                    tvname.setText( fenxiang.getNicheng());
                    tvstep.setText( fenxiang.getBushu());
                    // Any code other than null, "0" or "1" leaves the ranking text as it was.
                    if(code==null){
                        tvranking.setText("总排行中排名" + fenxiang.getMingci());
                    }else if("0".equals(code)){
                        tvranking.setText("总排行中排名" + fenxiang.getMingci());
                    }else if("1".equals(code)){
                        tvranking.setText("好友中排名" + fenxiang.getMingci());
                    }
                    // Both image paths are relative to the same server base, and both images are
                    // center-cropped to a circle.
                    Glide.with(ShareActivity.this).load("https://platform.example:8081/" + fenxiang.getTupianchuo())
                            .centerCrop().crossFade().transform(new GlideCircleTransform(ShareActivity.this)).into(ivicon);
                    Glide.with(ShareActivity.this).load("https://platform.example:8081/" + fenxiang.getTouxiangurl())
                            .centerCrop()
                            .crossFade()
                            .transform(new GlideCircleTransform(ShareActivity.this))
                            .into(ivtouxiang);
                    // Loads the picture at the current imgnum, which is 0 unless a fling has
                    // already moved it.
                    if (!shareImgBeen.isEmpty()) {
                        String url = shareImgBeen.get(imgnum).getcUrl();
                        getImg(url);
                    }
                    break;
                case 2:
                    if (null != bm) {//头像
                        ivtouxiang.setImageBitmap(bm);
                    }
                    break;
                case 3:
                    if (null != bm1) {// 背景
                        ivicon.setImageBitmap(bm1);
                    }
                    break;
                case 4:
                    if (null != bm2) {
                        // Stretches the bitmap to ivimg's current laid-out size through
                        // zoomBitmap.
                        Bitmap ms = zoomBitmap(bm2, ivimg.getWidth(), ivimg.getHeight());
                        ivimg.setImageBitmap(ms);
                    }
                    break;
            }
        }
    };
    /**
     * send reads this on the background thread: true picks the timeline scene, false a one-to-one
     * chat.
     */
    boolean toTimeline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Formats today's date as year-month-day for tvtime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        api = WeiUtils.registerWX(this);
        ivicon = (ImageView) findViewById(R.id.ivicon);
        ivimg = (ImageView) findViewById(R.id.ivimg);
        ivtouxiang = (CircleImageView) findViewById(R.id.ivtouxiang);
        rlIMG = (RelativeLayout) findViewById(R.id.rlIMG);
       // Read before message 0 is posted, so the request already sees the ranking type.
       code=getIntent().getStringExtra("code");
        tvname = (TextView) findViewById(R.id.tvname);
        tvtime = (TextView) findViewById(R.id.tvtime);
        tvstep = (TextView) findViewById(R.id.tvstep);
        tvranking = (TextView) findViewById(R.id.tvranking);
        tvsharefriend = (TextView) findViewById(R.id.tvsharefriend);
        tvsharefriend.setOnClickListener(this);
        tvsharefriends = (TextView) findViewById(R.id.tvsharefriends);
        tvsharefriends.setOnClickListener(this);
        tvtime.setText(sdf.format(new Date()));
        // The callback hides this loading indicator after both a failure and a response.
        showHd("数据加载中...");
        Message msg = new Message();
        msg.what = 0;
        // Message 0 starts the data request; everything else on screen follows from its reply.
        hd.sendMessage(msg);
        initGesture();
    }

    /**
     * Shows a message and returns false when getWXAppSupportAPI() is below
     * TIMELINE_SUPPORTED_VERSION; share goes ahead only on true.
     */
    private boolean isSupport() {
        // 判断微信版本是否支持分享
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
                MTextUtils.showInfo(this,"未检测到您手机上的微信，或版本太低，请您下载最新版本的微信");
            return false;

        } else{
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons run the same share path and differ only in the toTimeline value they set.
        if (v == tvsharefriend) {
            share();
            toTimeline = false;
        } else if (v == tvsharefriends) {
            share();
            toTimeline = true;
        }
    }



    // 用于生成请求事务的唯一标识, 必选
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so a type of "img" at 1234 ms
        // gives "img1234"; a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Only requestType 1000 is handled; a response for any other type is read and then dropped.
     */
    private CallBack callback(int requestType) {
        return new CallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                hideHd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideHd();
                // The body is read before the success check, so a failed HTTP status consumes it
                // and posts nothing.
                String ress = response.body().string();
                if (response.isSuccessful() && requestType == 1000) {
                    // Parses the body into a NetBean whose data and second type parameter are both
                    // FenXiangBean.
                    NetBean<FenXiangBean, FenXiangBean> responseT = new BeanUtils<FenXiangBean, FenXiangBean>(context, ress, new TypeToken<NetBean<FenXiangBean, FenXiangBean>>() {
                    }.getType()).getNetBean();
                    if (responseT.isOk()) {
                        fenxiang = responseT.getData();
                        if (fenxiang.getTupianlist() != null) {
                            // A null image list keeps the previous list, so imgnum's bounds still
                            // match what was shown.
                            shareImgBeen = fenxiang.getTupianlist();
                        }
                        // Hands view updates back to the handler, because this callback does not
                        // run on the main thread.
                        Message msg = new Message();
                        msg.what = 1;
                        hd.sendMessage(msg);
                    }
                }
            }
        };
    }


    /**
     * 初始化手势
     */
    private void initGesture() {
        // The activity is its own listener; onFling is the only callback that acts.
        mGestureDetector = new GestureDetector(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector before normal dispatch, so a fling anywhere on screen
        // counts while child views still receive the event.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // These callbacks take no action, so a plain touch is ignored by the gesture logic.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hands the event to the same detector, for use if the activity is set as a view's touch
        // listener.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 手势监听
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        /**
         * 向左滑动
         */
        if (e1.getX() - e2.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            // A left swipe is a drop in x of more than verticalMinDistance (180 px). It steps back
            // one image: with 3 images, imgnum 0 becomes -1 and then wraps to 2.
            imgnum--;
            if (imgnum < 0) {
                // 回到最后一张
                imgnum = Math.max(shareImgBeen.size() - 1, 0);
                if (!shareImgBeen.isEmpty()) {
                    getImg(shareImgBeen.get(imgnum).getcUrl());
                }

            } else {
                // This branch runs only when imgnum stayed at 0 or above after the decrement.
                getImg(shareImgBeen.get(imgnum).getcUrl());

            }
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);

        }
        /**
         * 向右滑动
         */
        else if (e2.getX() - e1.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            // i starts equal to size, so the condition i < size is false on the first check.
            for (int i = shareImgBeen.size(); i < shareImgBeen.size(); i--) {
                String url = shareImgBeen.get(i).getcUrl();//获取滑动图片的路径
                getImg(url);
            }
            // A right swipe steps forward one image: with 3 images, imgnum 2 becomes 3, fails the
            // size check and wraps to 0.
            imgnum++;
            if (imgnum < shareImgBeen.size()) {//判断后一个的大小
                getImg(shareImgBeen.get(imgnum).getcUrl());

            } else {
                // 回到第一张
                imgnum = 0;
                if (!shareImgBeen.isEmpty()) {
                    getImg(shareImgBeen.get(imgnum).getcUrl());
                }
            }
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);

        }
        // Returns false in every case; dispatchTouchEvent ignores the detector's result anyway.
        return false;
    }

    /**
     * Index into shareImgBeen of the picture shown in ivimg; onFling wraps it back into 0..size-1.
     */
    int imgnum = 0;

    /**
     * 对图片进行大小缩放
     *
     * @param bitmap 原图
     * @param w 目标宽度
     * @param h 目标高度
     * @return 缩放后的图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the aspect ratio is not kept: 300x200 into
        // 150x150 scales by 0.5 and 0.75.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
    }

    /**
     * 分享截屏
     */
    private void send(View view) {
        // Same location as flist, which is where the JPEG is actually written.
        String path=SDCARD_ROOT+"/talriza/talriza_fenxiang.jpg";
        File file = new File(path);
        // Creates the folder first; a createNewFile failure is only logged, and the exists check
        // below decides whether to continue.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            WXImageObject imgObj = new WXImageObject();
            // The WeChat message points at the file by path, so the JPEG has to be written before
            // sendReq.
            imgObj.setImagePath(path);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;


            Bitmap bmp = null;
            try {

                // The view is drawn at its current size into an RGB_565 bitmap, which has no alpha
                // channel.
                bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas();
                canvas.setBitmap(bmp);
                view.draw(canvas);
                try {
                    FileOutputStream fos = new FileOutputStream(flist);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                } catch (FileNotFoundException e) {
                    // A missing output file is rethrown as an unchecked exception, which skips the
                    // thumbnail step and lands in the outer catch.
                    throw new InvalidParameterException();
                }
                try {
                    // The thumbnail is scaled to 120x150 before bmp is recycled, because the
                    // scaled copy is taken from bmp.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                    bmp.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // bmp stays null only when creating the bitmap threw, and then nothing is sent.
            if (bmp != null) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                if (toTimeline) {
                    // toTimeline picks the WeChat scene: the timeline when true, a chat session
                    // otherwise.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(req);
            }
        }
    }
    /**
     * Glide获取图片,并显示在ImageView上
     */
    private void getImg(String url) {
        // Loads the path from the shared server base into ivimg with rounded corners; the target
        // returned by into is held only in this local.
        GlideDrawableImageViewTarget target = Glide.with(this).
                load("https://platform.example:8081/" + url).
                transform(new GlideRoundTransform(this)).
                into(new GlideDrawableImageViewTarget(ivimg) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);

                    }

                });
    }

    /**
     * When the storage permission is missing, this call only requests it and shares nothing, so
     * sharing needs another tap once it is granted.
     */
    public void share() {
        // 申请权限
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            //已有权限
            if (isSupport()) {
                //允许
                new Thread() {
                    @Override
                    public void run() {
                        // send draws the view and writes the file on this worker thread, not the
                        // main thread.
                        send(rlIMG);
                    }
                }.start();
            }
        }
    }

    /**
     * Request code passed to requestPermissions to identify this storage request.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
}
