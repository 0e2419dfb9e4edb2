/*
 * An EditText that keeps its own flag for whether the soft keyboard is shown, passes back-key
 * events to an optional listener before the input method sees them, counts inline image spans, and
 * pastes clipboard content as plain text. The flag is set by showKeyboard and cleared by both hide
 * methods and by the first back press in onKeyPreIme. It tracks only calls made through this
 * class, not the system's real IME state. Showing and hiding choose a path by SDK level: from 36
 * the window insets controller is used through a posted task, and below that InputMethodManager is
 * used.
 */
package com.telvetia.mt.ui.component;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telvetia.mt.core.utils.AppLogger;

import util.DpUtil;

public class CustomEditText extends EditText {
    /**
     * Callback for back-key events, called from dispatchKeyEventPreIme before the input method
     * handles them.
     */
    public interface ImeBackListener {
        void onBackPressed();
    }

    /**
     * Set only by showKeyboard and cleared by the hide methods or a back press, so it can differ
     * from the system's actual keyboard state.
     */
    private boolean keyboardShown = false;
    private ImeBackListener imeBackListener;

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void showImeInset(Window window) {
        WindowCompat.getInsetsController(window, CustomEditText.this).show(WindowInsetsCompat.Type.ime());
    }

    private void hideImeInset(Window window) {
        WindowCompat.getInsetsController(window, CustomEditText.this).hide(WindowInsetsCompat.Type.ime());
    }

    private void toggleKeyboard() {
        inputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 이미지 아이템 개수 조회
     */
    public int getImageSpanCount() {
        // Null or empty text returns 0 without building a span copy.
        if (TextUtils.isEmpty(getText())) {
            return 0;
        }

        // The copy is scanned over its full range, so every ImageSpan counts; for example, text
        // with two inline images returns 2.
        SpannableString ss = new SpannableString(getText());
        ImageSpan[] span = ss.getSpans(0, ss.length(), ImageSpan.class);
        if (span == null) {
            return 0;
        }

        return span.length;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        AppLogger.error("", "dispatchKeyEventPreIme, is back? : " + (event.getKeyCode() == KeyEvent.KEYCODE_BACK));
        // The listener does not consume the event, which still goes on to super, so normal back
        // handling continues after the callback.
        if (DpUtil.isBackKey(event)) {
            if (imeBackListener != null) {
                imeBackListener.onBackPressed();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 키보드 숨김
     */
    public void hideKeyboard() {
        AppLogger.error("CustomEditText", "hideKeyboard");
        keyboardShown = false;
        // The flag is cleared before the hide request, whatever that request's outcome.
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * 키보드 숨김 (API 36 이상에서는 인셋 컨트롤러 사용)
     */
    public void hideKeyboardWithWindow(Window window) {
        AppLogger.error("CustomEditText", "hideKeyboard");
        keyboardShown = false;
        // From 36 the hide is posted to this view's queue and runs later, so window must still be
        // usable then.
        if (Build.VERSION.SDK_INT >= 36) {
            post(() -> hideImeInset(window));
        } else {
            inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }

    /**
     * 키보드 보여줌
     */
    public void showKeyboard(Window window) {
        AppLogger.error("CustomEditText", "showKeyboard");
        keyboardShown = true;
        // Focus is requested first so the keyboard that is about to be shown targets this field.
        requestFocus();

        if (Build.VERSION.SDK_INT >= 36) {
            post(() -> showImeInset(window));
        }

        // At 36 and above, both the posted inset show and the posted toggle run, in that order; at
        // 35 only the toggle is posted; below 35 the toggle runs at once.
        if (Build.VERSION.SDK_INT >= 35) {
            post(this::toggleKeyboard);
        } else {
            inputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // --------------------------------------------------------------------------------------
    // Overrides

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The first back ACTION_DOWN while the flag is set only clears the flag and returns false
        // without calling super, so the event goes on unhandled to the input method.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardShown) {
                keyboardShown = false;
                return false;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 서식 없이 텍스트로 붙여넣기
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    // Only the first clip item is used; coerceToText turns any item kind into
                    // text, so formatting is dropped.
                    String pasteString = clip.getItemAt(0).coerceToText(getContext()).toString();
                    // A -1 selection is clamped to 0, and min/max allow a reversed selection; for
                    // example, selection start 5 and end 2 replaces the range 2..5.
                    int startSelection = Math.max(getSelectionStart(), 0);
                    int endSelection = Math.max(getSelectionEnd(), 0);
                    getText().replace(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection), pasteString, 0, pasteString.length());

                    return true; // return true because the paste was handled (by self)
                }
            }
            // An empty clipboard reports the paste as unhandled, and super is not called.
            return false; // return false because the paste wasn't handled
        }

        return super.onTextContextMenuItem(id);
    }
}
