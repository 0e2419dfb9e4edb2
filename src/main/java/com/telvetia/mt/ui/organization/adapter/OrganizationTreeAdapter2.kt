/*
 * Shows a tree of OrgMember entries as a depth-indented RecyclerView list in which groups expand
 * and collapse and rows can optionally be checked. Each OrganizationNode wraps one OrgMember with
 * a parent link and a checked flag, and bindItem draws both group and child rows from that node. A
 * checkbox change goes through setNodeChecked. In multi-select mode it pushes the state down to
 * selectable descendants and up through parents, then passes every checked non-group member to
 * checkChangeListener. applyCheckable and setItemChecked let callers switch check mode and
 * preselect members, and every tree walk starts from itemList as the roots.
 */
package com.telvetia.mt.ui.organization.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.CheckableItemViewBinding
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.utils.widget.depthlist.DepthListAdapter
import com.telvetia.mt.utils.widget.depthlist.TreeItem
import util.DpUtil
import app.preferences.PreferenceStore

class OrganizationTreeAdapter2(
    context: Context,
    private val singleSelect: Boolean,
    private val itemClickListener: (OrgMember) -> Unit,
    private val checkChangeListener: (List<OrgMember>) -> Unit
) : DepthListAdapter<OrganizationViewHolder, OrganizationViewHolder, OrganizationNode, OrganizationNode>(context) {

    /**
     * Decides whether checkboxes are shown and whether divider taps toggle them, and only
     * applyCheckable changes it.
     */
    var isCheckable = false
        private set
    init {
        // A tapped group with no children is forced collapsed and a toast is shown, and in every
        // case the group's position in itemList is then passed to r.
        setListener { node ->
            if (node.isGroup) {
                if (node.childItem.isEmpty()) {
                    node.isExpanded = false
                    Toast.makeText(context, context.getString(R.string.alert_no_member), Toast.LENGTH_SHORT).show()
                }
                r(getItemPosition(node, itemList))
            }
        }
    }
    /**
     * The current user's row is matched by id against this value so it gets its own icon whatever
     * its status.
     */
    private val myId = PreferenceStore.getInstance(context).userIdnfr

    /**
     * item.type 1 is passed to TreeItem, and bindItem draws such nodes as groups with plus and
     * minus icons.
     */
    inner class OrganizationNode(
        val item: OrgMember,
        val parent: OrganizationNode?,
        private val selectable: Boolean = true,
        var checked: Boolean = false
    ) : TreeItem<OrganizationNode>(item.type == 1) {
        /**
         * Members (type 0) follow the selectable flag alone, while any other type also needs
         * groupTotal > 0, so a group with groupTotal 0 has a disabled checkbox even when
         * selectable is true.
         */
        val isSelectable get() = if (item.type == 0) selectable else item.groupTotal > 0 && selectable
    }

    /**
     * The walk descends into every child group, even unselectable ones, so selectable
     * grandchildren under a disabled group still change.
     */
    private fun setChildrenChecked(checked: Boolean, node: OrganizationNode) {
        node.childItem.forEach {
            if (it.isSelectable) {
                it.checked = checked
            }
            if (it.isGroup) setChildrenChecked(checked, it)
        }
    }

    /**
     * A null node means start from every root, and nodes are cleared whether or not they are
     * selectable.
     */
    private fun uncheckItems(node: OrganizationNode? = null) {
        if (node == null) {
            itemList.forEach { uncheckItems(it) }
        } else {
            node.checked = false
            if (node.isGroup) {
                node.childItem.forEach {
                    uncheckItems(it)
                }
            }
        }
    }

    inner class OrganizationViewHolder(val binding: CheckableItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    private fun bindItem(binding: CheckableItemViewBinding, node: OrganizationNode, depth: Int) {
        val item = node.item

        val imageRes = binding.imageRight
        val labelRes = binding.textLabel
        val division = binding.viewDivider

        binding.imageLeft.visibility = View.GONE
        /**
         * Groups show their name with the member count, for example "Sales(12)".
         */
        labelRes.text = if (item.type == 0) item.formatDisplayName(false) else "${item.name}(${item.groupTotal})"

        /**
         * The divider's tag is parsed as a dp step per depth level, so with a tag of 20 a row at
         * depth 2 gets 20*2+15 = 55 dp.
         */
        division.layoutParams.width = DpUtil.dpToPx(context, division.tag.toString().toInt() * depth + 15)

        if (item.type == 1) {
            imageRes.setBackgroundResource(
                if (node.isExpanded) {
                    R.drawable.svg_org_minus
                } else {
                    R.drawable.svg_org_plus
                }
            )
        } else {
            // imageLeft was hidden above because views are recycled, and only a member with pcStat
            // 2 shows it again.
            if (item.pcStat == 2) binding.imageLeft.visibility = View.VISIBLE

            // moStat 1 selects the "_one" icon variants, the current user's row always uses
            // svg_org_item, and unknown pcStat values fall back to gray.
            imageRes.setBackgroundResource(
                if (item.moStat != 1) {
                    if (item.id == myId) {
                        R.drawable.svg_org_item
                    } else {
                        when (item.pcStat) {
                            1 -> R.drawable.svg_item_green
                            2 -> R.drawable.svg_item_orange
                            3 -> R.drawable.svg_item_red
                            4 -> R.drawable.svg_item_purple
                            else -> R.drawable.svg_item_gray
                        }
                    }
                } else {
                    if (item.id == myId) {
                        R.drawable.svg_org_item
                    } else {
                        when (item.pcStat) {
                            1 -> R.drawable.svg_item_green_one
                            2 -> R.drawable.svg_item_orange_one
                            3 -> R.drawable.svg_item_red_one
                            4 -> R.drawable.svg_item_purple_one
                            else -> R.drawable.svg_item_gray_one
                        }
                    }
                }
            )
            binding.root.setOnClickListener { itemClickListener(item) }
        }

        /**
         * The old listener is removed before isChecked is restored, otherwise the recycled view
         * would call setNodeChecked for a node the user never touched.
         */
        binding.checkBox.setOnCheckedChangeListener(null)
        binding.checkBox.visibility = if (isCheckable) View.VISIBLE else View.GONE
        binding.checkBox.isChecked = node.checked
        binding.checkBox.isEnabled = node.isSelectable
        if (node.isSelectable) {
            // Only selectable nodes get a listener, which matches the disabled state set above.
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                setNodeChecked(node, isChecked)
            }
        }

        /**
         * Toggling the checkbox here fires the listener above, so a divider tap goes through
         * setNodeChecked like a direct checkbox tap.
         */
        binding.viewDivider.setOnClickListener {
            if (isCheckable && node.isSelectable) {
                binding.checkBox.isChecked = !binding.checkBox.isChecked
            }
        }
    }

    // A parent becomes checked once none of its selectable children is unchecked; unchecking always propagates upward.
    private fun updateParentCheck(checked: Boolean, node: OrganizationNode) {
        val parent = node.parent ?: return
        if (checked) {
            // For example, if a parent has a checked selectable child and an unchecked
            // unselectable one, find returns null and the parent becomes checked.
            if (parent.childItem.find { it.isSelectable && !it.checked } == null) {
                parent.checked = true
                updateParentCheck(true, parent)
            }
        } else {
            parent.checked = false
            updateParentCheck(false, parent)
        }
    }

    private fun setNodeChecked(node: OrganizationNode, isChecked: Boolean) {
        // In single-select mode everything is cleared first and nothing propagates to children or
        // parents, so at most this one node stays checked.
        if (singleSelect) {
            uncheckItems()
        }

        node.checked = isChecked
        if (!singleSelect) {
            setChildrenChecked(isChecked, node)
            updateParentCheck(isChecked, node)
        }

        // Group nodes are never collected, so the listener only ever receives members.
        val checkedItems = collectCheckedItems(mutableListOf())
        checkChangeListener(checkedItems.map { it.item })

        q()
    }

    /**
     * Only non-group nodes match, by id, in depth-first order, and the first hit is returned, or
     * null if there is none.
     */
    private fun findItem(item: OrgMember, node: OrganizationNode? = null): OrganizationNode? {
        if (node == null) {
            itemList.forEach {
                if (!it.isGroup && it.item.id == item.id) return it
                else {
                    val result = findItem(item, it)
                    if (result != null) return result
                }
            }
        } else {
            if (node.item.id == 1002108) {
                AppLogger.error("??", "19")
            }
            if (!node.isGroup && node.item.id == item.id) return node
            if (node.isGroup) {
                node.childItem.forEach {
                    val result = findItem(item, it)
                    if (result != null) return result
                }
            }
        }

        return null
    }

    /**
     * Groups and members both match by id, so the callback can run for several nodes if an id
     * appears more than once in the tree.
     */
    private fun forEachMatching(
        node: OrganizationNode,
        items: List<OrgMember>,
        callback: (OrganizationNode) -> Unit
    ) {
        if (items.find { it.id == node.item.id } != null) {
            callback(node)
        }

        if (node.isGroup) {
            node.childItem.forEach {
                forEachMatching(it, items, callback)
            }
        }
    }

    /**
     * The same list is threaded through the recursion and returned, and a null node means the walk
     * starts at the roots.
     */
    private fun collectCheckedItems(
        list: MutableList<OrganizationNode>,
        node: OrganizationNode? = null
    ): MutableList<OrganizationNode> {
        if (node == null) {
            for (i in itemList) {
                if (!i.isGroup && i.checked) list.add(i)
                if (i.isGroup) {
                    collectCheckedItems(list, i)
                }
            }
        } else {
            if (!node.isGroup && node.checked) {
                list.add(node)
            }

            if (node.isGroup) {
                node.childItem.forEach {
                    collectCheckedItems(list, it)
                }
            }
        }

        return list
    }

    override fun bindChild(holder: OrganizationViewHolder?, node: OrganizationNode?, depth: Int, groupPosition: Int, childPosition: Int) {
        // The holder and node are asserted non-null, so a null from the base adapter throws here.
        bindItem(holder!!.binding, node!!, depth)
    }

    override fun createChildHolder(group: ViewGroup?): OrganizationViewHolder {
        return OrganizationViewHolder(CheckableItemViewBinding.inflate(LayoutInflater.from(context)))
    }

    override fun createHeaderHolder(header: View?): OrganizationViewHolder {
        return OrganizationViewHolder(CheckableItemViewBinding.bind(header!!))
    }

    override fun getHeaderLayoutId(position: Int): Int = -1

    override fun createGroupHolder(group: ViewGroup?): OrganizationViewHolder {
        return OrganizationViewHolder(CheckableItemViewBinding.inflate(LayoutInflater.from(context)))
    }

    override fun bindGroup(holder: OrganizationViewHolder?, node: OrganizationNode?, depth: Int, position: Int) {
        bindItem(holder!!.binding, node!!, depth)
    }

    /**
     * The return value tells whether the member was found. In single-select mode the clear happens
     * before the search, so a miss leaves every row unchecked without notifying the listener.
     */
    fun setItemChecked(item: OrgMember, checked: Boolean) : Boolean {
        if (singleSelect) {
            uncheckItems()
        }

        val node = findItem(item)
        if (node != null) {
            setNodeChecked(node, checked)
        }

        return node != null
    }

    @SuppressLint("NotifyDataSetChanged")
    fun applyCheckable(checkable: Boolean, checkedList: List<OrgMember>? = null) {
        isCheckable = checkable

        // Turning check mode off clears every node. Turning it on without a list keeps the current
        // checks.
        if (!checkable || checkedList == null) {
            if (!checkable) {
                uncheckItems()
            }
        } else {
            if (singleSelect) {
                uncheckItems()
                if (checkedList.isNotEmpty()) {
                    // Only the first entry is used here, and its ancestors are updated but its
                    // children are not.
                    findItem(checkedList[0])?.let { node ->
                        node.checked = true
                        updateParentCheck(true, node)
                    }
                }
            } else {
                // Each matching node and its ancestors are checked, but setChildrenChecked is not
                // called, so descendants of a matched group keep their state.
                itemList.forEach { node ->
                    forEachMatching(node, checkedList) {
                        it.checked = true
                        updateParentCheck(true, it)
                    }
                }
            }
        }
        // The listener is called even when nothing changed, so callers always receive the current
        // selection after this call.
        val checkedItems = collectCheckedItems(mutableListOf())
        checkChangeListener(checkedItems.map { it.item })

        q()
    }
}
