/*
 * Shows a title-less dialog with three buttons and reports the tapped one as an integer code: 0
 * for the foreground button, 1 for background, 2 for both. The constructor's listener receives the
 * code, and the dialog dismisses itself only after a listener has been called. The buttons are
 * looked up and wired in onCreate, so clicks can only arrive once the dialog has been shown.
 */
package com.ixvonex.photoframes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public final class ChoiceDialog extends Dialog implements View.OnClickListener {

    public interface OnChoiceListener {
        void onChoice(int choice);
    }

    /**
     * Public, so it can be replaced after construction; when it is null, taps do nothing and the
     * dialog stays open.
     */
    public OnChoiceListener listener = null;
    private TextView foregroundButton, backgroundButton, bothButton;

    public ChoiceDialog(Context context, OnChoiceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {

        // Any view id other than the three buttons goes to default and is ignored.
        switch (view.getId()) {
            case R.id.foreground:
                if (listener == null) {
                    break;
                }
                listener.onChoice(0);
                dismiss();
                break;

            case R.id.background:
                if (listener == null) {
                    break;
                }
                listener.onChoice(1);
                dismiss();
                break;

            case R.id.both:
                if (listener == null) {
                    break;
                }
                listener.onChoice(2);
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_gallery);
        foregroundButton = findViewById(R.id.foreground);
        backgroundButton = findViewById(R.id.background);
        bothButton = findViewById(R.id.both);

        foregroundButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        bothButton.setOnClickListener(this);
    }
}
