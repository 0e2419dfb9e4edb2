/*
 * Shows a list of strings in a dialog where tapping a row marks it selected in the adapter, and
 * the positive button reports the marked position to a callback. Each constructor stores its
 * options and then builds every view at once through initViews, so the dialog is ready to show as
 * soon as it is constructed. The title row and the button row are hidden when their texts are
 * absent. The list selection lives only in the ChoiceAdapter, which the item and button listeners
 * share.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.dialog.adapter.ChoiceAdapter;

public class ListChoiceDialog extends Dialog {

    private final Context context;
    private String[] items;
    private ChoiceAdapter adapter;
    private ItemSelectListener choiceCallback = null;
    private CharSequence positiveText = null;
    private CharSequence negativeText = null;
    private CharSequence titleText = null;
    private boolean showRadio = false;
    private boolean dismissOnClick = true;

    /**
     * Tapping a row only records the position in the adapter, which redraws the rows; nothing is
     * reported until the positive button is pressed.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            adapter.setSelectedPosition(position);
        }
    };

    /**
     * Reports the adapter's selected position, which is -1 if no row was tapped, with the tapped
     * button as the view and null as data. The callback must be non-null whenever the buttons are
     * shown. adapter is set by initViews during construction, so the null check passes once the
     * dialog exists.
     */
    private View.OnClickListener positiveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (adapter != null) {
                choiceCallback.onItemSelected(v,
                        adapter.getSelectedPosition(),
                        null);
            }
            // With dismissOnClick false, as the second constructor allows, the dialog stays open
            // after reporting so the user can choose again.
            if (dismissOnClick) {
                dismiss();
            }
        }
    };

    public ListChoiceDialog(Context context, String[] items,
            boolean showRadio, ItemSelectListener callback,
            CharSequence positiveText, CharSequence negativeText) {
        super(context);
        this.context = context;
        this.items = items;
        this.showRadio = showRadio;
        this.choiceCallback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        initViews();
    }

    public ListChoiceDialog(Context context, String[] items,
            boolean showRadio, CharSequence titleText , boolean dismissOnClick, ItemSelectListener callback,
            CharSequence positiveText, CharSequence negativeText) {
        super(context);
        this.context = context;
        this.items = items;
        this.showRadio = showRadio;
        this.titleText = titleText;
        this.dismissOnClick = dismissOnClick;
        this.choiceCallback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        initViews();
    }

    /**
     * Without button texts the button row is hidden by initViews, so a dialog built this way never
     * reports a choice.
     */
    public ListChoiceDialog(Context context, String[] items,
            boolean showRadio, CharSequence titleText) {
        super(context);
        this.context = context;
        this.items = items;
        this.showRadio = showRadio;
        this.titleText = titleText;
        this.choiceCallback = null;
        initViews();
    }

    public ListChoiceDialog(Context context, String[] items,
            boolean showRadio, CharSequence titleText, ItemSelectListener callback,
            CharSequence positiveText, CharSequence negativeText) {
        super(context);
        this.context = context;
        this.items = items;
        this.showRadio = showRadio;
        this.titleText = titleText;
        this.choiceCallback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        initViews();
    }

    private void initViews() {

        // The feature request must precede setContentView, which is one reason all view setup
        // happens in a single pass during construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.7f);

        setContentView(R.layout.dialog_list_choice);

        if(titleText == null) {
            findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else {
            TextView title = ((TextView) findViewById(R.id.title_text));
            title.setText(titleText);
        }

        // Buttons show when at least one text is given; both buttons are then labelled and wired,
        // so a null text gives a button with empty text.
        if(positiveText == null && negativeText == null) {
            findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
        } else {
            Button positiveBtn = (Button) findViewById(R.id.dialogPositiveBtn);
            positiveBtn.setText(positiveText);
            positiveBtn.setOnClickListener(positiveClickListener);

            Button negativeBtn = (Button) findViewById(R.id.dialogNegativeBtn);
            negativeBtn.setText(negativeText);
            negativeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        ListView listView = (ListView) findViewById(R.id.item_list);
        // Built after the content view so the list can be found; showRadio decides whether rows
        // draw a radio button.
        adapter = new ChoiceAdapter(context, items, showRadio);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * API : Select Item Callback Interface
     *
     */
    public interface ItemSelectListener {

        public void onItemSelected(View view, int seletedItem, Object data);
    }

}
