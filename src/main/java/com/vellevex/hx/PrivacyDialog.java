/*
 * Shows a modal consent dialog whose body text may carry clickable spans and whose two buttons
 * pass taps to a caller-supplied ClickInterface. The constructor only stores the texts. onCreate,
 * which the first show() runs, inflates the layout and fills the views, so the texts must be given
 * at construction. The listener is read at tap time, so it can be set after show(). Neither button
 * dismisses the dialog by itself.
 */
package com.vellevex.hx;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {
    private TextView btnNo;
    private Button btnYes;
    private TextView tvContent;
    private TextView tvTltle;
    private TextView tvWelcom;
    Context context;
    String title;
    SpannableStringBuilder content;
    String confirmBtnText;
    SpannableStringBuilder cancelBtnText;
    /**
     * Null until setClickListener is called; while it is null, taps on both buttons are ignored.
     */
    private ClickInterface clickInterface;

    public PrivacyDialog(Context context, String title, SpannableStringBuilder content, String confirmBtnText, SpannableStringBuilder cancelBtnText) {
            // Passes the dialog theme to Dialog; everything else is only stored until onCreate
            // builds the views.
            super(context, R.style.MyDialog);
            this.context = context;
            this.title = title;
            this.content = content;
            this.confirmBtnText = confirmBtnText;
            this.cancelBtnText = cancelBtnText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root view's own layout parameters are dropped and the
        // window width set below decides the size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        setContentView(view);
        btnNo = view.findViewById(R.id.privacy_no);
        tvContent = view.findViewById(R.id.privacy_content);

        btnYes = view.findViewById(R.id.privacy_yes);

        //设置TextView的点击事件
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Without the LinkMovementMethod set above, the ClickableSpans in content would be drawn
        // but would not receive taps.
        tvContent.setText(content); //这里的content中加入了超链接
        btnYes.setText(confirmBtnText);
        btnNo.setText(cancelBtnText);
        // Both buttons share one listener class that dispatches on the clicked view's id.
        btnNo.setOnClickListener(new ClickListener());
        btnYes.setOnClickListener(new ClickListener());

        //设置弹窗大小
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 外部背景蒙版透明
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a display 1080 pixels wide gives a width of 864; the cast drops any
        // fraction.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8); //宽度为全屏的80%
        dialogWindow.setAttributes(p);
    }

    public void setClickListener(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public  interface ClickInterface {
        public void doCofirm();

        public void doCancel();
    }

    private class ClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any id other than the two button ids falls through the switch and does nothing.
            int vId = v.getId();
            switch (vId) {
                case R.id.privacy_yes:
                    if(PrivacyDialog.this.clickInterface!=null){
                        PrivacyDialog.this.clickInterface.doCofirm();
                    }

                    break;
                case R.id.privacy_no:
                    if(PrivacyDialog.this.clickInterface!=null){
                        PrivacyDialog.this.clickInterface.doCancel();
                    }
                    break;

            }

        }

    }
}
