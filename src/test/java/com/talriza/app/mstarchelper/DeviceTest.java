/*
 * Tests binding a watch to an account, the my-device screen and the watch's Wi-Fi screens under
 * Robolectric, against a StandInServer started once for the class. A bind is driven either by
 * typing an IMEI or by feeding preview frames to CaptureActivity, whose result is handed back to
 * BindActivity as an activity result. Wi-Fi data reaches the app only through a broadcast that
 * openWifi builds from the pushes queued on the server, so the Wi-Fi screen is always opened
 * through openWifi. Each test adds its own phone numbers and IMEIs, because server state carries
 * over between tests.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talriza.app.zxing.android.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Binding a watch (by IMEI and by scanning its QR code), the my-device screen and the watch's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    @Test
    public void bindWatchByImeiAndByScan() throws Exception {
        // An empty nickname is accepted; with no watch, logIn's intent targets BindActivity and is
        // used to open it.
        StandInServer.addUser("13300000001", PASSWORD, "");
        BindActivity bind = open(BindActivity.class, logIn("13300000001", PASSWORD));
        // Confirming with an empty IMEI field is refused before any lookup.
        assertEquals("请填写IMEI号码", toastAfter(() -> click(bind, R.id.btnSure)));
        // An unknown IMEI and one already bound elsewhere get different toasts; 868120300000001 is
        // the IMEI that PHONE's login carries, so it belongs to another user.
        assertEquals("设备不存在，请核对IMEI号", bindToast(bind, "868120300009999"));
        assertEquals("该设备已被其他用户绑定", bindToast(bind, "868120300000001"));
        type(bind, R.id.edIMEI, "868120300000002");
        click(bind, R.id.btnSure);
        // A successful lookup finishes BindActivity and starts DeviceInfoActivity, which is opened
        // from that started intent.
        waitFor(bind::isFinishing);
        DeviceInfoActivity info = open(DeviceInfoActivity.class, started(bind));
        assertTrue(texts(info.findViewById(R.id.glleibie)).contains("儿童手表"));   // the seed's own values for this watch
        assertTrue(texts(info.findViewById(R.id.glxinghao)).contains("G6S"));
        // Confirming this first bind starts MyInfoActivity with isBind set to noBind.
        click(info, R.id.btnsure);
        waitFor(info::isFinishing);
        Intent next = started(info);
        assertEquals(MyInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("noBind", next.getStringExtra("isBind"));
        // Logging in again now carries the newly bound IMEI.
        assertEquals("868120300000002", logIn("13300000001", PASSWORD).getStringExtra("imei"));

        String imei = "868120300000011";
        // A device known to the server but bound to no one, for the scan path.
        StandInServer.addDevice(imei);
        StandInServer.addUser("13300000002", PASSWORD, "扫码者");
        BindActivity bind2 = open(BindActivity.class, logIn("13300000002", PASSWORD));
        // Granting the camera first lets the scan button start CaptureActivity for a result
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(bind2, R.id.activity_band_scan_btn);
        ShadowActivity.IntentForResult scan = shadowOf(bind2).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started(bind2).getComponent().getClassName());
        assertEquals("bind", scan.intent.getStringExtra("type"));
        // The same intent and request code are replayed below through receiveResult, so they must
        // match what BindActivity asked for.
        assertEquals(0, scan.requestCode);
        CaptureActivity capture = open(CaptureActivity.class, scan.intent);
        // Reads CaptureActivity's private camera field to reach its shadow and push preview frames
        // by hand.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame of width*height*3/2 bytes (the NV21 size, e.g. 640×480 gives 460800) holds
        // no code, so the activity must keep scanning.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(capture.isFinishing());
        // A frame carrying the IMEI as a QR code finishes capture with RESULT_OK and the decoded
        // text in codedContent.
        shadowOf(camera).invokePreviewCallback(qrFrame(imei, size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(imei, shadowOf(capture).getResultIntent().getStringExtra("codedContent"));
        // Delivers the capture result to BindActivity by hand, which then looks up the scanned
        // IMEI as if it were typed.
        shadowOf(bind2).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        waitFor(bind2::isFinishing);
        DeviceInfoActivity info2 = open(DeviceInfoActivity.class, started(bind2));
        // For this second account, confirming shows the re-login toast and starts LoginActivity,
        // unlike the first bind above, which went to MyInfoActivity.
        assertEquals("绑定成功重新登陆", toastAfter(() -> click(info2, R.id.btnsure)));
        assertEquals(LoginActivity.class.getName(), started(info2).getComponent().getClassName());
        assertEquals(imei, logIn("13300000002", PASSWORD).getStringExtra("imei"));
    }

    @Test
    public void myDeviceShowsTheWatchAndUnbindsIt() {
        StandInServer.addUser("13300000003", PASSWORD, "阿表");
        StandInServer.addDevice("868120300000021");
        // The watch is linked on the server directly, so the app finds it at login without using
        // BindActivity.
        StandInServer.bindDevice("13300000003", "868120300000021");
        logIn("13300000003", PASSWORD);
        MyDeviceActivity my = open(MyDeviceActivity.class);
        // Gathers every text in the window, so the check does not depend on which view shows each
        // value.
        String shown = texts(my.getWindow().getDecorView());
        assertTrue(shown, shown.contains("智能手表") && shown.contains("G6") && shown.contains("V1.0.0"));
        assertEquals("解绑成功", toastAfter(() -> click(my, R.id.activity_my_device_unBind_btn)));
        assertEquals(LoginActivity.class.getName(), started(my).getComponent().getClassName());
        // After unbinding, the next login lands on BindActivity, which shows the server dropped
        // the link.
        assertEquals(BindActivity.class.getName(), logIn("13300000003", PASSWORD).getComponent().getClassName());
        MyDeviceActivity none = open(MyDeviceActivity.class);
        // With no watch the screen toasts on opening and again on the unbind button, and starts
        // nothing.
        assertEquals("您还没有绑定设备", toast());
        assertEquals("您还没有绑定设备", toastAfter(() -> click(none, R.id.activity_my_device_unBind_btn)));
        assertNull(started(none));
    }

    @Test
    public void watchWifiListIsPushedAndANetworkIsSet() {
        String imei = "868120300000031";
        StandInServer.addUser("13300000004", PASSWORD, "阿网");
        // Watch Wi-Fi on with two networks given as name/password pairs, Office with off123 and
        // Cafe with an empty password; the list then shows Office as connected.
        StandInServer.setWatchWifi(imei, true, "Office", "off123", "Cafe", "");
        StandInServer.bindDevice("13300000004", imei);
        logIn("13300000004", PASSWORD);
        ListView list = openWifi().findViewById(R.id.list);
        assertEquals(Arrays.asList("Office\n已连接", "Cafe"), rows(list));

        // Row 1 is Cafe; clicking it opens a dialog naming that network, where the password is
        // typed.
        shadowOf(list).performItemClick(1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("Cafe"));
        ((EditText) d.findViewById(R.id.edpassword)).setText("cafe888");
        d.findViewById(R.id.tvsure).performClick();
        settle();
        // reduce((a, b) -> b) keeps the newest matching request, so earlier sends to this path are
        // ignored; get() throws if none was sent.
        Map<String, String> sent = StandInServer.requests().stream().filter(r -> r.path.equals("/set/lianjiewifi")).reduce((a, b) -> b).get().params;
        assertEquals("Cafe", sent.get("mingcheng"));
        assertEquals("cafe888", sent.get("pwd"));
        // After connecting, reopening shows Cafe marked connected instead of Office, in the same
        // order.
        assertEquals(Arrays.asList("Office", "Cafe\n已连接"), rows(openWifi().findViewById(R.id.list)));

        WifiSetActivity set = open(WifiSetActivity.class, new Intent().putExtra("name", "Cafe"));
        assertTrue(texts(set.findViewById(R.id.tvname)).contains("Cafe"));
        // btnagain finishes WifiSetActivity and starts WifiEditActivity, which is opened from that
        // started intent.
        click(set, R.id.btnagain);
        assertTrue(set.isFinishing());
        WifiEditActivity edit = open(WifiEditActivity.class, started(set));
        int before = StandInServer.requests().size();
        // An empty name is refused locally: the request count is unchanged.
        assertEquals("请输入WiFi名称", toastAfter(() -> click(edit, R.id.btn_sure)));
        assertEquals(before, StandInServer.requests().size());
        type(edit, R.id.et_wifi_name, "Guest");
        type(edit, R.id.et_wifi_pwd, "g123");
        assertEquals("设置成功，腕表将连接Guest", toastAfter(() -> click(edit, R.id.btn_sure)));
        waitFor(edit::isFinishing);
        assertFalse(open(WifiSetActivity.class, new Intent().putExtra("name", "Guest")).isFinishing());   // opens again, and stays
        // A network set by name appears first and marked connected, ahead of Office and Cafe.
        assertEquals(Arrays.asList("Guest\n已连接", "Office", "Cafe"), rows(openWifi().findViewById(R.id.list)));
        StandInServer.setWatchWifi(imei, false);
        WifiActivity off = openWifi();
        // With watch Wi-Fi off, the list container is hidden and tvclose shows the off message.
        assertEquals(View.GONE, off.findViewById(R.id.rllist).getVisibility());
        assertEquals("腕表WiFi未开启\n", texts(off.findViewById(R.id.tvclose)));
    }

    @Test
    public void scanNeedsTheCameraAndAFailedBindIsShown() {
        StandInServer.addUser("13300000005", PASSWORD, "");
        StandInServer.addDevice("868120300000041");
        BindActivity bind = open(BindActivity.class, logIn("13300000005", PASSWORD));
        click(bind, R.id.activity_band_scan_btn);               // asks for storage, camera and vibrate
        ShadowActivity.PermissionsRequest asked = shadowOf(bind).getLastRequestedPermission();
        // Consumes that started intent, so the next started() shows only what each permission
        // result leads to.
        started(bind);                                          // the permission prompt
        // The shadow's granted set is changed together with each result array so that both agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bind.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});   // storage granted, camera denied
        // Denying the camera blocks scanning with a toast; the second round denies storage but
        // grants the camera, and scanning still starts.
        assertEquals("Permission Denied", toast());
        assertNull(started(bind));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bind.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});   // and the other way round
        assertEquals(CaptureActivity.class.getName(), started(bind).getComponent().getClassName());

        type(bind, R.id.edIMEI, "868120300000041");
        click(bind, R.id.btnSure);
        waitFor(bind::isFinishing);
        DeviceInfoActivity info = open(DeviceInfoActivity.class, started(bind));
        // With no message, refuseNext makes the call fail outright; the app must show its own
        // failure toast.
        StandInServer.refuseNext("/shebei/bangding", null);     // HTTP 500
        assertEquals("绑定失败", toastAfter(() -> click(info, R.id.btnsure)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the loading box is gone
        StandInServer.addUser("13300000006", PASSWORD, "");
        // The device is now bound to another account, so retrying from the same screen gets the
        // already-bound toast and the screen stays open.
        StandInServer.bindDevice("13300000006", "868120300000041");
        assertEquals("该设备已被其他用户绑定", toastAfter(() -> click(info, R.id.btnsure)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(info.isFinishing());
    }

    /** Opens the Wi-Fi screen and plays the push service: hands the watch's queued list to the app's receiver. */
    private static WifiActivity openWifi() {
        // Opened before the broadcast goes out, so the screen already exists when the list
        // arrives.
        WifiActivity wifi = open(WifiActivity.class);
        // Uses the newest WIFI push among those taken; get() throws if none was queued.
        StandInServer.Push push = StandInServer.takePushes().stream().filter(p -> p.type.equals("WIFI")).reduce((a, b) -> b).get();
        Context ctx = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app; the action and extra keys are the ones the
        // push receiver reads.
        ctx.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(ctx.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", push.extra).putExtra("cn.jpush.android.MESSAGE", push.message));
        settle();
        return wifi;
    }

    /** A camera frame (NV21) showing the text as a QR code. */
    private static byte[] qrFrame(String text, int w, int h) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        // NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes;
        // filling everything with 128 leaves the chroma neutral, so only the luma plane carries
        // the code.
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, (byte) 128);
        // A dark module (m.get true) becomes luma 0 and a light one 255, written row by row into
        // the luma plane.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) f[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
        return f;
    }

    /**
     * Types the IMEI and returns the toast after confirming; it is used only where the bind fails,
     * so the same screen stays open for the next try.
     */
    private static String bindToast(BindActivity bind, String imei) {
        type(bind, R.id.edIMEI, imei);
        return toastAfter(() -> click(bind, R.id.btnSure));
    }
}
