/*
 * Represents one organization row in the checkable tree, linked to its parent and children and
 * carrying the organization's data. Depth and view type are worked out from the parent chain, and
 * collapsing a node collapses its whole subtree. The class is Serializable so a list of nodes can
 * travel in an intent result.
 */
package com.calnonia.socialconnect.treeview;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeNode implements MultiItemEntity, Serializable {
    private final static String TAG = TreeNode.class.getSimpleName();
    private static final long serialVersionUID = 0L;
    private String name;
    private String id;
    private String parentId;
    private VirtualHomeInfo homeInfo = null;
    private TreeNode parent;
    private List<TreeNode> children = new ArrayList<>();
    private boolean isExpand;
    private boolean isChecked;
    /**
     * maxViewType caps the view type that this node reports to the adapter.
     */
    private int maxViewType, level;

    public TreeNode(String name, String id, String parentId, VirtualHomeInfo homeInfo, int maxViewType) {
        this.name = name;
        this.id = id;
        this.parentId = parentId;
        this.homeInfo = homeInfo;
        this.maxViewType = maxViewType;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getItemType() {
        // Leaves report -1. Other nodes report their depth capped at maxViewType; with a cap of 1,
        // a depth-3 node reports 1.
        if (isLeaf())
            return -1;
        int level = getLevel();
        if (level >= maxViewType) {
            return maxViewType;
        } else {
            return level;
        }
    }

    public int getLevel() {
        // Depth is counted by walking up the parent links: a root is 0, its child is 1, and so on.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public String getName() {
        return name;
    }

    public TreeNode getParent() {
        return parent;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isLeaf() {
        // A node is a leaf whenever its children list is null or empty.
        return children == null || children.size() == 0;
    }

    public boolean isParentExpand() {
        if (parent == null) {
            return false;
        }
        return parent.isExpand();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;

        // 如果折叠节点，下级节点全部折叠
        if (!isExpand) {
            // The cascade is recursive and reaches every descendant. Expanding leaves the
            // children's own flags unchanged.
            for (TreeNode node : children) {
                node.setExpand(false);
            }
        }
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Copies the name, the ids, the home info and the expand and checked flags. Parent stays unset
     * and children stay empty, so the copy starts as a root leaf until it is linked.
     */
    public TreeNode(TreeNode node, int maxViewType) {
        name = node.name;
        id = node.id;
        parentId = node.parentId;
        homeInfo = node.homeInfo;
        isExpand = node.isExpand;
        isChecked = node.isChecked;
        this.maxViewType = maxViewType;
    }

}
