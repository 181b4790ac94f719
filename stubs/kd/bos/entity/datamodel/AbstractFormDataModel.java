/*
 * Stand-in for the platform: holds a form's data entity and its entries. setValue raises
 * propertyChanged on the listeners only when the value really changes (not between beginInit and
 * endInit); deleteEntryRows raises beforeDeleteRow first and deletes nothing when it is cancelled.
 */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public abstract class AbstractFormDataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, String> entryOfField = new HashMap<>();
    private final List<IDataModelChangeListener> listeners = new ArrayList<>();
    private boolean dataChanged;
    private boolean initializing;

    protected AbstractFormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** Declares the fields that live in the rows of an entry rather than on the header. */
    public void putEntryFields(String entry, String... fields) {
        for (String field : fields) {
            entryOfField.put(field, entry);
        }
    }

    @Override
    public void addDataModelChangeListener(IDataModelChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        setValue(name, value, -1);
    }

    @Override
    public void setValue(String name, Object value, int row) {
        String entry = entryOfField.get(name);
        DynamicObject target = entry == null ? dataEntity : getEntryEntity(entry).get(row);
        Object old = target.get(name);
        if (Objects.equals(old, value)) {
            return;
        }
        target.set(name, value);
        if (!initializing) {
            dataChanged = true;
            ChangeData change = new ChangeData(row, target, value, old);
            PropertyChangedArgs args = new PropertyChangedArgs(() -> name, new ChangeData[]{change});
            listeners.forEach(listener -> listener.propertyChanged(args));
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entry) {
        return dataEntity.getDynamicObjectCollection(entry);
    }

    @Override
    public int createNewEntryRow(String entry) {
        // New rows here are bare records with no default field values, where the platform builds
        // each row from the entry's type.
        DynamicObjectCollection rows = getEntryEntity(entry);
        rows.add(new DynamicObject());
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryRows(String entry, int[] rows) {
        BeforeDeleteRowEventArgs args = new BeforeDeleteRowEventArgs(() -> entry, rows);
        // Only beforeDeleteRow is raised here; the platform also raises afterDeleteRow once the
        // rows are gone.
        listeners.forEach(listener -> listener.beforeDeleteRow(args));
        if (args.isCancel()) {
            return;
        }
        DynamicObjectCollection entryRows = getEntryEntity(entry);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entryRows.remove(sorted[i]);
        }
        dataChanged = true;
    }

    @Override
    public void batchCreateNewEntryRow(String entry, TableValueSetter setter) {
        for (Object[] values : setter.rows) {
            DynamicObject row = new DynamicObject();
            for (int i = 0; i < setter.fields.size(); i++) {
                row.set(setter.fields.get(i), values[i]);
            }
            getEntryEntity(entry).add(row);
        }
    }

    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }

    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }

    /** The stand-in keeps no client cache, so there is nothing to update. */
    @Override
    public void updateEntryCache(DynamicObjectCollection rows) {
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    @Override
    public boolean isDataChanged() {
        return dataChanged;
    }
}
