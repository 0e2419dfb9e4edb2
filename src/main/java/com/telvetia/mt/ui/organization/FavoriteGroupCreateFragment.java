/*
 * Lets the user type a name for a new favorite group and sends a PPFVGP001Requester to create it.
 * The constructor installs FavoriteGroupCreateHandler as messageHandler and a TextWatcher that
 * shows the current character count. onCreate fetches the input method manager before onCreateView
 * wires the clear, create and close buttons and asks for the keyboard. The handler reaches back
 * through the package-level accessors to hide the keyboard, show alerts and open the new group's
 * member list.
 */
package com.telvetia.mt.ui.organization;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPFVGP001Requester;
import com.telvetia.mt.ui.BaseFragment;

/**
 * 즐겨찾는 그룹 생성
 */
public class FavoriteGroupCreateFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG         = "b";

    private       EditText            inputEditText;
    private       TextView            countText;
    private       InputMethodManager  inputMethodManager;
    private       TextWatcher         textWatcher;

    /**
     * constructor
     */
    public FavoriteGroupCreateFragment() {
        // Built in the constructor, so the handler exists before any request is sent and the
        // watcher is ready when onCreateView registers it.
        messageHandler = new FavoriteGroupCreateHandler(this);
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence takeText, int start, int before, int count) {
                // Shows the length of the whole text rather than the change: typing "abc" shows 3
                // through fmt_input_count, matching the 0 set in onCreateView.
                countText.setText(String.format(context.getString(R.string.fmt_input_count),
                        takeText.toString().length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Package-level accessors used by FavoriteGroupCreateHandler, which is a separate class in
     * this package.
     */
    EditText getInputEditText() {
        return inputEditText;
    }

    InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Exposes the inherited static sendUpdate to FavoriteGroupCreateHandler.
     */
    static void sendUpdateEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
        sendUpdate(what, arg1, arg2, obj1, obj2);
    }

    @Override
    protected void initViews() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.clear_button) {
            inputEditText.setText("");
            return;
        }

        if (v.getId() == R.id.favorite_create) {
            String favoriteGroupName = inputEditText.getText().toString();
            // Nothing is sent for a name that StringUtils3.isEmpty rejects. Otherwise the keyboard
            // is hidden and a progress dialog shown, and then the request goes out with -1 and
            // null as its fixed arguments.
            if (!StringUtils3.isEmpty(favoriteGroupName)) {
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                dialogManager.showProgress();
                TALKTasRequester requester = new PPFVGP001Requester(context, -1, favoriteGroupName, null, messageHandler);
                requester.makeTasRequest();
                onProtocolResult(requester);
            }
            return;
        }

        if (v.getId() == R.id.close_button) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs here, before onCreateView, so inputMethodManager is set before the
        // delayed keyboard request and the button clicks use it.
        initViews();
    }

    /**
     * create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_group_create_fragment_layout, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.btn_favorite_group_manage_creat_group);
        view.findViewById(R.id.close_button).setOnClickListener(this);

        inputEditText = view.findViewById(R.id.input_name);
        inputEditText.addTextChangedListener(textWatcher);

        countText = view.findViewById(R.id.input_count);
        countText.setText(String.format(context.getString(R.string.fmt_input_count), 0));

        view.findViewById(R.id.clear_button).setOnClickListener(this);

        // 저장
        view.findViewById(R.id.favorite_create).setOnClickListener(this);

        // 취소
        view.findViewById(R.id.close_button).setOnClickListener(this);
        // The keyboard is requested 100 ms after the view is built, with SHOW_IMPLICIT marking it
        // as an implicit request.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog that a create request may have opened, so it does not
        // outlive the fragment.
        dialogManager.dismissProgress();
    }

}
