// Stand-in of the HR base platform's class, for running this project here: not the platform itself.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Reads and saves the records of one entity. The platform's database is an in-memory store here,
 * which the platform's part fills.
 */
public class HRBaseServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    private final String entityNumber;

    public HRBaseServiceHelper(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    /**
     * Empties the store.
     */
    public static void clear() {
        STORE.clear();
    }

    public void save(DynamicObject... records) {
        STORE.computeIfAbsent(entityNumber, key -> new ArrayList<>()).addAll(Arrays.asList(records));
    }

    /**
     * The records that match every filter.
     */
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return STORE.getOrDefault(entityNumber, List.of()).stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .toArray(DynamicObject[]::new);
    }
}
