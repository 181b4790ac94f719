/* Stand-in for the platform: a list is about to build its columns. */
package kd.bos.form.events;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs {
    private final IListColumn[] columns;

    public BeforeCreateListColumnsArgs(IListColumn... columns) {
        this.columns = columns;
    }

    public IListColumn getListColumn(String key) {
        for (IListColumn column : columns) {
            if (column.getListFieldKey().equals(key)) {
                return column;
            }
        }
        return null;
    }
}
