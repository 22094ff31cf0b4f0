/*
 * A list-row widget with a label on the left, several right-hand text views whose visibility is
 * switched by the caller, and a divider line. All constructors chain to the three-argument one,
 * which inflates general_text into this layout and caches its child views. rightText,
 * rightTextandicon and setMyInfoData choose which right-hand view shows and may gray its text.
 * None of them restores the original colour, so a row reused for other content stays gray.
 */
package com.talriza.app.mstarchelper.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;

public class GeneralText extends RelativeLayout {
    public RelativeLayout generaltext;
    private TextView tvname;
    private TextView tvjiantou;
    private TextView tviconAndText;
    private TextView tvimg;
    private TextView tvnum;
    private boolean hide = false;

    TextView tvViewXian;

    public GeneralText(Context context) {
        this(context, null);
    }

    public GeneralText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.general_text, this);
        generaltext = (RelativeLayout) findViewById(R.id.generaltext);
        tvname = (TextView) findViewById(R.id.tvname);
        tvnum = (TextView) findViewById(R.id.tvnum);
        tvjiantou = (TextView) findViewById(R.id.tvjiantou);
        tviconAndText = (TextView) findViewById(R.id.tviconAndText);
        tvimg = (TextView) findViewById(R.id.tvimg);
        // The divider is forced visible on creation, and setshowOrHide can only hide it.
        tvViewXian = (TextView) findViewById(R.id.textView);
        tvViewXian.setVisibility(VISIBLE);
    }

    public TextView getTviconAndText() {
        return tviconAndText;
    }

    /**
     * Only swaps the stored reference: the view already in the layout is untouched, and later
     * calls act on the passed view.
     */
    public void setTviconAndText(TextView tviconAndText) {
        this.tviconAndText = tviconAndText;
    }

    //次方法设置右侧文字
    int gray = Color.parseColor("#808180");
    /**
     * isShowtext puts the text in tvnum and hides tviconAndText. icon shows tvjiantou and also
     * hides tviconAndText. color grays tvnum. The Boolean arguments are unboxed, so null throws.
     * With all three false, only tvnum is hidden and tviconAndText keeps its earlier visibility.
     */
    public void rightText(String text,Boolean isShowtext,Boolean icon,Boolean color){
        if (isShowtext){
            tviconAndText.setVisibility(GONE);
            tvnum.setVisibility(VISIBLE);
            tvnum.setText(text);
        }else {
            tvnum.setVisibility(GONE);
        }
        if (icon){
            tviconAndText.setVisibility(GONE);
            tvjiantou.setVisibility(VISIBLE);
        }
        if (color){
            tvnum.setTextColor(gray);
        }
    }


    public void leftText(String text){
        tvname.setText(text);
    }
    public void rightTextandicon(String text,boolean color){
        tviconAndText.setVisibility(VISIBLE);
        tviconAndText.setText(text);
        if (color){
            tviconAndText.setTextColor(gray);
        }
    }
    /**
     * Reads tviconAndText even while it is hidden, returning whatever text it last held.
     */
    public String gettext(){
       return tviconAndText.getText().toString();
    }
    public TextView getTvimg() {
        return tvimg;
    }

    public void setTvimg(TextView tvimg) {
        this.tvimg = tvimg;
    }
 /**
  * tizhong appends kg, shengao appends cm and shengri shows the data as is. Any other type leaves
  * the previous text but still makes the view visible and gray.
  */
 public void setMyInfoData(String data,String type){
     tviconAndText.setVisibility(VISIBLE);
     if ("tizhong".equals(type)){
         tviconAndText.setText(data+"kg");
     }else if ("shengao".equals(type)){
         tviconAndText.setText(data+"cm");
     }else if ("shengri".equals(type)){
         tviconAndText.setText( "" + data);
     }
        tviconAndText.setTextColor(gray);

 }
    /**
     * false does nothing, so this method cannot bring the divider back.
     */
    public void setshowOrHide(boolean hide){
        if (hide){
            tvViewXian.setVisibility(GONE);
        }
    }
}
