/* Stand-in for the platform: field names and row values for a bulk entry insert. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableValueSetter {
    final List<String> fields;
    final List<Object[]> rows = new ArrayList<>();

    public TableValueSetter(String... fields) {
        this.fields = new ArrayList<>(Arrays.asList(fields));
    }

    public void addField(String name, Object... values) {
        fields.add(name);
    }

    public void addRow(Object... values) {
        rows.add(values);
    }
}
