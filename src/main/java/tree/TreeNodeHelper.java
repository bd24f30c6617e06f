package tree;

import com.calnonia.socialconnect.treeview.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the display order of the organisation tree: links nodes to their parents through
 * parentId, then lists them parent first, children after (depth first).
 */
public class TreeNodeHelper {

    /**
     * Returns the nodes in tree order; nodes above defaultExpandLevel are expanded.
     */
    public static List<TreeNode> flattenNodes(List<TreeNode> nodes, int defaultExpandLevel) {
        for (TreeNode node : nodes) {
            node.setChildren(new ArrayList<TreeNode>());
            node.setParent(null);
        }
        for (TreeNode node : nodes) {
            for (TreeNode other : nodes) {
                if (other != node && node.getId().equals(other.getParentId())) {
                    node.getChildren().add(other);
                    other.setParent(node);
                }
            }
        }
        List<TreeNode> result = new ArrayList<TreeNode>();
        for (TreeNode node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    private static void addNode(List<TreeNode> result, TreeNode node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (TreeNode child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    /** Stores each node's depth (0 for a root) in its level. */
    public static void updateLevels(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            node.setLevel(node.getLevel());
        }
    }
}
