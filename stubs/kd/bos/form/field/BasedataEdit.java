/*
 * Stand-in for the platform: a base-data field. click() builds the lookup list, raises
 * beforeF7Select on the listeners, takes their custom filters into the lookup and shows it.
 */
package kd.bos.form.field;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends FieldEdit {
    private final Set<BeforeF7SelectListener> listeners = new LinkedHashSet<>();
    private final String lookupFormId;
    private boolean multipleSelect;

    public BasedataEdit(String key, String lookupFormId) {
        super(key);
        this.lookupFormId = lookupFormId;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public void setF7MultipleSelect(Boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public void click() {
        ListShowParameter lookup = new ListShowParameter();
        lookup.setFormId("bos_listf7");
        lookup.setBillFormId(lookupFormId);
        lookup.setLookUp(true);
        lookup.setMultiSelect(multipleSelect);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, lookup);
        listeners.forEach(listener -> listener.beforeF7Select(event));
        lookup.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
        getView().showForm(lookup);
    }
}
