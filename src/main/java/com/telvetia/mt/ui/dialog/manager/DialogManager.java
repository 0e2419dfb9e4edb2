/*
 * Creates, replaces and closes the app's dialogs for one activity, keeping one reference per
 * dialog kind in its fields. Each show method for a message, confirm, list or input dialog follows
 * the same order: close any loading, busy and progress dialog, dismiss the previous dialog of its
 * own kind, stop if the activity is finishing, then build, fill and show a new one and keep it in
 * the field. Loading, busy and progress dialogs replace only their own kind. The lower half holds
 * alternative names that forward to these methods, some reordering or filling in arguments on the
 * way.
 */
package com.telvetia.mt.ui.dialog.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.Gravity;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.dialog.ConfirmDialog;
import com.telvetia.mt.ui.dialog.ConfirmDialog2;
import com.telvetia.mt.ui.dialog.ListChoiceDialog;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.LoadingDialog;
import com.telvetia.mt.ui.dialog.MessageDialog;
import com.telvetia.mt.ui.dialog.ProgressDialog2;

/**
 * @desc 프로젝트 내에서 사용되는 다양한 Dialog를 생성 및 관리하는 클래스.
 */
public class DialogManager {

    /**
     * The platform ProgressDialog styles, passed as the style argument of showProgress.
     */
    protected final static int STYLE_SPINNER = ProgressDialog.STYLE_SPINNER;
    protected final static int STYLE_HORIZONTAL = ProgressDialog.STYLE_HORIZONTAL;
    /**
     * The same object as context, cast once so isFinishing can be checked before each show.
     */
    private Activity activity;
    private Context context;
    private ConfirmDialog messageDialog; // Ok
    private ConfirmDialog2 confirmDialog; // Yes, No
    private ListDialog multiChoiceDialog; // ListDialog
    private ListChoiceDialog listChoiceDialog;
    private MessageDialog inputDialog; // Message Dialog
    private LoadingDialog loadingDialog;
    private ProgressDialog2 busyDialog;
    private ProgressDialog progressDialog;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The loading, busy
     * and progress fields start null by default.
     */
    public DialogManager(Context context) {

        this.activity = (Activity) context;
        this.context = context;
        this.messageDialog = null;
        this.confirmDialog = null;
        this.multiChoiceDialog = null;
        this.listChoiceDialog = null;
        this.inputDialog = null;
    }

    // span 처리용
    public void showSpannableConfirm(Spannable msg,
            DialogInterface.OnDismissListener dismissListener) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        // The old dialog is dismissed even when the activity is finishing and no new one follows;
        // its reference then stays in the field.
        if(confirmDialog != null) confirmDialog.dismiss();

