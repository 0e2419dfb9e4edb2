/*
 * Non-instantiable holder that re-exports the view_tree_lifecycle_owner view id from R as a nested
 * constant.
 */
package app.view.ids;

import com.telvetia.mt.R;

public final class ViewIds {

    private ViewIds() {

    }

    public static final class ViewTreeLifecycleIds {
        public static final int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;

        private ViewTreeLifecycleIds() {
        }
    }
}
