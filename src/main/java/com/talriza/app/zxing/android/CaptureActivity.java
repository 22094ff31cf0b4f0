/*
 * Scans codes from the camera preview. The camera is opened in onResume and released in onPause,
 * and the preview starts once both a camera and a surface exist, whichever arrives second. Each
 * frame's luminance is decoded with ZXing, and frames that fail are dropped. The first success
 * returns the text as an activity result under codedContent and finishes the activity.
 */
package com.talriza.app.zxing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.TopTitle;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;

import java.io.IOException;

/**
 * 扫描二维码：相机预览的每一帧交给zxing解码，解出后以 codedContent 返回
 */
public class CaptureActivity extends RootActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private TopTitle topTitle;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Lets onResume start the preview right away when the surface is still alive. If the surface
     * appears later, surfaceCreated starts it instead.
     */
    private boolean hasSurface = false;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("扫一扫");
        topTitle.setTitleReturn(true, this, false);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera is busy or not permitted, and
            // returns null when there is no back camera; both cases close the screen with a
            // message.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            MTextUtils.showInfo(this, "无法打开相机");
            finish();
            return;
        }
        // Rotates only the on-screen preview for portrait; the frames handed to decoding are
        // unrotated.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 一帧NV21数据：取亮度平面解码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isFinishing()) {
            return;
        }
        // NV21 stores the Y plane first, width times height bytes, which is all that
        // PlanarYUVLuminanceSource reads when given the full frame with no crop.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A frame without a readable code is ignored, and the next frame tries again; reset in
            // finally runs after every frame, success or failure.
            return;
        } finally {
            reader.reset();
        }
        Intent intent = new Intent();
        intent.putExtra(DECODED_CONTENT_KEY, result.getText());
        setResult(RESULT_OK, intent);
        // The isFinishing check at the top drops frames that still arrive after this call, until
        // onPause clears the callback.
        finish();
    }
}