        // Stops before building anything for an activity that is finishing, because a dialog
        // window cannot be added for it.
        if(activity.isFinishing()) return;
        confirmDialog = new ConfirmDialog2(context, dismissListener,
                context.getResources().getString(android.R.string.yes),
                context.getResources().getString(android.R.string.no));
        // Views are set up with no message so the message can be set as a Spannable afterwards.
        // Gravity must be set before setMessage, which is what applies it, and here centres the
        // text horizontally.
        confirmDialog.setupViews(null, null, null);
        confirmDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        confirmDialog.setMessage(msg);
        confirmDialog.show();
    }

    public void showConfirm(CharSequence msg,
            DialogInterface.OnDismissListener dismissListener) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(confirmDialog != null) confirmDialog.dismiss();

        if(activity.isFinishing()) return;
        confirmDialog = new ConfirmDialog2(context, dismissListener,
                context.getResources().getString(android.R.string.yes),
                context.getResources().getString(android.R.string.no));
        // msg is shown with the dialog's default left gravity. dismissListener runs only after
        // yes, and no listener runs after no or the back key.
        confirmDialog.setupViews(null, msg, null);
        confirmDialog.show();
    }

    public void showConfirmWithDismissListeners(CharSequence msg,
            DialogInterface.OnDismissListener negativeListener,
            DialogInterface.OnDismissListener positiveListener) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(confirmDialog != null) confirmDialog.dismiss();

        if(activity.isFinishing()) return;
        // negativeListener fills the constructor's first listener slot, so it runs after the yes
        // button. positiveListener runs on every other dismissal, including the no button and the
        // back key.
        confirmDialog = new ConfirmDialog2(context,
                negativeListener,
                context.getResources().getString(android.R.string.yes),
                positiveListener,
                context.getResources().getString(android.R.string.no));
        confirmDialog.setupViews(null, msg, null);
        confirmDialog.show();
    }

    public void showCustomConfirm(CharSequence msg,
            DialogInterface.OnDismissListener negativeListener, CharSequence negtiveText,
            DialogInterface.OnDismissListener positiveListener, CharSequence positiveText) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(confirmDialog != null) confirmDialog.dismiss();

        if(activity.isFinishing()) return;
        // negativeListener and negtiveText go to the first button, which sets positiveClicked.
        // positiveListener and positiveText go to the second button and to every other dismissal.
        confirmDialog = new ConfirmDialog2(context,
                negativeListener, negtiveText,
                positiveListener, positiveText);
        confirmDialog.setupViews(null, msg, null);
        confirmDialog.show();
    }

    public void showConfirmWithGravity(CharSequence msg,
            DialogInterface.OnDismissListener negativeListener, CharSequence negativeText,
            DialogInterface.OnDismissListener positiveListener, CharSequence positiveText,
            int messageGravity) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(confirmDialog != null) confirmDialog.dismiss();

        if(activity.isFinishing()) return;
        // Same button mapping as showCustomConfirm, with messageGravity applied when setupViews
        // fills the message.
        confirmDialog = new ConfirmDialog2(context,
                negativeListener, negativeText,
                positiveListener, positiveText, messageGravity);
        confirmDialog.setupViews(null, msg, null);
        confirmDialog.show();
    }

    public void showConfirmWithAutoDismiss(CharSequence msg,
            DialogInterface.OnDismissListener negativeListener, CharSequence negativeText,
            DialogInterface.OnDismissListener positiveListener, CharSequence positiveText,
            boolean autoDismiss) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(confirmDialog != null) confirmDialog.dismiss();

        if(activity.isFinishing()) return;
        // Button and listener mapping is that of showCustomConfirm; autoDismiss is handed to the
        // dialog's constructor.
        confirmDialog = new ConfirmDialog2(context,
                negativeListener, negativeText,
                positiveListener, positiveText,
                autoDismiss);
        confirmDialog.setupViews(null, msg, null);
        confirmDialog.show();
    }

    public void showConfirmWithMessage(CharSequence subMessage, CharSequence msg,
            DialogInterface.OnDismissListener negativeListener,
            DialogInterface.OnDismissListener positiveListener) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(confirmDialog != null) confirmDialog.dismiss();

        if(activity.isFinishing()) return;
        confirmDialog = new ConfirmDialog2(context,
                negativeListener,
                context.getResources().getString(android.R.string.yes),
                positiveListener,
                context.getResources().getString(android.R.string.no));
        // subMessage fills the title view and msg the note view, leaving the message view
        // untouched; listeners map as in showConfirmWithDismissListeners.
        confirmDialog.setupViews(subMessage, null, msg);
        confirmDialog.show();
    }

    public void showConfirmWithTitleAndMessage(CharSequence title, CharSequence message,
            DialogInterface.OnDismissListener positiveListener, CharSequence positiveMessage,
            DialogInterface.OnDismissListener negativeListener, CharSequence negativeMessage) {

        /* 이전에 표시하고있던 ConfirmDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(confirmDialog != null) confirmDialog.dismiss();

        if(activity.isFinishing()) return;
        // Here the mapping is direct: positiveListener runs after the positive button and
        // negativeListener on any other dismissal.
        confirmDialog = new ConfirmDialog2(context,
                positiveListener, positiveMessage,
                negativeListener, negativeMessage);
        confirmDialog.setupViews(title, message, null);
        confirmDialog.show();
    }

    public void dismissAll() {

        // Any exception while closing is swallowed, so the dialogs after the failing one stay open
        // and their references are kept.
        try {
            /* 생성된 Dialog들을 모두 닫는다. */
            dismissLoading();
            dismissBusy();
            dismissProgress();
            // The five dialogs checked by isAnyShowing are dismissed and their fields cleared, so
            // a later show starts from null; loading, busy and progress dialogs keep their
            // references.
            if(messageDialog != null) {
                if(messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                messageDialog = null;
            }
            if(confirmDialog != null) {
                if(confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = null;
            }
            if(multiChoiceDialog != null) {
                if(multiChoiceDialog.isShowing()) {
                    multiChoiceDialog.dismiss();
                }
                multiChoiceDialog = null;
            }
            if(this.listChoiceDialog != null) {
                if(this.listChoiceDialog.isShowing()) {
                    this.listChoiceDialog.dismiss();
                }
                this.listChoiceDialog = null;
            }
            if(this.inputDialog != null) {
                if(this.inputDialog.isShowing()) {
                    this.inputDialog.dismiss();
                }
                this.inputDialog = null;
            }
        } catch(Exception e) {}
    }

    /**
     * Synchronized on this manager, like showLoading and showLoadingDialog, so a close cannot
     * interleave with a replacement of loadingDialog. The field is not cleared; isLoadingShowing
     * relies on isShowing instead.
     */
    public synchronized void dismissLoading() {

        if(loadingDialog == null) return;
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Busy Dialog가 존재한다면 닫는다.
     */
    public void dismissBusy() {

        // The reference is kept after closing, so showBusyDialog later dismisses it again before
        // replacing it.
        if(busyDialog != null && busyDialog.isShowing()) busyDialog.dismiss();
    }

    public void dismissProgress() {

        // Skipped entirely while the activity is finishing, so a progress dialog is left as it is
        // then.
        if(progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }
    }

    /**
     * Covers only the message, confirm, list, list-choice and input dialogs; a visible loading,
     * busy or progress dialog still gives false.
     */
    public boolean isAnyShowing() {

        if(messageDialog != null && messageDialog.isShowing()) return true;
        if(confirmDialog != null && confirmDialog.isShowing()) return true;
        if(multiChoiceDialog != null && multiChoiceDialog.isShowing()) return true;
        if(listChoiceDialog != null && listChoiceDialog.isShowing()) return true;
        return inputDialog != null && inputDialog.isShowing();
    }

    /**
     * Since dismissLoading keeps the reference, a closed loading dialog reads as false through
     * isShowing rather than through null.
     */
    public boolean isLoadingShowing() {

        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Ignored until showProgress has created a dialog; for a horizontal bar the value is read
     * against the platform default maximum of 100.
     */
    public void setProgress(int progress) {

        if(progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public void showMultiChoice(String[] listItems, boolean isMultiChoice,
            String title,
            ListDialog.ItemSelectListener clickListener,
            ListDialog.TagSelectListener tagClickListener) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(multiChoiceDialog != null) multiChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        // Built through reset rather than a fuller constructor: the items, the multi-choice flag,
        // the title, the cmmn_ok string as the button text and the tag listener.
        multiChoiceDialog = new ListDialog(context, clickListener);
        multiChoiceDialog.reset(listItems,
                isMultiChoice, title,
                context.getResources().getString(R.string.cmmn_ok),
                tagClickListener);
        multiChoiceDialog.show();
    }

    /**
     * 메시지 창만 띄우는 다이얼로그를 생성한다.
     */
    public void showMessage(CharSequence message, CharSequence submsg) {

        // Passes no dismiss listener, so nothing runs when the message closes.
        this.showMessageWithListener(message, submsg, null);
    }

    /**
     * 메시지 창만 띄우는 다이얼로그를 생성한다.
     */
    public void showMessageWithListener(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {

        /* 이전에 표시하고있던 MessageDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(messageDialog != null) messageDialog.dismiss();

        if(activity.isFinishing()) return;
        // ConfirmDialog receives submsg and the listener at construction; the message text goes to
        // showTexts' second argument, while showMessageWithTitle uses the third.
        messageDialog = new ConfirmDialog(context, submsg, dismissListener);
        messageDialog.showTexts(null, message, null);
        messageDialog.show();
    }

    /**
     * 메시지 창만 띄우는 다이얼로그를 생성한다.
     */
    public void showMessageWithTitle(CharSequence title, CharSequence message,
            CharSequence submsg, DialogInterface.OnDismissListener dismissListener) {

        /* 이전에 표시하고있던 MessageDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(messageDialog != null) messageDialog.dismiss();

        if(activity.isFinishing()) return;
        // This constructor takes an extra false flag, and the message moves to showTexts' third
        // argument with the title in the first.
        messageDialog = new ConfirmDialog(context, submsg, dismissListener, false);
        messageDialog.showTexts(title, null, message);
        messageDialog.show();
    }

    /**
     * 메시지 창만 띄우는 다이얼로그를 생성한다. (취소 리스너 연결용)
     */
    public void showMessageWithCancelListener(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener cancelListener) {

        /* 이전에 표시하고있던 MessageDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(messageDialog != null) messageDialog.dismiss();

        if(activity.isFinishing()) return;
        // The listener is left out of the constructor and attached after show() through Dialog's
        // own setOnDismissListener. A dialog holds one dismiss listener, so this replaces any
        // listener the constructor installed.
        messageDialog = new ConfirmDialog(context, submsg, null);
        messageDialog.showTexts(null, message, null);
        messageDialog.show();
        messageDialog.setOnDismissListener(cancelListener);
    }

    public void showMultiChoiceSimple(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(multiChoiceDialog != null) multiChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        // Shown with the constructor's defaults; no title or button text is passed here.
        multiChoiceDialog = new ListDialog(context, listItems, isMultiChoice, clickListener);
        multiChoiceDialog.show();
    }

    /**
     * 타이틀까지 표시 가능
     */
    public void showMultiChoiceWithTitle(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(multiChoiceDialog != null) multiChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        multiChoiceDialog = new ListDialog(context, listItems, isMultiChoice, clickListener,
                title);
        multiChoiceDialog.show();
    }

    /**
     * 타이틀까지 표시 가능
     */
    public void showMultiChoiceWithButtons(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(multiChoiceDialog != null) multiChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        multiChoiceDialog = new ListDialog(context, listItems, isMultiChoice, clickListener, title,
                negative);
        multiChoiceDialog.show();
    }

    public void showMultiChoiceWithDismissListener(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative,
            DialogInterface.OnDismissListener dismissListener) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(multiChoiceDialog != null) multiChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        multiChoiceDialog = new ListDialog(context, listItems, isMultiChoice, clickListener, title,
                negative, dismissListener);
        multiChoiceDialog.show();
    }

    public void showMultiChoiceWithDefault(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative,
            DialogInterface.OnDismissListener dismissListener, int defaultSelectedIndex) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(multiChoiceDialog != null) multiChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        // defaultSelectedIndex is forwarded unchanged to ListDialog, which decides the range it
        // accepts.
        multiChoiceDialog = new ListDialog(context, listItems, isMultiChoice, clickListener, title,
                negative, dismissListener, defaultSelectedIndex);
        multiChoiceDialog.show();
    }

    public void showMultiChoiceWithFlags(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative,
            boolean hasTitle, boolean hasCancel) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(multiChoiceDialog != null) multiChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        multiChoiceDialog = new ListDialog(context, listItems, isMultiChoice, clickListener, title,
                negative, hasTitle, hasCancel);
        multiChoiceDialog.show();
    }

    /**
     * 메시지 창만 띄우는 다이얼로그를 생성한다. (Dismiss 리스너 연결용)
     */
    public void showMessageWithDismissListener(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {

        // Only another name: the listener is attached after show exactly as in
        // showMessageWithCancelListener.
        this.showMessageWithCancelListener(message, submsg, dismissListener);
    }

    /**
     * 로딩바를 띄우는 다이얼로그를 생성한다.
     */
    public synchronized void showLoading() {

        // false selects the non-transparent loading dialog.
        this.showLoadingDialog(false);
    }

    /**
     * 로딩바를 띄우는 다이얼로그를 생성한다.
     * <p>
     * 이전에 표시하고있던 로딩 다이얼로그가 있다면 닫아준다.
     */
    public synchronized void showLoadingDialog(boolean isTransparent) {

        // Does not close the busy, progress or other dialogs, unlike the message and list show
        // methods.
        if(loadingDialog != null) loadingDialog.dismiss();

        if(activity.isFinishing()) return;
        loadingDialog = new LoadingDialog(context, isTransparent);
        // Neither the back key nor an outside tap closes it; it stays up until dismissLoading, or
        // a show method that calls it, closes it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Busy 다이얼로그를 생성한다.
     */
    public void showBusyDialog(boolean isTransparent) {
        // Replaces only a previous busy dialog. Like the loading dialog it ignores the back key
        // and outside taps, so it stays until dismissBusy.
        if(busyDialog != null) {
            busyDialog.dismiss();
        }

        if(activity.isFinishing()) {
            return;
        }

        busyDialog = new ProgressDialog2(context, isTransparent);
        busyDialog.setCanceledOnTouchOutside(false);
        busyDialog.setCancelable(false);
        busyDialog.show();
    }

    /**
     * 메시지 창만 띄우는 다이얼로그를 생성한다.
     */
    public void showInputDialog(CharSequence title, CharSequence message, boolean isButton,
            int gravity) {

        /* 이전에 표시하고있던 MessageDialog가 있다면 dismiss처리한다. */
        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(inputDialog != null) inputDialog.dismiss();

        if(activity.isFinishing()) return;
        // isButton and gravity go to the MessageDialog constructor, and title and message to the
        // second and third arguments of showMessages.
        inputDialog = new MessageDialog(context, isButton, gravity);
        inputDialog.showMessages(null, title, message);
        inputDialog.show();
    }

    public void showProgress(CharSequence title, int style) {

        // Unlike the other show methods, this one leaves loading and busy dialogs open. A previous
        // progress dialog is reset and closed even if the activity is finishing.
        if(progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }

        if(activity.isFinishing()) return;
        // A new platform ProgressDialog each time, not cancelable and starting at 0;
        // showProgress(boolean) changes cancelability after this returns.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(title);
        progressDialog.setProgressStyle(style);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    public void showListChoice(String[] listItems, boolean isSingleChoice, CharSequence title) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(listChoiceDialog != null) listChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        // isSingleChoice is passed as showRadio, and this constructor sets no button texts, so
        // this list reports no choice.
        listChoiceDialog = new ListChoiceDialog(context, listItems, isSingleChoice, title);
        listChoiceDialog.show();
    }

    public void showListChoiceWithCallback(String[] listItems, boolean isSingleChoice,
            CharSequence title,
            ListChoiceDialog.ItemSelectListener clickListener, CharSequence positive,
            CharSequence negative) {

        dismissLoading();
        dismissBusy();
        dismissProgress();
        if(listChoiceDialog != null) listChoiceDialog.dismiss();

        if(activity.isFinishing()) return;
        // The chosen position reaches clickListener only through the positive button.
        listChoiceDialog = new ListChoiceDialog(context, listItems, isSingleChoice, title,
                clickListener,
                positive, negative);
        listChoiceDialog.show();
    }

    //==============================================================================================
    // The names the screens call the dialogs above by
    //==============================================================================================

    public void showAlert(CharSequence message, CharSequence submsg) {
        // Most names below forward unchanged; those that reorder, fill in or add something are
        // commented.
        showMessage(message, submsg);
    }

    public void showAlert(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithTitle(title, message, submsg, dismissListener);
    }

    public void showAlertWithListener(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showAlertWithDismiss(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        // Unlike showAlert with a listener, the listener is attached after show, through
        // showMessageWithCancelListener.
        showMessageWithDismissListener(message, submsg, dismissListener);
    }

    public void showAlertOnDismiss(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithDismissListener(message, submsg, dismissListener);
    }

    public void showDismissAlert(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithDismissListener(message, submsg, dismissListener);
    }

    public void showExitAlert(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithDismissListener(message, submsg, dismissListener);
    }

    public void showErrorAlert(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithDismissListener(message, submsg, dismissListener);
    }

    public void showAlertDialog(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showError(CharSequence message, CharSequence submsg) {
        // showError, showErrorDialog and showErrorMessage show the same one-button message as
        // showMessage; nothing marks them as errors.
        showMessage(message, submsg);
    }

    public void showError(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showErrorDialog(CharSequence message, CharSequence submsg) {
        showMessage(message, submsg);
    }

    public void showErrorDialog(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showErrorMessage(CharSequence message, CharSequence submsg) {
        showMessage(message, submsg);
    }

    public void showMessageDialog(CharSequence message, CharSequence submsg) {
        showMessage(message, submsg);
    }

    public void showMessageDialog(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showResultDialog(CharSequence message, CharSequence submsg) {
        showMessage(message, submsg);
    }

    public void showResultDialog(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showMessageWithDismiss(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithDismissListener(message, submsg, dismissListener);
    }

    public void showInfo(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showNotice(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    /** A notice with the plain confirm button. */
    public void showNotice(CharSequence message, DialogInterface.OnDismissListener dismissListener) {
        // The button text comes from R.string.confirm instead of a caller-supplied submsg.
        showMessageWithListener(message, context.getResources().getString(R.string.confirm),
                dismissListener);
    }

    public void showDialog(CharSequence message, CharSequence submsg,
            DialogInterface.OnDismissListener dismissListener) {
        showMessageWithListener(message, submsg, dismissListener);
    }

    public void showDialog(CharSequence msg, DialogInterface.OnDismissListener dismissListener) {
        // With only a message and one listener this becomes a yes/no confirm, not a one-button
        // message.
        showConfirm(msg, dismissListener);
    }

    public void showAlertWithButtons(CharSequence title, CharSequence message,
            DialogInterface.OnDismissListener positiveListener, CharSequence positiveMessage,
            DialogInterface.OnDismissListener negativeListener, CharSequence negativeMessage) {
        showConfirmWithTitleAndMessage(title, message, positiveListener, positiveMessage,
                negativeListener, negativeMessage);
    }

    public void showDialog(CharSequence message, CharSequence title,
            DialogInterface.OnDismissListener positiveListener, CharSequence positiveMessage,
            DialogInterface.OnDismissListener negativeListener, CharSequence negativeMessage) {
        // message comes first here and title second; they are swapped back when forwarded.
        showConfirmWithTitleAndMessage(title, message, positiveListener, positiveMessage,
                negativeListener, negativeMessage);
    }

    public void showConfirmDialog(CharSequence msg,
            DialogInterface.OnDismissListener dismissListener) {
        showConfirm(msg, dismissListener);
    }

    public void showConfirmDialog(CharSequence msg,
            DialogInterface.OnDismissListener positiveListener,
            DialogInterface.OnDismissListener negativeListener) {
        // Traced through: showConfirmWithDismissListeners(msg, a, b) builds
        // ConfirmDialog2(context, a, yes, b, no), so positiveListener a runs after yes and
        // negativeListener b on any other dismissal.
        showConfirmWithDismissListeners(msg, positiveListener, negativeListener);
    }

    public void showConfirmDialog(CharSequence title, CharSequence message,
            DialogInterface.OnDismissListener positiveListener,
            DialogInterface.OnDismissListener negativeListener) {
        // Button texts are filled in with the platform yes and no strings.
        showConfirmWithTitleAndMessage(title, message,
                positiveListener, context.getResources().getString(android.R.string.yes),
                negativeListener, context.getResources().getString(android.R.string.no));
    }

    public void showConfirmDialog(CharSequence title, CharSequence message,
            DialogInterface.OnDismissListener positiveListener, CharSequence positiveMessage,
            DialogInterface.OnDismissListener negativeListener, CharSequence negativeMessage) {
        showConfirmWithTitleAndMessage(title, message, positiveListener, positiveMessage,
                negativeListener, negativeMessage);
    }

    public void showMessageWithCancel(CharSequence msg,
            DialogInterface.OnDismissListener dismissListener) {
        // Shows the yes/no confirm of showConfirm, with the listener run only after yes.
        showConfirm(msg, dismissListener);
    }

    public void showWithDismissListener(CharSequence msg,
            DialogInterface.OnDismissListener positiveListener,
            DialogInterface.OnDismissListener negativeListener) {
        // Same mapping as the three-argument showConfirmDialog: positiveListener runs after yes.
        showConfirmWithDismissListeners(msg, positiveListener, negativeListener);
    }

    public void showListDialog(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener) {
        showMultiChoiceSimple(listItems, isMultiChoice, clickListener);
    }

    public void showListDialog(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative) {
        showMultiChoiceWithButtons(listItems, isMultiChoice, clickListener, title, negative);
    }

    public void showListDialog(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative,
            DialogInterface.OnDismissListener dismissListener, int defaultSelectedIndex) {
        showMultiChoiceWithDefault(listItems, isMultiChoice, clickListener, title, negative,
                dismissListener, defaultSelectedIndex);
    }

    /** A menu list with the tag (reaction) row shown when showTags is set. */
    public void showListDialog(String[] listItems, boolean showTags, String selectedTag,
            ListDialog.ItemSelectListener clickListener,
            ListDialog.TagSelectListener tagClickListener) {
        // showTags fills showMultiChoice's isMultiChoice argument and selectedTag its title
        // argument.
        showMultiChoice(listItems, showTags, selectedTag, clickListener, tagClickListener);
    }

    public void showMenuDialog(String[] listItems, boolean showTags, String selectedTag,
            ListDialog.ItemSelectListener clickListener,
            ListDialog.TagSelectListener tagClickListener) {
        // The cancel listener is attached after the dialog is shown; a dialog holds one cancel
        // listener, so this replaces any that ListDialog set.
        showMultiChoice(listItems, showTags, selectedTag, clickListener, tagClickListener);
        // Closed by the back key or a tap outside, without a choice: the listener hears position -1.
        if(multiChoiceDialog != null) multiChoiceDialog.setOnCancelListener(dialog -> clickListener.onItemSelected(null, -1, null));
    }

    public void showList(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative) {
        showMultiChoiceWithButtons(listItems, isMultiChoice, clickListener, title, negative);
    }

    public void showSelectDialog(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener) {
        showMultiChoiceSimple(listItems, isMultiChoice, clickListener);
    }

    public void showSelectDialog(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative,
            DialogInterface.OnDismissListener dismissListener) {
        showMultiChoiceWithDismissListener(listItems, isMultiChoice, clickListener, title, negative,
                dismissListener);
    }

    public void showSelectList(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence title, CharSequence negative,
            DialogInterface.OnDismissListener dismissListener, int defaultSelectedIndex) {
        showMultiChoiceWithDefault(listItems, isMultiChoice, clickListener, title, negative,
                dismissListener, defaultSelectedIndex);
    }

    public void showSingleChoiceDialog(String[] listItems, boolean isMultiChoice,
            ListDialog.ItemSelectListener clickListener, CharSequence negative, CharSequence title,
            DialogInterface.OnDismissListener dismissListener, int defaultSelectedIndex) {
        // The parameter order here is negative then title; they are passed on as title then
        // negative.
        showMultiChoiceWithDefault(listItems, isMultiChoice, clickListener, title, negative,
                dismissListener, defaultSelectedIndex);
    }

    /** A spinner progress dialog without a message, closed by hideProgress or dismissProgress. */
    public void showProgress() {
        // Same as showProgress(false): a spinner with no message that the back key cannot close.
        showProgress(false);
    }

    public void showProgress(boolean cancelable) {
        // showProgress sets the dialog non-cancelable, so the requested cancelability is applied
        // afterwards.
        showProgress(null, STYLE_SPINNER);
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void showProgressDialog() {
        showProgress();
    }

    public void showProgressDialog(boolean cancelable) {
        showProgress(cancelable);
    }

    public void hideProgress() {
        // hideProgress, hideProgressDialog and dismissProgressDialog all end in dismissProgress,
        // so they also do nothing while the activity is finishing.
        dismissProgress();
    }

    public void hideProgressDialog() {
        dismissProgress();
    }

    public void dismissProgressDialog() {
        dismissProgress();
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Affects only the progress dialog, not the other dialogs.
     */
    public void setCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void updateProgress(int progress) {
        // Same as setProgress: ignored when no progress dialog exists yet.
        setProgress(progress);
    }

    public void hideLoading() {
        // Leaves the loadingDialog reference in place, as dismissLoading does.
        dismissLoading();
    }

    /**
     * true shows a non-transparent busy dialog, replacing any earlier one; false closes it.
     */
    public void setBusy(boolean busy) {
        if (busy) {
            showBusyDialog(false);
        } else {
            dismissBusy();
        }
    }

    /**
     * Same coverage as isAnyShowing, so loading, busy and progress dialogs are not counted.
     */
    public boolean isShowing() {
        return isAnyShowing();
    }

    public boolean isDialogShowing() {
        return isAnyShowing();
    }

    /**
     * Closes the dialogs through dismissAll, including its exception handling.
     */
    public void dismiss() {
        dismissAll();
    }

    public void hide() {
        // hide here does what dismiss does: each tracked dialog is closed and its field cleared,
        // not merely hidden.
        dismissAll();
    }

    public void dismissDialog() {
        dismissAll();
    }

    public void closeDialog() {
        dismissAll();
    }
}
