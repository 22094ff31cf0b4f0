/*
 * A reusable title bar view that inflates the top_titlebar layout into itself and looks up its
 * child views once, in the constructor. Setters show, hide and fill the centre title, the left
 * back icon and text, and the right icon and text. Back handling needs an Activity:
 * setTitleReturn(true, ...) or setReturn stores it and registers this view as click listener on
 * the whole common_title_rl container, and onClick then finishes that activity. The getters hand
 * out the child views so callers can attach their own listeners.
 */
package com.talriza.app.mstarchelper;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopTitle extends RelativeLayout implements View.OnClickListener {

    public ImageView titleIvReturn;
    private TextView centerTvTitle;
    private ImageView titleIvRight;
    private TextView titleTvRight;
    private TextView titleTvReturn;
    private Activity activity;
    private RelativeLayout TopTitleRl;

    public TopTitle(Context context) {
        this(context, null);
    }

    public TopTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, with null attributes and style 0.
     * inflate adds the layout as children of this view, which is why the findViewById calls below
     * succeed.
     */
    public TopTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.top_titlebar, this);

        titleIvReturn = (ImageView) findViewById(R.id.title_iv_left_back);
        titleTvRight = (TextView) findViewById(R.id.title_tv_right);
        centerTvTitle = (TextView) findViewById(R.id.center_title_tv);
        titleTvReturn = (TextView) findViewById(R.id.title_tv_left_back);
        titleIvRight = (ImageView) findViewById(R.id.title_iv_right);
        TopTitleRl = (RelativeLayout) findViewById(R.id.common_title_rl);


    }

    //设置标题内容
    public void setTitleContent(String title) {
        centerTvTitle.setText(title);
    }

    //设置标题返回按钮是否显示
    public void setTitleReturn(boolean flag, Activity activity, boolean flagTv) {
        // When flag is false only the back icon is hidden: flagTv is ignored and no listener is
        // added, but a listener set by an earlier call stays in place.
        this.activity = activity;
        if (flag) {
            titleIvReturn.setVisibility(View.VISIBLE);
            TopTitleRl.setOnClickListener(this);
            if (flagTv) {
                titleTvReturn.setVisibility(View.VISIBLE);

            } else {
                titleTvReturn.setVisibility(View.GONE);
            }
        } else {
            titleIvReturn.setVisibility(View.GONE);
        }

    }

    //显示右侧文字
    public void setTitleTvRight(String content) {
        // The view is shown even when content is null; the previous text then stays. Concatenating
        // with "" turns content into a new String.
        titleTvRight.setVisibility(View.VISIBLE);
        if (content != null) {
            titleTvRight.setText(""+content);
        }
    }

    //显示右侧图标
    public void setTitleIvRight(int res) {
        // A res of 0 keeps the current image but still makes the icon visible.
        titleIvRight.setVisibility(View.VISIBLE);
        if (res != 0) {
            titleIvRight.setImageResource(res);
        }
    }

    //显示返回图标
    public void setTitleIvReturn(int res) {
        titleIvReturn.setVisibility(View.VISIBLE);
        if (res != 0) {
            titleIvReturn.setImageResource(res);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on common_title_rl, and always after activity has been
        // stored, so that case is the one that fires; any other id is ignored.
        switch (v.getId()) {
            case R.id.common_title_rl:
                activity.finish();
                break;
            default:
                break;
        }

    }

    public TextView getCenterTvTitle() {
        return centerTvTitle;
    }

    //返回左侧返回图标
    public ImageView getTitleIvReturn() {
        return titleIvReturn;
    }

    //设置点击返回
    public void setReturn(Activity at) {
        activity = at;
        TopTitleRl.setOnClickListener(this);
    }

    //返回右侧文字
    public TextView getTitleTvRight() {
        return titleTvRight;
    }

    //返回右侧图标
    public ImageView getTitleIvRight() {
        return titleIvRight;
    }

    //返回左侧返回文字
    public TextView getTitleTvReturn() {
        return titleTvReturn;
    }

    public RelativeLayout getTopTitleRl() {
        return TopTitleRl;
    }

}
