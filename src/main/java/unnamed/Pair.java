/*
 * Key and value pair of strings, read from a DataInput as two consecutive UTF strings. load
 * returns false on any read error, possibly after key has already been replaced.
 */
package unnamed;

import java.io.DataInput;

public final class Pair {

    private String key;
    private String value;

    public Pair() {
    }

    public Pair(String key, String value, int tag) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final boolean load(DataInput in) {
        try {
            key = in.readUTF();
            value = in.readUTF();
            return true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return false;
    }
}
