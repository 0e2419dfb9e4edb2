/*
 * Shows a two-button confirm dialog and, when it closes, calls one of two dismiss listeners
 * depending on whether the positive button closed it. The constructors only store texts, listeners
 * and options. setupViews must then be called once, before show: it loads the layout, labels the
 * buttons, fills the optional title, message and note views and installs the dispatcher.
 * setMessage fills the message view afterwards and is the way to show Spannable text. The
 * positiveClicked flag, set by the positive button's click handler, is what the dispatcher reads
 * to pick the listener.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvetia.mt.R;

public class ConfirmDialog2 extends Dialog {

    private boolean autoDismiss = false;
    private OnDismissListener dismissListener = null;
    private OnDismissListener negativeDismissListener = null;
    private CharSequence positiveText = null;
    private CharSequence negativeText = null;
    private int messageGravity = Gravity.LEFT;
    /**
     * Set only by the positive button and never cleared, so it records whether that button started
     * the dismissal.
     */
    private boolean positiveClicked = false;

    /**
     * Installed as the dialog's dismiss listener by setupViews. Any dismissal that does not come
     * from the positive button goes to negativeDismissListener, including the negative button, the
     * back key or a dismiss() call from outside. If that listener is null, as after the
     * four-argument constructor, nothing is called.
     */
    private OnDismissListener dismissDispatcher = new OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (positiveClicked) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            } else {
                if (negativeDismissListener != null) {
                    negativeDismissListener.onDismiss(dialog);
                }
            }
        }
    };

    public ConfirmDialog2(Context context,
            DialogInterface.OnDismissListener dismissListener, CharSequence positiveText, CharSequence negativeText) {
        super(context);
        this.dismissListener = dismissListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public ConfirmDialog2(Context context,
            DialogInterface.OnDismissListener dismissListener, CharSequence positiveText,
            OnDismissListener negativeDismissListener, CharSequence negativeText) {
        super(context);
        this.dismissListener = dismissListener;
        this.negativeDismissListener = negativeDismissListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public ConfirmDialog2(Context context,
            DialogInterface.OnDismissListener dismissListener, CharSequence positiveText,
            OnDismissListener negativeDismissListener, CharSequence negativeText,
            int messageGravity) {
        super(context);
        this.dismissListener = dismissListener;
        this.negativeDismissListener = negativeDismissListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.messageGravity = messageGravity;
    }

    public ConfirmDialog2(Context context,
            DialogInterface.OnDismissListener dismissListener, CharSequence positiveText,
            OnDismissListener negativeDismissListener, CharSequence negativeText,
            boolean autoDismiss) {
        super(context);
        this.dismissListener = dismissListener;
        this.negativeDismissListener = negativeDismissListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.autoDismiss = autoDismiss;
    }

    /**
     * Gravity is applied only when message text is set, by setupViews or setMessage, so changing
     * it after setupViews takes effect only through a later setMessage, which is how DialogManager
     * centres spannable text.
     */
    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
    }

    /**
     * Needs setupViews to have run first, because the message view is looked up in the content
     * view set there; a null span leaves the message view as it was.
     */
    public void setMessage(Spannable span) {
        if (span == null) {
            return;
        }

        // content
        TextView textView = (TextView) findViewById(R.id.dialogMessage);
        textView.setText(span);
        ((TextView) findViewById(R.id.dialogMessage)).setGravity(messageGravity);
        (findViewById(R.id.dialogMessage)).setVisibility(View.VISIBLE);
    }

    public void setupViews(CharSequence title, CharSequence message, CharSequence note) {
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.7f);
        getWindow().setGravity(Gravity.CENTER);

        // The window feature request above must come before this; requesting a feature once
        // content is set throws, which is why setupViews can run only once per instance.
        setContentView(R.layout.fragment_dlg_confirm);
        // The dispatcher is registered here, not in the constructors, so no listener fires for a
        // dialog closed before setupViews.
        setOnDismissListener(dismissDispatcher);

        Button positiveBtn = (Button) findViewById(R.id.dialogPositiveBtn);
        positiveBtn.setText(positiveText);
        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag must be set before dismiss(), because the dispatcher reads it while the
                // dialog closes.
                positiveClicked = true;
                dismiss();
            }
        });

        Button negativeBtn = (Button) findViewById(R.id.dialogNegativeBtn);
        negativeBtn.setText(negativeText);
        negativeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves positiveClicked false, so the dispatcher calls negativeDismissListener.
                dismiss();
            }
        });

        // Title, message and note views keep the layout's default visibility unless their argument
        // is non-null.
        if (title != null) {
            TextView textView = (TextView) findViewById(R.id.dialogTitle);
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }

        if (message != null) {
            TextView textView = (TextView) findViewById(R.id.dialogMessage);
            textView.setGravity(messageGravity);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }

        if (note != null) {
            TextView textView = (TextView) findViewById(R.id.dialogNote);
            textView.setVisibility(View.VISIBLE);
            textView.setText(note);
        }
    }
}
