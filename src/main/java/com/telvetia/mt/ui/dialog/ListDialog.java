package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.dialog.adapter.ChoiceAdapter;

/**
 * 스피너와 비슷한 리스트 표시
 *
 */
public class ListDialog extends Dialog {
	/** 목록 데이터 */
	private String[] items;
	/** 목록 어댑터 */
	private ChoiceAdapter adapter;
	/** 선택 목록이 표시될 {@link Context} */
	private final Context context;

	/** 타이틀 */
	private CharSequence title = null;
	/** 확인 버튼 텍스트 */
	private CharSequence buttonText = null;
	/** 선택 이벤트 리스너 */
	private final ItemSelectListener itemSelectListener;
	/** 닫힘 이벤트 리스너 */
	private DialogInterface.OnDismissListener dismissListener = null;
	/** 아이템을 선택할 수 있는 리스트 여부 */
	private boolean checkable = false;
	/** click이 될 때 close 여부 */
	private boolean dismissOnClick = true;
	/** click 여부 close */
	private boolean closeOnTap = true;
	/** 리스트의 Mode */
	private int choiceMode = -1;
	/** 태그 표시 여부 */
	private boolean showTags = false;
	/** 이미지 선택 */
	private String selectedTag = "";
	/** TagSelectListener */
	private TagSelectListener selectListener = null;

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}, 화면 구성은 {@link #reset}에서 처리
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 */
	public ListDialog(Context context, ItemSelectListener itemSelectListener) {
		// Does not build the view. reset must be called before show.
		super(context);
		this.context = context;
		// itemSelectListener must not be null, because both click paths call it without checking.
		this.itemSelectListener = itemSelectListener;
	}

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param items 목록 데이터
	 * @param checkable 반응을 처리할 지에 대한 여부
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 */
	public ListDialog(Context context, String[] items, boolean checkable, ItemSelectListener itemSelectListener) {
		// setupViews calls requestWindowFeature, which Android accepts only before content is set,
		// so it asks for the feature only when the window does not have it yet; reset can then
		// build the views again.
		super(context);

		this.context = context;
		this.items = items;
		this.checkable = checkable;
		this.itemSelectListener = itemSelectListener;

		setupViews();
	}

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param items 목록 데이터
	 * @param checkable 반응을 처리할 지에 대한 여부
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 * @param title 표시될 타이틀
	 */
	public ListDialog(Context context, String[] items, boolean checkable, ItemSelectListener itemSelectListener, CharSequence title) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable = checkable;
		this.itemSelectListener = itemSelectListener;
		this.title = title;
		setupViews();
	}

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param items 목록 데이터
	 * @param checkable 반응을 처리할 지에 대한 여부
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 * @param title 표시될 타이틀
	 * @param buttonText 확인 버튼 텍스트
	 */
	public ListDialog(Context context, String[] items, boolean checkable, ItemSelectListener itemSelectListener, CharSequence title, CharSequence buttonText) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable = checkable;
		this.itemSelectListener = itemSelectListener;
		this.title = title;
		this.buttonText = buttonText;
		setupViews();
	}

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param items 목록 데이터
	 * @param checkable 반응을 처리할 지에 대한 여부
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 * @param title 표시될 타이틀
	 * @param buttonText 확인 버튼 텍스트
	 * @param dismissListener 팝업 종료 리스너
	 */
	public ListDialog(Context context, String[] items, boolean checkable, ItemSelectListener itemSelectListener, CharSequence title, CharSequence buttonText, DialogInterface.OnDismissListener dismissListener) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable = checkable;
		this.itemSelectListener = itemSelectListener;
		this.title = title;
		this.buttonText = buttonText;
		this.dismissListener = dismissListener;
		setupViews();
	}

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param items 목록 데이터
	 * @param checkable 반응을 처리할 지에 대한 여부
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 * @param title 표시될 타이틀
	 * @param buttonText 확인 버튼 텍스트
	 * @param dismissOnClick click 할 때 화면 사라짐 여부
	 */
	public ListDialog(Context context, String[] items, boolean checkable, ItemSelectListener itemSelectListener, CharSequence title, CharSequence buttonText, boolean dismissOnClick) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable = checkable;
		this.itemSelectListener = itemSelectListener;
		this.title = title;
		this.buttonText = buttonText;
		this.dismissOnClick = dismissOnClick;
		setupViews();
	}

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param items 목록 데이터
	 * @param checkable 반응을 처리할 지에 대한 여부
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 * @param title 표시될 타이틀
	 * @param buttonText 확인 버튼 텍스트
	 * @param dismissListener 팝업 종료 리스너
	 * @param choiceMode 리스트의 Mode
	 */
	public ListDialog(Context context, String[] items, boolean checkable, ItemSelectListener itemSelectListener, CharSequence title, CharSequence buttonText, DialogInterface.OnDismissListener dismissListener, int choiceMode) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable = checkable;
		this.itemSelectListener = itemSelectListener;
		this.title = title;
		this.buttonText = buttonText;
		this.dismissListener = dismissListener;
		this.choiceMode = choiceMode;
		setupViews();
	}

	/**
	 * 아이템 선택 시 이벤트 처리를 위한 {@link ItemSelectListener}
	 *
	 * @param context 팝업이 표시될 {@link Context}
	 * @param items 목록 데이터
	 * @param checkable 반응을 처리할 지에 대한 여부
	 * @param itemSelectListener 아이템 선택 처리 리스너
	 * @param title 표시될 타이틀
	 * @param buttonText 확인 버튼 텍스트
	 * @param dismissOnClick click 할 때 화면 사라짐 여부
	 * @param closeOnTap click 수신 할 때 화면 사라짐 여부
	 */
	public ListDialog(Context context, String[] items, boolean checkable, ItemSelectListener itemSelectListener, CharSequence title, CharSequence buttonText, boolean dismissOnClick, boolean closeOnTap) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable = checkable;
		this.itemSelectListener = itemSelectListener;
		this.title = title;
		this.buttonText = buttonText;
		this.dismissOnClick = dismissOnClick;
		this.closeOnTap = closeOnTap;
		setupViews();
	}

	/**
	 * Tapping the already selected tag reports "" (cleared). Any other tag is reported as its tag
	 * text.
	 */
	private void onTagClicked(View v) {
		if (selectListener != null) {
			// A null selectedTag counts as no tag selected.
			if (selectedTag != null && selectedTag.equals(v.getTag())) {
				selectListener.onTagSelected("");
			} else {
				selectListener.onTagSelected("" + v.getTag());
			}
		}
		// The dialog closes even when no TagSelectListener is set.
		dismiss();
	}

	private void setupViews() {
		if (!getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.7f);
		setContentView(R.layout.dialog_list_new);

		// A null title hides the whole title area, not just the text.
		if (title == null) {
			findViewById(R.id.title_client).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.client_layout_title)).setText(title);
		}

		// A null button text hides the button area. buttonClickListener can then never run, and
		// the confirm path with the adapter's selected position is unavailable.
		if (buttonText == null) {
			findViewById(R.id.btn_container).setVisibility(View.GONE);
		} else {
			Button button = (Button) findViewById(R.id.btn_ok);
			button.setText(buttonText);
			button.setOnClickListener(buttonClickListener);
		}

		ListView listView = (ListView) findViewById(R.id.list_dialog_list_view);
		// A new adapter is built on every setupViews, so a previous checked position is not
		// carried over.
		adapter = new ChoiceAdapter(context, items, checkable, choiceMode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		ViewGroup tagBox = (ViewGroup) findViewById(R.id.list_dialog_tag_box);

		// showTags is only set by reset, so the constructors never show the tag box.
		if (showTags) {
			tagBox.setVisibility(View.VISIBLE);
			View.OnClickListener onClickListener = this::onTagClicked;

			ImageView image1 = (ImageView) findViewById(R.id.list_dialog_tag1);
			ImageView image2 = (ImageView) findViewById(R.id.list_dialog_tag2);
			ImageView image3 = (ImageView) findViewById(R.id.list_dialog_tag3);
			ImageView image4 = (ImageView) findViewById(R.id.list_dialog_tag4);
			ImageView image5 = (ImageView) findViewById(R.id.list_dialog_tag5);
			ImageView image6 = (ImageView) findViewById(R.id.list_dialog_tag6);

			image1.setOnClickListener(onClickListener);
			image2.setOnClickListener(onClickListener);
			image3.setOnClickListener(onClickListener);
			image4.setOnClickListener(onClickListener);
			image5.setOnClickListener(onClickListener);
			image6.setOnClickListener(onClickListener);

			// At most one tag image is highlighted: the first whose tag equals selectedTag. An
			// empty or null selectedTag highlights none.
			if (!TextUtils.isEmpty(selectedTag)) {
				if (selectedTag.equals(image1.getTag())) {
					image1.setBackgroundResource(R.drawable.tc_create_bg_tag_selected);
				} else if (selectedTag.equals(image2.getTag())) {
					image2.setBackgroundResource(R.drawable.tc_create_bg_tag_selected);
				} else if (selectedTag.equals(image3.getTag())) {
					image3.setBackgroundResource(R.drawable.tc_create_bg_tag_selected);
				} else if (selectedTag.equals(image4.getTag())) {
					image4.setBackgroundResource(R.drawable.tc_create_bg_tag_selected);
				} else if (selectedTag.equals(image5.getTag())) {
					image5.setBackgroundResource(R.drawable.tc_create_bg_tag_selected);
				} else if (selectedTag.equals(image6.getTag())) {
					image6.setBackgroundResource(R.drawable.tc_create_bg_tag_selected);
				}
			}

		} else {
			tagBox.setVisibility(View.GONE);
		}
	}

	/**
	 * queryName becomes the button text. A null value hides the button.
	 */
	public void reset(String[] items, boolean showTags, String selectedTag, String queryName, TagSelectListener selectListener) {
		this.items = items;
		this.showTags = showTags;
		this.buttonText = queryName;
		this.selectListener = selectListener;
		this.selectedTag = selectedTag;
		setupViews();
	}

	/** '확인', '취소' 등의 버튼 클릭에 대한 이벤트 처리 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (adapter != null) {
				// The confirm button reports the adapter's selected position with a null param.
				// Whether a value of -1 means nothing selected is up to ChoiceAdapter.
				itemSelectListener.onItemSelected(v, adapter.getSelectedPosition(), null);
			}
			// The dismiss listener is attached only on this button click. Closing by item tap, tag
			// tap or the back key does not call it.
			if (dismissListener != null) {
				setOnDismissListener(dismissListener);
			}
			dismiss();
		}
	};

	/** 목록 중 선택한 항목에 대한 이벤트 처리 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Every item click reports its position and item, and closes the dialog unless dismissOnClick or closeOnTap is false.
			itemSelectListener.onItemSelected(v, position, adapter.getItem(position));
			if (dismissOnClick && closeOnTap) {
				dismiss();
			}
		}
	};

	public interface ItemSelectListener {
		public void onItemSelected(View v, int selectedPosition, final Object param);
	}

	public interface TagSelectListener {
		void onTagSelected(String tag);
	}
}
