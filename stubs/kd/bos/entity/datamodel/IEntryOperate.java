/* Stand-in for the platform: row operations on a form's entries. */
package kd.bos.entity.datamodel;

public interface IEntryOperate {
    int createNewEntryRow(String entry);

    void deleteEntryRows(String entry, int[] rows);

    void batchCreateNewEntryRow(String entry, TableValueSetter setter);
}
