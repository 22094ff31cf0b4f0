/*
 * Shows a password entry dialog from dialog_password with a title, a password field, an image
 * toggle, and cancel and sure text buttons. The constructor inflates and binds all views and wires
 * cancel to the inherited dissmiss. The caller supplies the sure and toggle actions through
 * serSure and setMing, and reads or fills the field through getEdpassword and setMima.
 */
package com.talriza.app.mstarchelper.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;

public class PasswordDialog extends BaseDialog {
	TextView tvcancel;
	TextView tvsure;
	TextView tvtitle;
	private EditText edpassword;	
	RelativeLayout rlMing;
	ImageView tvMing;
	public PasswordDialog(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
		initView(view);
		tvtitle = (TextView) view.findViewById(R.id.tvtitle);
		setEdpassword((EditText) view.findViewById(R.id.edpassword));
		rlMing = (RelativeLayout) view.findViewById(R.id.rlMing);
		tvMing = (ImageView) view.findViewById(R.id.tvMing);
		tvcancel = (TextView) view.findViewById(R.id.tvcancel);
		tvsure = (TextView) view.findViewById(R.id.tvsure);
		tvcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dissmiss();
			}
		});
	}
	public void serSure(View.OnClickListener li){
		tvsure.setOnClickListener(li);
	}
	public void settitle(String title){
		tvtitle.setText(title);
	}
	public void setMing(View.OnClickListener mingwen){
		tvMing.setOnClickListener(mingwen);
	}
	public EditText getEdpassword() {
		return edpassword;
	}
	public void setEdpassword(EditText edpassword) {
		this.edpassword = edpassword;
	}
	/**
	 * Opens the inherited dialog directly and does nothing when it is null, rather than going
	 * through the base show.
	 */
	@Override
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public void setMima(String string) {
		edpassword.setText(string);		
	}
}
