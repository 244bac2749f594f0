// Stand-in for the U2Mv ERP client (the ERP host can't be had): one row of an order.
package ponderosa.u2mv.result;

import java.util.LinkedHashMap;
import java.util.Map;

public class RowResult {
    private final Map<String, Object> values;

    public RowResult(Map<String, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Object getValue(String name) {
        return values.get(name);
    }
}
