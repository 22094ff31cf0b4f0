/*
 * Lets the user pick weekdays in a dialog of seven check boxes, Monday to Sunday in rb1 to rb7.
 * Each box is mirrored by an int flag that is 1 when checked and 0 otherwise. The check box
 * listeners keep the flags current, and setData loads a dash-separated pattern into the boxes.
 * getInfo and getZ1 to getZ7 read the flags back, either as a pattern or as day labels. Callers
 * handle the title text and the sure and cancel buttons through setText and the getters.
 */
package com.talriza.app.mstarchelper.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.base.BaseDialog;

public class RiQiDialog extends BaseDialog{
	private TextView btnsure;
	private TextView btncancel;
	private TextView tvtitlber;
	Context context;
	
	/**
	 * The day flags start at 0, so a fresh dialog reports 0-0-0-0-0-0-0 until a box fires its
	 * listener or setData runs.
	 */
	private int mondaySelected = 0;
	private int tuesdaySelected = 0;
	private int wednesdaySelected = 0;
	private int thursdaySelected = 0;
	private int fridaySelected = 0;
	private int saturdaySelected = 0;
	private int sundaySelected = 0;
	
	/**
	 * rb1 to rb7 stand for Monday to Sunday in that order, which is the same order getInfo and
	 * setData use.
	 */
	private CheckBox rb1,rb2,rb3,rb4,rb5,rb6,rb7;

	public RiQiDialog(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_riqi, null);
		initView(view);
		initDialog();
	} 
	public void initDialog() {
		btnsure = (TextView) view.findViewById(R.id.btnsure);
		btncancel = (TextView) view.findViewById(R.id.btncancel);
		tvtitlber = (TextView) view.findViewById(R.id.tvtitlber);
		rb1 = (CheckBox) view.findViewById(R.id.rb1);
		rb2 = (CheckBox) view.findViewById(R.id.rb2);
		rb3 = (CheckBox) view.findViewById(R.id.rb3);
		rb4 = (CheckBox) view.findViewById(R.id.rb4);
		rb5 = (CheckBox) view.findViewById(R.id.rb5);
		rb6 = (CheckBox) view.findViewById(R.id.rb6);
		rb7 = (CheckBox) view.findViewById(R.id.rb7);
		// Each listener keeps its flag in step with its box. The flags therefore follow both user
		// taps and the setChecked calls in setData.
		rb1.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				if(ischeck){
					mondaySelected = 1;
				}else{
					mondaySelected = 0;
				}
				
			}
		});
		rb2.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				if(ischeck){
					tuesdaySelected = 1;
				}else{
					tuesdaySelected = 0;
				}
				
			}
		});
		rb3.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				if(ischeck){
					wednesdaySelected  = 1;
				}else{
					wednesdaySelected  = 0;
				}
				
			}
		});
		rb4.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				if(ischeck){
					thursdaySelected = 1;
				}else{
					thursdaySelected = 0;
				}
				
			}
		});
		rb5.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				if(ischeck){
					fridaySelected= 1;
				}else{
					fridaySelected = 0;
				}
				
			}
		});
		rb6.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				if(ischeck){
					saturdaySelected = 1;
				}else{
					saturdaySelected = 0;
				}
				
			}
		});
		rb7.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				if(ischeck){
					sundaySelected = 1;
				}else{
					sundaySelected = 0;
				}
				
			}
		});
	}
	/**
	 * 
	 * 功能：返回各天选中状态组成的字符串（如 1-0-0-0-0-0-0）
	 * @return
	 */
	public String getInfo() {
		// Joins the seven flags with dashes, Monday first; with only Monday and Friday checked it
		// returns 1-0-0-0-1-0-0.
		return mondaySelected+"-"+tuesdaySelected+"-"+wednesdaySelected+"-"+thursdaySelected+"-"+fridaySelected+"-"+saturdaySelected+"-"+sundaySelected;
	}
	/**
	 * Each getZ method returns its day label when that day's flag is 1 and an empty string
	 * otherwise, so concatenating all seven yields only the checked days.
	 */
	public String getZ1(){
		if(mondaySelected==1){
			return "周一";
		}
		return "";
	}
	public String getZ2(){
		if(tuesdaySelected==1){
			return "周二";
		}
		return "";
	}
	public String getZ3(){
		if(wednesdaySelected==1){
			return "周三";
		}
		return "";
	}
	public String getZ4(){
		if(thursdaySelected==1){
			return "周四";
		}
		return "";
	}
	public String getZ5(){
		if(fridaySelected==1){
			return "周五";
		}else
		return "";
	}
	public String getZ6(){
		if(saturdaySelected==1){
			return "周六";
		}
		return "";
	}
	public String getZ7(){
		if(sundaySelected==1){
			return "周日";
		}
		return "";
	}
	public TextView getBtnsure() {
		return btnsure;
	}

	public TextView getBtncancel() {
		return btncancel;
	}

	public void setText(String str) {
		tvtitlber.setText(str);
		
	}
	/**
	 * 功能：根据字符串设置各天的选中状态
	 * @param str
	 */
	public void setData(String str) {
		//周期选择（0-0-0-0-0-0-0）
		String[] data = str.split("-");
		// A null str throws a NullPointerException at split. Only fields equal to "1" act, so
		// zeros and other values leave that day as it was, and earlier selections are not cleared.
		// Fields past the seventh are ignored, and a short pattern leaves the later days
		// untouched. Example: 1-0-1 on a fresh dialog checks rb1 and rb3, and getInfo becomes
		// 1-0-1-0-0-0-0.
		for(int i=0;i<data.length;i++){
			if("1".equals(data[i])){
				if(i==0){
					mondaySelected = 1;
					// The flag is also set directly, because setChecked(true) fires the listener
					// only when the box actually changes; either way the flag ends at 1.
					rb1.setChecked(true);
				}else if(i==1){
					tuesdaySelected = 1;
					rb2.setChecked(true);
				}else if(i==2){
					wednesdaySelected = 1;
					rb3.setChecked(true);
				}else if(i==3){
					thursdaySelected = 1;
					rb4.setChecked(true);
				}else if(i==4){
					fridaySelected = 1;
					rb5.setChecked(true);
				}else if(i==5){
					saturdaySelected = 1;
					rb6.setChecked(true);
				}else if(i==6){
					sundaySelected = 1;
					rb7.setChecked(true);
				}
			}
		}
	}

}
