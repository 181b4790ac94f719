/*
 * Stand-in for the HR platform: an in-memory store per entity name. The host puts records in with
 * saveOne; queries apply QFilters and an order such as "a.b desc".
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Keeps records in a static map per entity name, not in the platform's database.
 */
public class HRBaseServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> STORE = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<String, DynamicObject> records() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public void saveOne(DynamicObject record) {
        records().put(String.valueOf(record.getPkValue()), record);
    }

    /** Empties every entity's store. */
    public static void clearAll() {
        STORE.clear();
    }

    public DynamicObject loadSingle(Object pk) {
        return records().get(String.valueOf(pk));
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return loadSingle(pk);
    }

    @SuppressWarnings("unchecked")
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> found = records().values().stream()
                .filter(record -> Stream.of(filters).allMatch(filter -> filter.test(record)));
        if (orderBy != null && !orderBy.isEmpty()) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<Comparable<Object>> byValue = Comparator.naturalOrder();
            if (order.length > 1 && "desc".equalsIgnoreCase(order[1])) {
                byValue = byValue.reversed();
            }
            found = found.sorted(Comparator.comparing(record -> (Comparable<Object>) record.get(order[0]),
                    Comparator.nullsLast(byValue)));
        }
        return found.toArray(DynamicObject[]::new);
    }
}
