/*
 * Screen that shows the outcome of a WeChat share. onCreate sets up the title bar and views, then
 * passes the launching intent to the SDK. The SDK calls back onReq or onResp with this activity as
 * the handler. onResp maps the result code to a message, shows it and closes the screen.
 * onNewIntent repeats the dispatch for an intent delivered to a running instance.
 */
package com.talriza.app.mstarchelper.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.app.monitor.data.Log;
import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.TopTitle;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends RootActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;
	TopTitle topTitle;
	 
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry); 
    	topTitle=new TopTitle(this);
        topTitle.setTitleContent("分享");
        topTitle.setTitleReturn(true, this, false);
        // Returns the shared instance created and registered in WeiUtils, so repeated launches
        // reuse one registration.
        api = WeiUtils.registerWX(this);
        
        tv_text = (TextView) findViewById(R.id.tv_text);
        btn_again = (Button) findViewById(R.id.btn_again);
        btn_again.setOnClickListener(new View.OnClickListener() {
        	 
        	@Override
        	public void onClick(View view) {
        	}
        });
        // Runs only after tv_text is bound, since the onResp callback writes to it.
        intiIntent();
    } 
  
    @Override 
    public void onReq(BaseReq req) {
        
        switch (req.getType()) {
        default:
            break;
	}
    }
     
    Button btn_again;
    TextView tv_text;
    @Override 
    public void onResp(BaseResp resp) { 
        int result = 0;
        // Each known error code selects a string resource. Any other code, including new SDK
        // codes, falls to errcode_unknown.
        switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			Log.w("TYPE.....", "0");
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			Log.w("TYPE.....", "1");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			Log.w("TYPE.....", "2");
			break;
		default:
			result = R.string.errcode_unknown;
			Log.w("TYPE.....", "3");
			break;
		}
         
		// result is a resource id, so the int overloads of setText and makeText resolve it to
		// text.
		tv_text.setText(result); 
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }
	
	private void intiIntent(){
		api.handleIntent(getIntent(), this);
	}
	
	@Override 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent lets getIntent in intiIntent return the new intent instead
		// of the one that first launched the activity.
		setIntent(intent);
		intiIntent();
	}
}
