/*
 * Shows a confirm dialog built from the dialog_text layout, with a title, a message, and sure and
 * cancel buttons. The constructor inflates the layout into the inherited view, passes it to
 * initView, then looks up the four text views, so the setters work only after construction.
 * Callers fill in the title and message and get the buttons through the getters to attach their
 * own handling.
 */
package com.talriza.app.mstarchelper.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;

/**提示对话框：标题、消息及确定/取消按钮
 */

public class ArrlyDialog extends BaseDialog implements View.OnClickListener{
	private TextView btnsure;
	private TextView btncancel;
	private TextView tvtitlber,tvmsg;

	public ArrlyDialog(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
		initView(view);
		initDialog();
	} 
	public void initDialog() {
		btnsure = (TextView) view.findViewById(R.id.btnsure);
		btncancel = (TextView) view.findViewById(R.id.btncancel);
		tvtitlber = (TextView) view.findViewById(R.id.tvtitlber);
		tvmsg = (TextView) view.findViewById(R.id.tvmsg);
	}

	/**
	 * Cancel closes through the inherited dissmiss. The sure case is empty, so any confirm action
	 * must come from outside.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btncancel:
			dissmiss();
			break;
		case R.id.btnsure:
			break;
		}
	}

	public void setTvtitlber(String text) {
		tvtitlber.setText(text);
	}
	
	public void setTvmsg(String text) {
		tvmsg.setText(text);
	}

	public TextView getBtncancel() {
		return btncancel;
	}
	public TextView getBtnsure() {
		return btnsure;
	}
}
