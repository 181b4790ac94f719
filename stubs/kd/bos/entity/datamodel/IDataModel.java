/* Stand-in for the platform: a form's data model. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Declares only a small part of the platform interface's methods.
 */
public interface IDataModel extends IEntryOperate {
    Object getValue(String name);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String entry);

    void updateEntryCache(DynamicObjectCollection rows);

    void setDataChanged(boolean changed);

    boolean isDataChanged();

    void addDataModelChangeListener(IDataModelChangeListener listener);
}
