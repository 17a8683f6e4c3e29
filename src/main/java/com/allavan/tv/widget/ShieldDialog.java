package com.allavan.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.allavan.videoplayer.R;

/**
 * Shown in place of a shielded channel: "enter" hands the viewer to the app that carries the
 * channel, "next" goes on to the next channel. What each does is the listener's.
 */
public class ShieldDialog extends Dialog implements View.OnClickListener {
    private IListener mListener;

    public interface IListener {
        void onEnter(Dialog dialog);

        void onNext(Dialog dialog);
    }

    public ShieldDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        setContentView(R.layout.dialog_shield);
        Button enterButton = (Button) findViewById(R.id.btn_shield_enter);
        Button nextButton = (Button) findViewById(R.id.btn_shield_next);
        enterButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Enter takes focus first, so OK on the remote right after the dialog opens picks enter
        // rather than next.
        enterButton.requestFocus();
    }

    public void setOnClickListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing. The dialog never dismisses itself here;
        // closing it is left to the listener.
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_shield_enter) {
            mListener.onEnter(this);
        } else if (v.getId() == R.id.btn_shield_next) {
            mListener.onNext(this);
        }
    }
}
