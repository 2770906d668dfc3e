// Stand-in for Realm's io.realm.RealmQuery: conditions on the model's field names (read by reflection), joined by AND
// and split by or(), with an optional stable sort on one field.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Field names are looked up on the model class alone. A dotted path names no field here and throws
 * IllegalArgumentException, in conditions and in sort alike, whereas Realm follows such a path
 * through linked objects.
 */
public class RealmQuery<E extends RealmObject> {
    final RealmStore store;
    private final Class<E> clazz;
    // Any one of these groups must match; within a group, every condition.
    private final List<List<Condition>> groups = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        if (casing == Case.INSENSITIVE) {
            String lower = value.toLowerCase(Locale.ROOT);
            return add(field, v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(lower));
        }
        return add(field, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = RealmStore.field(clazz, field);
        sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * This runs on whatever thread calls it. Realm instead throws IllegalStateException when a
     * query is used from a thread other than the one its Realm was opened on.
     */
    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : store.rows(clazz)) {
            if (matches(row)) {
                rows.add(clazz.cast(row));
            }
        }
        if (sortField != null) {
            Collections.sort(rows, (a, b) -> {
                int c = compare(RealmStore.value(a, sortField), RealmStore.value(b, sortField));
                return sortOrder == Sort.ASCENDING ? c : -c;
            });
        }
        return Collections.unmodifiableList(rows);
    }

    private boolean matches(RealmObject row) {
        for (List<Condition> group : groups) {
            boolean all = true;
            for (Condition c : group) {
                if (!c.test(RealmStore.value(row, c.field))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private RealmQuery<E> add(String field, Test test) {
        groups.get(groups.size() - 1).add(new Condition(RealmStore.field(clazz, field), test));
        return this;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return stored == null ? value == null : stored.equals(value);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private interface Test {
        boolean test(Object value);
    }

    private static final class Condition {
        final Field field;
        final Test test;

        Condition(Field field, Test test) {
            this.field = field;
            this.test = test;
        }

        boolean test(Object value) {
            return test.test(value);
        }
    }
}
