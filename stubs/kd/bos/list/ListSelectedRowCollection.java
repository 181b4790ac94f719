/* Stand-in for the platform: the primary keys of a list's selected rows. */
package kd.bos.list;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<Object> {
    public Object[] getPrimaryKeyValues() {
        return toArray();
    }
}
