/* Stand-in for the platform: a toolbar; buttons inserted at run time are kept in order. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Toolbar extends Control {
    private final List<Map<String, Object>> items = new ArrayList<>();

    public Toolbar(String key) {
        super(key);
    }

    public void insertControls(int index, List<Map<String, Object>> controls) {
        items.addAll(Math.min(index, items.size()), controls);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
