/*
 * Splits one EmoticonGroup into ViewPager pages, each page a GridView backed by an
 * EmoticonGridAdapter. The constructor fixes the items per page, a divisor used for the column
 * counts and the pixel cell heights, using smaller values when compact is set. getCount recomputes
 * pageCount and, for RECORD groups, the per-page type list pages. instantiateItem reads both, so
 * it relies on getCount having run since the items last changed.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPagerAdapter extends PagerAdapter {

    private static final String TAG = "b";
    private final Activity activity;
    /**
     * The activity's base context, used for dp conversion and handed to the grid adapters; the
     * page layouts themselves are inflated through the activity's inflater.
     */
    private Context context;
    private EmoticonGroup group;
    private List<Emoticon> items;
    private final int width;
    private EmoticonGridAdapter.EmoticonSelectListener listener;
    private int pageCount = 0;
    private ArrayList<EmoticonType> pages;
    private final boolean compact;
    private int stickerPerPage;
    private int emoticonPerPage;
    private int messagePerPage;
    private int stickerColumns;
    private int emoticonColumns;
    private int messageColumns;
    private final int stickerWidth;
    private final int emoticonWidth;
    private final int messageWidth;

    public EmoticonPagerAdapter(Activity activity,
                                EmoticonGroup group,
                                int width,
                                boolean compact,
                                EmoticonGridAdapter.EmoticonSelectListener listener) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.group = group;
        this.items = group.getItems();
        this.width = width;
        this.compact = compact;
        this.listener = listener;

        stickerPerPage = 8;
        emoticonPerPage = 17;
        messagePerPage = 6;

        stickerColumns = 2;
        emoticonColumns = 3;
        messageColumns = 3;

        if (compact) {
            stickerPerPage = 6;
            emoticonPerPage = 16;
            messagePerPage = 6;
            stickerColumns = 1;
            emoticonColumns = 2;
            messageColumns = 2;
        }

        // A fixed dp margin is taken off the total width and the rest is divided by the divisor.
        // For example, with a width of 1080 and dpToPx(83) giving 249, stickerWidth is (1080 -
        // 249) / 2 = 415 px. These values become cell heights in the grid adapter.
        stickerWidth = (width - KeyboardUtils.dpToPx(context, 83)) / stickerColumns;
        emoticonWidth = (width - KeyboardUtils.dpToPx(context, 90)) / emoticonColumns;
        messageWidth = (width - KeyboardUtils.dpToPx(context, 90)) / messageColumns;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // Reset on every call so a shrunk list gets a fresh count; a null or empty list gives 0
        // pages.
        pageCount = 0;

        if (items != null && items.size() > 0) {
            if (group.getType() == EmoticonType.RECORD) {
                EmoticonType type = null;
                pages = new ArrayList<>();

                // One page per run of consecutive items that share a type: the types E, E, S, E
                // give pages [E, S, E] and a count of 3.
                for (Emoticon emoticon : items) {
                    if (type != null && emoticon.getType() == type) continue;

                    pageCount++;
                    pages.add(emoticon.getType());
                    type = emoticon.getType();
                }
            } else {
                int itemsPerPage = stickerPerPage;

                if (group.getType() == EmoticonType.EMOTICON) {
                    itemsPerPage = emoticonPerPage;
                } else if (group.getType() == EmoticonType.MESSAGE) {
                    itemsPerPage = messagePerPage;
                }

                // Other groups are split evenly, with a partial last page; for example, 40
                // emoticons at 17 per page give ceil(2.35) = 3 pages.
                pageCount = (int) Math.ceil((double) items.size() / itemsPerPage);
            }
        }

        return pageCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.dialog_emoticon_box_item, null);
        List<Emoticon> pageItems = new ArrayList<>();
        int start, end;

        GridView grid = layout.findViewById(R.id.emoticon_grid);

        if (group.getType() == EmoticonType.EMOTICON) {
            // The page takes the slice from position * perPage up to the next page's start, stops
            // at the end of the list and skips null entries.
            start = position * emoticonPerPage;
            end = start + emoticonPerPage;

            for (int i = start; i < end; i++) {
                if (i >= items.size()) break;
                if (items.get(i) != null) {
                    pageItems.add(items.get(i));
                }
            }
            pageItems.add(Emoticon.defaultEmoticon());
            // The appended default cell is counted here: (17 + 1) / 3 = 6 columns, or (16 + 1) / 2
            // = 8 in compact mode.
            grid.setNumColumns((emoticonPerPage + 1) / emoticonColumns);
        } else if (group.getType() == EmoticonType.STICKER) {
            start = position * stickerPerPage;
            end = start + stickerPerPage;

            for (int i = start; i < end; i++) {
                if (i >= items.size()) break;
                if (items.get(i) != null) pageItems.add(items.get(i));
            }
            // 8 / 2 = 4 columns, or 6 / 1 = 6 in compact mode; message pages below get 6 / 3 = 2,
            // or 6 / 2 = 3.
            grid.setNumColumns(stickerPerPage / stickerColumns);
        } else if (group.getType() == EmoticonType.MESSAGE) {
            start = position * messagePerPage;
            end = start + messagePerPage;

            for (int i = start; i < end; i++) {
                if (i >= items.size()) break;
                if (items.get(i) != null) {
                    pageItems.add(items.get(i));
                }
            }
            grid.setNumColumns(messagePerPage / messageColumns);
        } else {
            // With several pages, a page takes every item whose type matches pages at this
            // position, across the whole list rather than only the run that created the page.
            if (pageCount != 0) {
                if (pageCount == 1) {
                    pageItems.addAll(items);
                } else {
                    for (Emoticon item : items) {
                        if (pages.get(position) == item.getType()) {
                            pageItems.add(item);
                        }
                    }
                }

                // The first item's type picks the column count, for example 17 / 3 = 5 for
                // emoticons, without the extra-cell adjustment used by EMOTICON groups.
                if (pageItems.get(0).getType() == EmoticonType.EMOTICON) {
                    grid.setNumColumns(emoticonPerPage / emoticonColumns);
                } else if (pageItems.get(0).getType() == EmoticonType.MESSAGE) {
                    grid.setNumColumns(messagePerPage / messageColumns);
                } else {
                    grid.setNumColumns(stickerPerPage / stickerColumns);
                }

                if (pageItems.size() > 0) {
                    if (pageItems.get(0).getType() == EmoticonType.EMOTICON) {
                        // Emoticon pages keep at most perPage - 1 items. Adding through the
                        // subList view inserts the default cell right after the kept items, so the
                        // page holds perPage cells.
                        if (pageItems.size() > emoticonPerPage - 1) {
                            pageItems = pageItems.subList(0, emoticonPerPage - 1);
                        }
                        pageItems.add(Emoticon.defaultEmoticon());
                    }

                    if (pageItems.get(0).getType() == EmoticonType.STICKER) {
                        if (pageItems.size() > stickerPerPage) {
                            pageItems = pageItems.subList(0, stickerPerPage);
                        }
                    }
                }
            }
        }

        EmoticonGridAdapter adapter =
                new EmoticonGridAdapter(context, group, pageItems, stickerWidth, emoticonWidth,
                        messageWidth, listener);

        // An empty StateListDrawable draws nothing, so tapped cells show no selector highlight.
        grid.setSelector(new StateListDrawable());
        grid.setAdapter(adapter);
        ((ViewPager) container).addView(layout);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key, so an identity check is
        // enough.
        return view == object;
    }
}
