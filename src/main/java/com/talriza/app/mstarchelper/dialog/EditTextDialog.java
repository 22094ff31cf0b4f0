/*
 * Shows a dialog whose editable field holds a friend request text, with cancel and sure buttons
 * exposed as public fields. The constructor inflates edittext_dialog, hands it to initView and
 * then binds the fields, so they stay null until construction ends.
 */
package com.talriza.app.mstarchelper.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;
import com.talriza.app.mstarchelper.base.MApplication;

/**
 * 添加好友对话框
 */
public class EditTextDialog extends BaseDialog implements View.OnClickListener {
	public EditText et_msg;
	public TextView btncancel;
	public TextView btnSure;

	public EditTextDialog(Context context) {
		super(context);

		View v = LayoutInflater.from(context).inflate(R.layout.edittext_dialog,
				null);

		initView(v);
		initDialog(v);
	}

	private void initDialog(View v) {
		et_msg = (EditText) v.findViewById(R.id.tvmsg);
		btncancel = (TextView) v.findViewById(R.id.btncancel);
		btnSure = (TextView) v.findViewById(R.id.btnsure);
	}

	@Override
	public void onClick(View v) {
		if (v == btncancel)
			dialog.dismiss();
	}

	/**功能：设置EditText默认显示的文字
	 */
	public void setEtDefault(String name) {
		// The text is built from the nickname of the user held by MApplication.share(). A null
		// user or a null yonghu there throws a NullPointerException.
		et_msg.setText("我是" + MApplication.share().getUser_2().getYonghu().getNicheng() + ",快加我为好友！");
	}
}
