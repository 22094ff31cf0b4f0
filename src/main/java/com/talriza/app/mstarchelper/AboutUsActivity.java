/*
 * Shows a fixed block of company text under a title bar with a back control, and places a phone
 * call when the call row is tapped. The tap checks CALL_PHONE first; if it is missing, the tap
 * requests it and stops. Once it is granted, the permission callback replays the tap through
 * performClick, so the dialing code lives only in the click listener.
 */
package com.talriza.app.mstarchelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AboutUsActivity extends AppCompatActivity {
    private TopTitle topTitle;
    private RelativeLayout callRl;
    private TextView aboutTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        aboutTv= (TextView) findViewById(R.id.activity_about_tv);
        callRl= (RelativeLayout) findViewById(R.id.activity_about_call_rl);
        topTitle= (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitleContent("关于我们");
        topTitle.setTitleReturn(true, this, false);
        aboutTv.setText("\t\t\t示例公司（Example Corp.）" +
                "坚持以“创新科技，服务生活”为宗旨，是一家致力于健康管理、安全监护智能终端产品研发生产及提供云平台服务的高科技企业。  \n" +
                "\t\t\t公司拥有产品外观设计、软硬件及互联网技术研发、生产制造、品牌营销的完整运作团队。公司自主研发生产的示例智能终端具有成熟性、领先性和超前性，并拥有核心技术知识产权。" +
                "\n" +
                "\t\t\t我们将4G网络、移动通讯、GPS/LBS、物联网及云平台等技术成功应用在智能养老、健康管理、时尚运动等领域，为智能养老、个人健康、户外运动监测管理通讯等提供终端与云平台服务。 \n" +
                "\t\t\t公司正在通过\"智能终端+APP+互联网+线下服务\"的模式，为消费者提供更加智能化、人性化、多样化的产品应用与服务。");
        callRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away without a confirmation screen, so CALL_PHONE
                // must be granted at run time before startActivity is reached.
                if (ContextCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AboutUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                    // Returning here leaves the dial to onRequestPermissionsResult, which repeats
                    // this same click after a grant.
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:05550100000"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not compared, so only the first entry of grantResults decides. An
        // empty array, as when the request is interrupted, falls through to the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callRl.performClick();
        } else {
            Toast.makeText(this, "电话权限被关闭", Toast.LENGTH_SHORT).show();
        }
    }
}
