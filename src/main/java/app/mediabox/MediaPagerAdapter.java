/*
 * Feeds a ViewPager with one fragment per AttachFile, built on demand from the items list with the
 * adapter's flags and listeners. Items are appended or prepended, or are removed with removeAt,
 * and each of these updates the page count and refreshes the pager. Because getItemPosition always
 * answers POSITION_NONE, every refresh drops and rebuilds the live fragments, so positions can
 * shift freely. updateItem swaps in an updated object without a refresh.
 */
package app.mediabox;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.mediabox.MediaItemFragment;
import com.telvetia.mt.ui.mediabox.component.ImageZoomHelper.MediaSelectionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are built from items, but the page count lives separately in count and changes only
 * through setCount and removeAt.
 */
public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = "b";

    private Context context;
    private List<AttachFile> items = null;
    private View.OnClickListener itemClickListener;

    /**
     * setCount ignores values below 1. removeAt sets count directly, so it can reach zero when
     * the list is emptied.
     */
    private int count;

    private boolean selectable = false;
    private boolean showDetails = true;

    private MediaSelectionHandler selectionListener;

    public MediaPagerAdapter(Context context, FragmentManager fm, boolean selectable, boolean showDetails) {
        super(fm);

        this.context = context;
        this.items = new ArrayList<AttachFile>();
        this.selectable = selectable;
        this.showDetails = showDetails;
    }

    @Override
    public Fragment getItem(int position) {
        // Listeners and flags are read when the fragment is built, so fragments that already exist
        // keep the values they got. The total passed in is the current count.
        return MediaItemFragment.newInstance(context, items.get(position), getCount(), this.selectable, this.showDetails, this.selectionListener, this.itemClickListener);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * Adding an empty list to an empty adapter calls setCount(0), which is ignored, so count stays
     * as it was.
     */
    public void addAll(List<AttachFile> items) {
        this.items.addAll(items);
        setCount(this.items.size());
    }

    /**
     * Prepends, so existing items move up by the inserted size. For example, with 3 items,
     * inserting 2 moves the old position 0 to 2.
     */
    public void insertAll(ArrayList<AttachFile> items) {
        this.items.addAll(0, items);
        setCount(this.items.size());
    }

    public AttachFile getItemAt(int position) {
        return this.items.get(position);
    }

    public ArrayList<AttachFile> getItems() {
        // The cast holds because items is only ever assigned an ArrayList. The live list is
        // returned, so edits made through it change the pages without updating count.
        return (ArrayList<AttachFile>) this.items;
    }

    public void removeAt(int position) {
        items.remove(position);
        this.count = items.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setOnItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Sets the page count and refreshes the adapter; values of zero or less are ignored.
     *
     * @param count 변경할 count 값
     */
    public void setCount(int count) {
        if (count > 0) {
            this.count = count;
            this.notifyDataSetChanged();
        }
    }

    public void setSelectionListener(MediaSelectionHandler listener) {
        this.selectionListener = listener;
    }

    /**
     * Finds the first stored item with the same tid and file path, updates the passed object, and
     * puts it in that slot. position starts at -1 and grows before each check, so it ends at the
     * index of the match: for [A, B, C] matching B it is 1. With no match nothing changes. No
     * refresh is sent, so a page already built keeps the old object.
     */
    public void updateItem(AttachFile mediaItem, boolean result, String cachedFile) {
        int position = -1;
        boolean found = false;
        for (AttachFile item : getItems()) {
            position++;
            if (item.getTid() == mediaItem.getTid() && item.getFilePath().equals(mediaItem.getFilePath())) {
                found = true;
                break;
            }
        }

        if (found) {
            mediaItem.setRequestUrl(result);
            // A null cachedFile keeps the passed object's file path.
            if (cachedFile != null) mediaItem.setFilePath(cachedFile);

            items.remove(position);
            items.add(position, mediaItem);
        }
    }

}
