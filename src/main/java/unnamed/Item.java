/*
 * Holds one entry's key, value and tag array for the loaders in this package; getTags returns the
 * stored array itself, so changes to it are shared.
 */
package unnamed;

public final class Item {
    private String key;
    private String value;
    private String[] tags;
    Item(String[] tags, String key, String value)
	{
        this.tags = tags;
        this.key = key;
        this.value = value;
    }
    public final String getKey()
	{
        return key;
    }

    public final String getValue()
	{
        return value;
    }
    public final String[] getTags()
	{
        return tags;
    }
    
}
