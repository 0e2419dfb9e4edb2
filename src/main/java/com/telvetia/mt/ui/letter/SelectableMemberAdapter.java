/*
 * Binds a list of LetterPageQuery items to ListView rows, reusing each row's MemberViewHolder
 * through the view tag. setItems replaces the list and refreshes. getView then sets the row
 * background, selected mark, user name, keyword as HTML, read icon, delete button, read date and a
 * capped page badge. itemClickListener is attached only to the delete button, which carries its
 * query as tag.
 */
package com.telvetia.mt.ui.letter;

import app.letter.model.LetterPageQuery;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectableMemberAdapter extends BaseAdapter {

	private static final String TAG = "Y";
	private List<LetterPageQuery> items = new ArrayList<>();
	private View.OnClickListener itemClickListener = null;
	private Context context = null;
	private boolean selectMode = false;
	private boolean deleteMode = false;

	public SelectableMemberAdapter(Context context) {
		this.context = context;
	}

	@Override
	public LetterPageQuery getItem(int position) {
		return items.get(position);
	}

	public List<LetterPageQuery> getItems() { return items; }

	public boolean isSelectMode() { return selectMode; }

	public boolean isDeleteMode() { return deleteMode; }

	public void removeItem(LetterPageQuery entity) {

		if (items == null || entity == null) { return; }

		items.remove(entity);
		notifyDataSetChanged();
	}

	/**
	 * Matches on user.userName, not on a message id. Only the first match is removed, and a null
	 * argument is ignored.
	 */
	public void removeItemById(String messageId) {

		if (items == null || messageId == null) { return; }

		LetterPageQuery entity = null;
		for (LetterPageQuery item : items) {
			if (item.user.userName.equals(messageId)) {
			entity = item;
			break;
			}
		}

		if (entity != null) {
			items.remove(entity);
			notifyDataSetChanged();
		}
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setDeleteMode(boolean deleteMode) { this.deleteMode = deleteMode; }

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list appear on the next
	 * refresh.
	 */
	public void setItems(List<LetterPageQuery> items) { this.items = items; notifyDataSetChanged(); }

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {

		MemberViewHolder holder;
		// A recycled row already holds its holder in the tag; a new row is inflated and given one,
		// so findViewById runs only once per row.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.sub_row_letter_write_recipient, null, false);
			holder = new MemberViewHolder(itemView);
			itemView.setTag(holder);
		} else {
			holder = (MemberViewHolder) itemView.getTag();
		}

		// A pageSize of exactly 100 picks the receive-row selector below; any other value picks
		// the send-row one.
		LetterPageQuery query = getItem(position);

		// 배경 색상
		holder.root.setBackgroundResource((query.pageSize == 100) ? R.drawable.selector_letter_list_receive_row : R.drawable.selector_letter_list_send_row);

		// 선택 체크 아이콘
		holder.checkedIcon.setVisibility(query.user.isSelected ? View.VISIBLE : View.INVISIBLE);

		// 회원명
		holder.nameText.setText(query.user.userName);

		// 키워드
		if(!TextUtils.isEmpty(query.keyword)) {
			// Html.fromHtml renders markup in the keyword as styled text. An empty keyword clears
			// the field so a recycled row shows no old text.
			String keyword = query.keyword; //단어 테그 처리

			if (keyword != null && !TextUtils.isEmpty(keyword)) {
				holder.contentText.setText(Html.fromHtml(keyword));
			}
		}else{
			holder.contentText.setText("");
		}

		// 읽음 / 읽지 않음 아이콘
		holder.iconImage.setVisibility(query.user.isRead ? View.GONE : View.VISIBLE);

		// 삭제 버튼
		holder.actionButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
		// The tag is set even while the button is hidden, so itemClickListener can read the query
		// from whichever button is clicked.
		holder.actionButton.setTag(query);
		holder.actionButton.setOnClickListener(itemClickListener);

		// 날짜
		holder.dateText.setText(DateUtils.formatDisplayTimeLocalized("" + query.user.readDate, context.getResources().getString(R.string.timeformat_24hour), context.getResources().getString(R.string.date_format_2), context.getResources().getConfiguration().locale.getLanguage()));

		// 페이지 개수. 99를 넘으면 99로 표시
		if (query.page > 0) {
			// Pages above 99 show 99, so 150 shows "99" and 7 shows "7". Zero or less hides the
			// badge with INVISIBLE, which keeps its space in the row.
			holder.badgeText.setVisibility(View.VISIBLE);
			if (query.page > 99) {
				holder.badgeText.setText(String.valueOf(99));
			} else {
				holder.badgeText.setText(String.valueOf(query.page));
			}
		} else {
			holder.badgeText.setVisibility(View.INVISIBLE);
		}

		return itemView;
	}

	/**
	 * Holds one row's views and is stored as that row's tag; it is a plain class, not a
	 * RecyclerView holder.
	 */
	class MemberViewHolder {

		View root;

		View checkedIcon;
		ImageView iconImage;

		TextView nameText;
		TextView dateText;
		TextView contentText;
		TextView badgeText;

		RadioButton checkBox;
		Button actionButton;

		public MemberViewHolder(View view) {

			checkBox = view.findViewById(R.id.row_letter_checkbox);

			root = view.findViewById(R.id.row_letter_bg);

			checkedIcon = view.findViewById(R.id.row_letter_slected);

			iconImage = view.findViewById(R.id.row_letter_icon);

			nameText = view.findViewById(R.id.row_letter_title);
			dateText = view.findViewById(R.id.row_letter_date);
			contentText = view.findViewById(R.id.row_letter_content);

			badgeText = view.findViewById(R.id.row_letter_write_page);

			actionButton = view.findViewById(R.id.row_letter_button);
		}
	}
}
