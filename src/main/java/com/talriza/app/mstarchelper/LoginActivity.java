/*
 * Runs the login screen: it reads a phone number and password, checks them locally, then posts
 * them as a form in an asynchronous request. On success, the token, user, device and interest list
 * are stored in the shared application object, and the user is routed to a device-binding screen
 * or the main screen before this screen finishes. A Handler carries both the request start and any
 * server error message. The phone and password fields are set by check() and later read when that
 * Handler sends the request.
 */
package com.talriza.app.mstarchelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talriza.app.mstarchelper.base.MApplication;
import com.talriza.app.mstarchelper.base.MTextUtils;
import com.talriza.app.mstarchelper.base.RootActivity;
import com.talriza.app.mstarchelper.bean.G6usershebei;
import com.talriza.app.mstarchelper.bean.LoginBean;
import com.talriza.app.mstarchelper.bean.isUpdataBean;
import com.talriza.app.mstarchelper.utils.BeanUtils;
import com.talriza.app.mstarchelper.utils.CallBack;
import com.talriza.app.mstarchelper.utils.NetBean;
import com.talriza.app.mstarchelper.utils.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class LoginActivity extends RootActivity implements View.OnClickListener {
	private TextView registerTv;
	private TextView forgetPwdTv;
	private Button loginBtn;

	private EditText login_phone_edt;
	private EditText login_pwd_edt;
	/**
	 * Filled only by check(); the login request reads these fields later, so check() must run
	 * before a login message is sent.
	 */
	private String shouji="";
	private String mima="";
	isUpdataBean updataBean = null;
	/**
	 * Written on the response thread just before message 1 is posted, then read by the handler
	 * when it shows the text.
	 */
	String info = "";
	private long lastTime;


	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
	/**
	 * Used as a message code, separate from the requestType passed to Callback.
	 */
	private static final int login = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		registerTv = (TextView) findViewById(R.id.login_register_tv);
		forgetPwdTv = (TextView) findViewById(R.id.login_forget_pwd_tv);
		loginBtn = (Button) findViewById(R.id.login_btn);
		login_phone_edt = (EditText) findViewById(R.id.login_phone_edt);
		login_pwd_edt = (EditText) findViewById(R.id.login_pwd_edt);
		// Pre-fills the account stored after the last successful login.
		if(MTextUtils.notEmpty(MApplication.share().getZhanghao())){
			login_phone_edt.setText(MApplication.share().getZhanghao());
		}
		registerTv.setOnClickListener(this);
		forgetPwdTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			// A failed check has already shown a toast, so no request is sent; showHd is paired
			// with hideHd in both network callbacks.
			if (check()) {
				showHd("数据加载中...");
				Message msg = new Message();
				msg.what = login;
				hd.sendMessage(msg);
			}

			break;
		case R.id.login_register_tv:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_forget_pwd_tv:
			startActivity(new Intent(this, FindPwdActivity.class));
			break;
		}
	}

	/**
	 * Validation stops at the first error because of the else-if, so only one toast appears. The
	 * phone is checked only for emptiness, and the password must be 6 to 18 characters inclusive.
	 * For example, a 5-character password fails and clears the password field.
	 */
	public boolean check() {
		shouji = login_phone_edt.getText().toString();
		mima = login_pwd_edt.getText().toString();
		boolean isRight = true;
		if (MTextUtils.isEmpty(shouji)) {
			isRight = false;
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (mima.length() < 6 ||mima.length() >18) {
			isRight = false;
			Toast.makeText(this, "请输入6-18位密码", Toast.LENGTH_LONG).show();
			login_pwd_edt.setText("");
		}
		return isRight;
	}
	/**
	 * Built without a Looper, this handler binds to the thread creating the activity, so what 1
	 * shows server info there instead of on the network thread.
	 */
	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case login:
				FormBody.Builder builder = new FormBody.Builder().add("jiekounum", "1").add("shouji", shouji).add("mima", mima);
				OkHttp.enqueue("https://api.example:8081/user/login", builder.build(), Callback(0));
				break;
			case 1:
				MTextUtils.showInfo(LoginActivity.this, info);
				break;
			}
		}
	};

	/**
	 * requestType chooses how the body is parsed: 0 for the login result, 1005 for an update-check
	 * result.
	 */
	public CallBack Callback(final int requestType) {
		return new CallBack() {

			@Override
			public void onFailure(Call call, IOException e) {
				super.onFailure(call, e);
				// The loading indicator is closed on network failure; nothing else here tells the
				// user.
				hideHd();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read before the success check, so a non-2xx response is read but
				// then ignored.
				String ress = response.body().string();
				hideHd();
				if (response.isSuccessful()) {
					if (requestType == 0) {
						NetBean<LoginBean, LoginBean> responseT = new BeanUtils<LoginBean, LoginBean>(LoginActivity.this, ress, new TypeToken<NetBean<LoginBean, LoginBean>>() {
						}.getType()).getNetBean();
						if (responseT.isOk()) {
							G6usershebei shebei = responseT.getData().getShebei();
							MApplication.share().setToken(responseT.getData().getToken());
							MApplication.share().setUser(responseT.getData());
							MApplication.share().setShebei(responseT.getData().getShebei());
							MApplication.share().setXingQu(responseT.getData().getXingqulist());
							// A null device opens the main screen with an empty imei; a device
							// with an empty imei opens binding; otherwise its imei goes to the
							// main screen.
							if(shebei != null) {
								if (MTextUtils.isEmpty(shebei.getImei())) {
									Intent intent = new Intent(LoginActivity.this, BindActivity.class);
									intent.putExtra("imei", "");
									startActivity(intent);
								} else {
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									intent.putExtra("imei", responseT.getData().getShebei().getImei());
									startActivity(intent);
								}
							}else{
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								intent.putExtra("imei", "");
								startActivity(intent);
							}
							// Passes an empty imei when the response carries no device.
							app.setData(responseT.getData().getToken(), shebei != null ? shebei.getImei() : "");
							MApplication.share().setZhanghao(shouji);
							// Closing this screen after navigating keeps it off the back stack.
							finish();
						} else {
							// A rejected login passes its message through the info field to
							// message 1.
							info = responseT.getInfo();
							Message msg = new Message();
							msg.what = 1;
							hd.sendMessage(msg);
						}

					}else if(requestType == 1005){
						NetBean<isUpdataBean, isUpdataBean> responseT = new BeanUtils<isUpdataBean, isUpdataBean>(context, ress, new TypeToken<NetBean<isUpdataBean, isUpdataBean>>() {
						}.getType()).getNetBean();
						if (responseT.isOk()) {
							info = responseT.getInfo();
							updataBean = responseT.getData();
							Message message = new Message();
							message.what = 8;
							hd.sendMessage(message);
						}else {
							info = responseT.getInfo();
							Message msg = new Message();
							msg.what = 9;
							hd.sendMessage(msg);
						}
					}
				}
			}
		};
	}
}
