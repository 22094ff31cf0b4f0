/*
 * Shows a progress indicator with an optional message, inflated from dialog_loading and opened
 * with the popupAnimation window style. Construction inflates the layout, hands it to initView and
 * then binds the views. setText and setFocusable touch those views, so they work only after that.
 * dismiss and show just forward to the inherited dissmiss and show.
 */
package com.talriza.app.mstarchelper.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;

public class LoadingDialog extends BaseDialog{
	
	private String text="";
	RelativeLayout hudMain = null;
	LinearLayout dialogView = null;
	ProgressBar	progress  = null;
	TextView messageTextView =null;
	private boolean isFocusable=false;
	
	public LoadingDialog(Context context) {
		super(context);
		
		view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		initView(view);
		initDialog();
	} 
	private void initDialog() {
		hudMain=(RelativeLayout) view.findViewById(R.id.hudMain);
		dialogView=(LinearLayout) view.findViewById(R.id.dialogView);
		progress=(ProgressBar) view.findViewById(R.id.progress);
		messageTextView=(TextView) view.findViewById(R.id.messageTextView);
		// This call must come after the lookups above, because it paints hudMain. With the default
		// false, it makes that background fully transparent (alpha 00).
		setFocusable(isFocusable);
		dialog.getWindow().setWindowAnimations(R.style.popupAnimation);
	}
	
	public String getText() {
		return text;
	}

	/**
	 * Keeps the string in text so that getText returns what was last shown; the field starts
	 * empty.
	 */
	public void setText(String text) {
		this.text = text;
		messageTextView.setText(text);
	}
	
	public void dismiss() {
		super.dissmiss();
	}
	
	public void show() {
		super.show();
	}
	public boolean isFocusable() {
		return isFocusable;
	}
	public void setFocusable(boolean isFocusable) {
		this.isFocusable = isFocusable;
		if(!isFocusable){
			//不获取焦点
			hudMain.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
	}
}
