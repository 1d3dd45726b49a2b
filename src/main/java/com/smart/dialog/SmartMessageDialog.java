/*
 * Message popup with a title, body text and a close button that dismisses it; its setters update
 * the views bound in onCreate.
 */
package com.smart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.bengbu.R;

/**
 * 
 * 消息弹窗。
 * 
 */
public class SmartMessageDialog extends Dialog {

    private TextView msgTitle;
    private TextView msgClose;
    private TextView msgContext;
    public SmartMessageDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedialog_layout);
        msgClose = (TextView) this.findViewById(R.id.dialog_message_close_window);
        msgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmartMessageDialog.this.dismiss();
            }
        });
        msgContext = (TextView) this.findViewById(R.id.dialog_message_content);
        msgTitle = (TextView) this.findViewById(R.id.dialog_message_title);

    }

    public void setTitle(String title){
        // The null checks make calls before onCreate a silent no-op, so set the title and content
        // after showing the dialog.
        if(msgTitle != null){
            msgTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int strId) {
        if(msgTitle != null){
            msgTitle.setText(strId);
        }
    }

    public void setContent(String content){
        if(msgContext != null){
            msgContext.setText(content);
        }
    }
    public void setContent(int strId){
        if(msgContext != null){
            msgContext.setText(strId);
        }
    }

}
