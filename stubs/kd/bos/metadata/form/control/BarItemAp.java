/* Stand-in for the platform: the metadata of a toolbar button; createControl gives it as a map. */
package kd.bos.metadata.form.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class BarItemAp {
    private String key;
    private LocaleString name;
    private String operationKey;

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>();
        control.put("id", key);
        control.put("key", key);
        control.put("name", name == null ? null : name.getLocaleValue());
        control.put("operationKey", operationKey);
        return control;
    }
}
