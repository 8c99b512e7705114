/*
 * Parses a list of keyed entries from a DataInput into a Vector of Item objects. A header of names
 * fixes how many tags each entry carries. load must run before getNames or getChild return
 * anything useful. Each call replaces names but appends to the existing children.
 */
package unnamed;

import java.io.DataInput;
import java.util.Vector;

public final class NodeList {
    private Vector children = new Vector();
    private String [] names;

    public NodeList() {
    }

    public final Vector getChildren() {
        return children;
    }

    public final Item getChild(int i) {
        return (Item) children.elementAt(i);
    }

    public final String[] getNames() {
        return names;
    }

    public final boolean load(DataInput in) {
        java.lang.Object node;
        String[] tags;
        String key;
        String value;
        byte count;
        try {
            int type;
            // header fields, not used
            in.readBoolean();
            in.readUTF();
            in.readUTF();
            // Counts are signed bytes, so a count above 127 reads as negative. The names array
            // then throws and load returns false.
            count = in.readByte();
            names = new String[count];
            for (int j = 0; j < count; ++j) {
                names[j] = in.readUTF();
            }
            count = in.readByte();
            for (int i = 0; i < count; i++) {
                node = null;
                // Example: with 2 names in the header, every item reads its key, its value and
                // then exactly 2 tag strings.
                tags = new String[names.length];
                // Any other type byte reads nothing further and stores null, so getChild returns
                // null for that slot.
                if ((type = in.readByte()) == 0x23) { // item
                    key = in.readUTF();
                    value = in.readUTF();
                    for (int j = 0; j < names.length; ++j) {
                        tags[j] = in.readUTF();
                    }
                    node = new Item(tags,key, value);
                }
                children.addElement(node);
            }
         System.out.println("children size:" +children.size());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
