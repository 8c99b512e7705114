package unnamed;

import java.io.DataInput;
import java.util.Vector;

/**
 * A tree node whose children are TreeNode, Item, or plain Object entries kept in read or insertion
 * order. Only the direct children of one level are loaded at a time.
 */
public final class TreeNode
{
    private String name;
    private String path;
    private boolean expanded = false; // is this node expanded?
    private TreeNode parent;
    private String icon = "tmp.png";
    private Vector children = new Vector(); // child nodes

    // private constructor
    private TreeNode(TreeNode parent, String name, String path) {
        this.name = name;
        this.parent = parent;
        this.path = path;
    }

    public TreeNode() {
    }

    /**
     * Set the name for this TreeNode
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Add a child to this node
     */
    public final void addChild(java.lang.Object child) {
        children.addElement(child);
    }

    public final int childCount() {
        return children.size();
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void clearChildren() {
        children.removeAllElements();
    }

    /**
     * Delete a specified child
     */
    public final void removeChild(int index) {
        children.removeElementAt(index);
    }

    /**
     * Get a specified child
     */
    public final java.lang.Object getChild(int index) {
        return children.elementAt(index);
    }

    /**
     * Get the name of this node
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the path that this TreeNode points at.  The path may be null.
     */
    public final String getPath() {
        return path;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Get the parent of this node.  May return null if there isn't one.
     */
    public final TreeNode getParent() {
        return parent;
    }

    /**
     * Read the expanded flag and the direct children of this node from a data input
     */
    public final boolean load(DataInput in) {
        // Children are cleared first, so a load that fails midway leaves only the children read
        // before the error.
        children.removeAllElements();
        try {
            expanded = in.readBoolean();
            // The count is a signed byte, so 0..127 children can be read. A stored byte of 0x80 or
            // more gives a negative count and no children are read.
            byte type, count = in.readByte(); // children count
            for (int i = 0; i < count; i++) {
                java.lang.Object node;
                // Type 31 is a sub node stored as path, name, icon in that order. Its own children
                // are not read here.
                if ((type = in.readByte()) == 31) { // sub node
                    String path = in.readUTF();
                    String text = in.readUTF();
                    String icon = in.readUTF();
                    node = new TreeNode(this, text, path);
                    // An empty icon string keeps the default icon.
                    if (icon != null && icon.length() > 0) {
                        ((TreeNode) node).icon = icon;
                    }
                } else if (type == 35) { // item
                    // Type 35 is an item with exactly one tag, followed by key and value.
                    String[] tags = new String[1];
                    tags[0] = in.readUTF();

                    String key = in.readUTF();
                    String value = in.readUTF();
                    node = new Item(tags, key, value);
                } else {
                    // Any other type reads no further bytes, so the next type byte is taken right
                    // after it.
                    node = new java.lang.Object(); // placeholder for unknown types
                }
                children.addElement(node);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Logical equality.  Return true if the objects are the same , except the
     * children
     */
     public final boolean equals(java.lang.Object object) {
        // Only name and path are compared. Children, icon, parent and expanded are ignored.
        if (object == null) return false;
        if (getClass() != object.getClass()) return false;

        TreeNode treeNode = (TreeNode) object;

        if (this.name == null ? treeNode.name != null : !this.name.equals(treeNode.name))
            return false;
        if (this.path == null ? treeNode.path != null : !this.path.equals(treeNode.path))
            return false;

        return true;
    }


     /**
      * Logical hashcode.
      */
     public final int hashCode() {
        // Requires a non-null, non-empty name, and a non-empty path when path is set. Example:
        // path "ab", name "x" gives 97*98 + 1 = 9507.
        int hash = 0;
        if (path != null) {
            hash += path.charAt(0) * path.charAt(path.length() - 1);
        } else {
            hash = name.charAt(0) * name.charAt(name.length() - 1);
        }
        hash += name.length();
        return hash;
    }
}
