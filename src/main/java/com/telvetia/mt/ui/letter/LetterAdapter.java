/*
 * Feeds a RecyclerView with letter rows kept in one list that callers change through the append,
 * prepend, insert and remove methods, each of which sends a change notification.
 * onCreateViewHolder inflates a row, and LetterViewHolder caches its views. onBindViewHolder then
 * shows either the "more" view or a full letter row with its background, icons, texts and date.
 * The listeners are attached at bind time, and each clickable view carries its LetterMeta as its
 * tag so the listener can tell which letter was hit. The select and delete flags only take effect
 * when a row is bound.
 */
package com.telvetia.mt.ui.letter;

import app.letter.model.LetterMeta;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder> {

	private static final String TAG = "B";
	/**
	 * Created once and never reassigned, so every method works on the same instance that getItems
	 * hands out.
	 */
	private List<LetterMeta> items = new ArrayList<>();
	private View.OnClickListener itemClickListener = null;
	private View.OnLongClickListener itemLongClickListener = null;
	private View.OnClickListener buttonClickListener = null;
	private Context context = null;
	private boolean selectMode = false;
	private boolean deleteMode = false;

	public LetterAdapter(Context context, View.OnClickListener itemClickListener, View.OnLongClickListener itemLongClickListener) {
		this.context = context;
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
	}

	public void appendItems(List<LetterMeta> entities) {
		items.addAll(entities);
		notifyDataSetChanged();
	}

	public void prependItems(List<LetterMeta> entities) {
		items.addAll(0, entities);
		// The notified range comes from entities.size(). For example, two letters added to a list
		// of five become rows 0 and 1, and the old rows move to 2 through 6.
		notifyItemRangeInserted(0, entities.size());
	}

	/**
	 * Places new letters right after the leading run of pinned items, so pinned letters stay on
	 * top; only pins at the start of the list count. Example: with flags pin, pin, unpinned,
	 * unpinned and three new letters, firstUnpinnedIndex is 2, the letters land at positions 2 to
	 * 4, and notifyItemRangeInserted(2, 3) is sent.
	 */
	public void insertItems(List<LetterMeta> entities) {

		boolean foundPinned = false;
		// -1 when every item is pinned
		int firstUnpinnedIndex = -1;

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isPin()) {
				foundPinned = true;
			} else {
				firstUnpinnedIndex = i;
				break;
			}
		}

		// Reached when the list is empty or its first item is unpinned, because the loop then
		// stops before foundPinned is set; the new letters go to the top.
		if (!foundPinned) {
			items.addAll(0, entities);
			notifyItemRangeInserted(0, entities.size());
			return;
		}

		if (firstUnpinnedIndex == -1) {
			items.addAll(entities);
			notifyDataSetChanged();
			return;
		}

		items.addAll(firstUnpinnedIndex, entities);
		notifyItemRangeInserted(firstUnpinnedIndex, entities.size());
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Linear scan that returns the first index whose letter id equals messageId, or -1 when none
	 * does; with duplicate ids only the first is found.
	 */
	public int findPositionById(String messageId) {
		if (items.size() == 0) { return -1; }

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getLetterId().equals(messageId)) {
				return i;
			}
		}

		return -1;
	}

	public LetterMeta getFirstItem() {
		if (items == null || items.size() == 0) { return null; }
		return items.get(0);
	}

	public LetterMeta getItem(int position) {
		return items.get(position);
	}
	
	public LetterMeta getLastItem() {
		if (items == null || items.size() == 0) { return null; }
		return items.get(items.size() - 1);
	}

	/**
	 * Returns the adapter's own list, not a copy, and changes made through it send no
	 * notification, so the caller must refresh the adapter.
	 */
	public List<LetterMeta> getItems() { return items; }

	public boolean isSelectMode() { return selectMode; }

	public boolean isDeleteMode() { return deleteMode; }

	@Override
	public void onBindViewHolder(@NonNull LetterViewHolder holder, int position) {

		LetterMeta entity = items.get(position);

		// "더보기"
		if (entity.getLetterId().equals("-888")) {

			// An item whose letter id is the string -888 is drawn only as the more view: the row
			// is hidden, and the item becomes the tag read by itemClickListener.
			holder.rowView.setVisibility(View.GONE);
			holder.moreView.setTag(entity);
			holder.moreView.setVisibility(View.VISIBLE);
			holder.moreView.setOnClickListener(itemClickListener);

		// 일반 쪽지
		} else {

			// Both visibilities are set in each branch because holders are recycled, and a holder
			// last used for the more view would otherwise keep its row hidden.
			holder.rowView.setVisibility(View.VISIBLE);
			holder.moreView.setVisibility(View.GONE);

			// The send or receive selector is set first and may be overwritten below, so temp wins
			// over notice and notice over recall; a recalled sent notice gets the recall-notice
			// image.
			holder.backgroundView.setBackgroundResource(entity.isSend() ? R.drawable.selector_letter_list_send_row : R.drawable.selector_letter_list_receive_row);

			// 임시/공지/회수 배경
			if (entity.isTemp()) {
				holder.backgroundView.setBackgroundResource(R.drawable.img_list_temp);	// 임시저장함
			} else if(entity.isNotice()) {
				if (entity.isSend()) {
					if (entity.isRecall()) {
						holder.backgroundView.setBackgroundResource(R.drawable.img_list_send_recall_notice);	// 보낸 쪽지 중 공지 / 발송, 회수 포함
					} else {
						holder.backgroundView.setBackgroundResource(R.drawable.img_list_send_notice);			// 보낸 쪽지 중 공지/ 발송
					}
				} else {
					holder.backgroundView.setBackgroundResource(R.drawable.img_list_receive_notice);			// 받은 쪽지 중 공지
				}
			} else if (entity.isRecall()) {
				holder.backgroundView.setBackgroundResource(R.drawable.img_list_recall);
			}

			// 고정 여부
			holder.pinIcon.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);

			// 중요 쪽지 여부
			holder.importantIcon.setVisibility(entity.isImportant() ? View.VISIBLE : View.GONE);

			// 보낸 사람 or (보낸 쪽지함 > 받는 사람 / 임시 저장함 > 타이틀)
			holder.titleText.setTextColor(Color.parseColor("" + holder.titleText.getTag()));
			// The title color was just reset from the view's tag, which must hold a string
			// Color.parseColor accepts, or binding throws; the reset undoes the grey that a draft
			// without a receiver name leaves on a recycled holder.
			if (entity.isSend()) {
				AppLogger.error(TAG, "isTemp : " + entity.isTemp() + ", title[" + entity.getReceiverName() + "]");
				if (entity.isTemp() && TextUtils.isEmpty(entity.getReceiverName())) {
					holder.titleText.setTextColor(Color.parseColor("#b1b3b5"));
					holder.titleText.setText(context.getString(R.string.letters_draft_no_subject));
				} else {
					holder.titleText.setText(entity.getReceiverName());
				}
			} else {
				holder.titleText.setText(entity.getSenderName());
			}

			// 제목
			holder.subjectText.setText(entity.getSubject());

			// 요약 내용
			holder.summaryText.setText(entity.getContentSummary());

			// 날짜
			try {
				holder.dateText.setText(DateUtils.formatDisplayTimeLocalized(entity.getDeliveryTime(), context.getResources().getString(R.string.timeformat_24hour), context.getResources().getString(R.string.date_format_2), context.getResources().getConfiguration().locale.getLanguage()));
			} catch (Exception e) {
				// Any exception thrown while formatting the delivery time leaves E in the date
				// field instead of ending the bind.
				holder.dateText.setText("E");
			}

		  // 읽음 여부
		  holder.readBadge.setVisibility(entity.isRead() ? View.GONE : View.VISIBLE);

		  // 첨부 파일 유무
		  holder.attachIcon.setVisibility(entity.isAttach() ? View.VISIBLE : View.GONE);

		  // 클릭 리스너 등록
		  holder.rowView.setTag(entity);
		  holder.rowView.setOnClickListener(itemClickListener);
		  holder.rowView.setOnLongClickListener(itemLongClickListener);

		  // 삭제 모드 버튼
		  if (deleteMode) {
			// Shown only in delete mode. Otherwise the listener is cleared, so a recycled holder's
			// hidden button keeps no listener.
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setTag(entity);
			holder.actionButton.setOnClickListener(buttonClickListener);
		  } else {
			holder.actionButton.setVisibility(View.GONE);
			holder.actionButton.setTag(entity);
			holder.actionButton.setOnClickListener(null);
		  }
		}
	}

	@NonNull
	@Override
	public LetterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.sub_row_letter, parent, false);
		return new LetterViewHolder(view);
	}

	/**
	 * Removes the first element equal to entity by LetterMeta.equals, and a full refresh is sent
	 * even if nothing matched.
	 */
	public void removeItem(LetterMeta entity) {

		if (items == null || entity == null) { return; }

		items.remove(entity);
		notifyDataSetChanged();
	}

	/**
	 * Like removeItem but matched by letter id; only the first match goes, and nothing is notified
	 * when no id matches.
	 */
	public void removeItemById(String messageId) {

		if (items == null || messageId == null) { return; }

		LetterMeta entity = null;
		for (LetterMeta item : items) {
			if (item.getLetterId().equals(messageId)) {
				entity = item;
				break;
			}
		}

		if (entity != null) {
			items.remove(entity);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only stores the flag; on-screen rows change only after the caller makes the adapter rebind.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public void setButtonClickListener(View.OnClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * Sends no notification, so rows already bound keep or lack their delete button until the
	 * caller refreshes the adapter.
	 */
	public void setDeleteMode(boolean deleteMode) { this.deleteMode = deleteMode; }

	@Override
	public int getItemCount() {
		return (items != null) ? items.size() : 0;
	}

	class LetterViewHolder extends RecyclerView.ViewHolder {

		View rowView;

		View pinIcon;
		View backgroundView;

		View readBadge;
		View attachIcon;
		View importantIcon;

		RadioButton checkBox;
		TextView titleText;
		TextView dateText;
		TextView subjectText;

		TextView summaryText;
		Button actionButton;

		View moreView;
		
		public LetterViewHolder(View view) {
			super(view);

			rowView = view.findViewById(R.id.row_letter);

			backgroundView = view.findViewById(R.id.row_letter_bg);

			pinIcon = view.findViewById(R.id.row_letter_favorite);

			readBadge = view.findViewById(R.id.row_letter_read);
			attachIcon = view.findViewById(R.id.row_letter_byte);
			importantIcon = view.findViewById(R.id.row_letter_important);

			checkBox = view.findViewById(R.id.row_letter_checkbox);
			titleText = view.findViewById(R.id.row_letter_title);
			dateText = view.findViewById(R.id.row_letter_date);
			subjectText = view.findViewById(R.id.row_letter_subject);
			summaryText = view.findViewById(R.id.row_letter_summary);
			actionButton = view.findViewById(R.id.row_letter_button);
			moreView = view.findViewById(R.id.row_letter_more);
		}
	}
}
