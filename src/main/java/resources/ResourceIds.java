/*
 * Non-instantiable holder that re-exports one generated view id as a static int constant.
 */
package resources;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int view_tree_disjoint_parent = R.id.view_tree_disjoint_parent;
    }
}
