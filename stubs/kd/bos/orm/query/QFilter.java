/*
 * Stand-in for the platform: a query condition with AND/OR nests, read left to right. It can test
 * a record: "=", "!=", "in", "not in"; a referenced record compares by its id, numbers by value.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Filters records in memory here, whereas the platform's QFilter builds a condition for a database
 * query.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("AND", filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("OR", filter));
        return this;
    }

    /** A copy of the nests, so that a nest can be removed while the copy is walked. */
    public List<QFilterNest> getNests(boolean deep) {
        return new ArrayList<>(nests);
    }

    public boolean test(DynamicObject record) {
        boolean result = compare(record.get(property));
        for (QFilterNest nest : nests) {
            result = "AND".equals(nest.op) ? result && nest.filter.test(record) : result || nest.filter.test(record);
        }
        return result;
    }

    private boolean compare(Object actual) {
        Object left = normalize(actual);
        switch (cp) {
            case "=":
                return left.equals(normalize(value));
            case "!=":
                return !left.equals(normalize(value));
            case "in":
                return values().contains(left);
            case "not in":
                return !values().contains(left);
            default:
                // Operators other than these four throw in this stub, unlike the platform's
                // QFilter, which also accepts comparisons such as ">" and "like".
                throw new UnsupportedOperationException(cp);
        }
    }

    private List<Object> values() {
        Collection<?> list = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return list.stream().map(QFilter::normalize).collect(Collectors.toList());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros();
        }
        return value == null || value == QEmptyValue.value ? "" : value.toString();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(nest -> text.append(' ').append(nest.op).append(" (").append(nest.filter).append(')'));
        return text.toString();
    }

    public class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }

        public void remove() {
            nests.remove(this);
        }
    }
}
