/*
 * Shows a dialog with a title, one text field, and sure and cancel buttons, inflated from
 * dialog_tianxie. Construction inflates the layout, passes it to initView and binds the views.
 * After that, callers set the title, read the entry with getdetails, and attach their own handling
 * to the buttons they get from the getters.
 */
package com.talriza.app.mstarchelper.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;

public class InputDialog extends BaseDialog implements View.OnClickListener{
	private TextView btnsure;
	private TextView btncancel;
	private TextView tvtitlber;
	private EditText edtext;

	public InputDialog(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_tianxie, null);
		initView(view);
		initDialog();
	} 
	public void initDialog() {
		btnsure = (TextView) view.findViewById(R.id.btnsure);
		btncancel = (TextView) view.findViewById(R.id.btncancel);
		tvtitlber = (TextView) view.findViewById(R.id.tvtitlber);
		edtext=(EditText) view.findViewById(R.id.edtext);
	}
	/**
	 * Only true changes anything, switching the field to plain text input. False keeps whatever
	 * input type the layout gave the field.
	 */
	public void setInput(boolean bole){
		if(bole){
			edtext.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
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
	public String getdetails(){
		return edtext.getText().toString();
	}
	public TextView getBtncancel() {
		return btncancel;
	}
	public TextView getBtnsure() {
		return btnsure;
	}
}
