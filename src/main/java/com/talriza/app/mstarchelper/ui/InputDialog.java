/*
 * Shows a cancelable dialog with a title, an edit field and OK/Cancel buttons. Views are bound in
 * onCreate on the first show(), so setOKBtnOnClick and setEditType must follow show(); setTitle
 * and getInputText tolerate earlier calls. Cancel is wired to this class and closes the dialog,
 * while OK runs the caller's listener. close clears the field, so that listener has to read
 * getInputText before closing.
 */
package com.talriza.app.mstarchelper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;

public class InputDialog extends Dialog implements View.OnClickListener {
    private Button okBtn;
    private Button canclebtn;
    private EditText inputEdt;
    private TextView title;
    private View.OnClickListener btnOnclick;

    /**
     * okBtn is null before onCreate, so calling this earlier throws NullPointerException.
     */
    public void setOKBtnOnClick(View.OnClickListener btnOnClick) {
        this.btnOnclick = btnOnClick;
        okBtn.setOnClickListener(btnOnclick);
    }

    public InputDialog(Context context) {
        super(context, R.style.Dialog);
    }

    protected InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);
        initView();
        setCancelable(true);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.input_dialog_title);
        okBtn = (Button) findViewById(R.id.input_dialog_ok_btn);
        canclebtn = (Button) findViewById(R.id.input_dialog_cancel_btn);
        inputEdt = (EditText) findViewById(R.id.input_dialog_edt);
        // Only Cancel gets this class as its listener. The OK case in onClick runs only if the
        // dialog itself is passed to setOKBtnOnClick.
        canclebtn.setOnClickListener(this);
    }

    /**
     * Call after show(); a null argument throws on unboxing.
     */
    public void setEditType(Boolean type) {
        // true limits the keyboard to digits, and false gives ordinary text input.
        if (type) {
            inputEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputEdt.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_dialog_cancel_btn:
                close();
                break;
            case R.id.input_dialog_ok_btn:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Overloads Dialog's setTitle(CharSequence) rather than overriding it, so a String argument
     * lands here and sets the layout's own title view. Before show() the title view is null and
     * the call is dropped.
     */
    public void setTitle(String string) {
        if (title != null)
            title.setText(string);
    }

    public String getInputText() {
        // Returns an empty string while the field does not exist yet.
        return inputEdt != null ? inputEdt.getText().toString() : "";
    }

    /**
     * The field is cleared after dismiss so the next show starts empty. Nothing happens when the
     * dialog is not showing.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
            inputEdt.setText("");
        }
    }

}
