// Stand-in for the U2Mv ERP client (the ERP host can't be had): an order as returned by a
// request, its header fields and its rows.
package ponderosa.u2mv.result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeaderDetailResult {
    private final Map<String, Object> header;
    private final List<RowResult> rows = new ArrayList<>();

    public HeaderDetailResult(Map<String, Object> header, List<Map<String, Object>> rows) {
        this.header = new LinkedHashMap<>(header);
        for (Map<String, Object> row : rows) {
            this.rows.add(new RowResult(row));
        }
    }

    public String getHeaderString(String name) {
        Object value = header.get(name);
        return value == null ? null : value.toString();
    }

    public int getHeaderInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(String.valueOf(header.get(name)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int totalRows() {
        return rows.size();
    }

    public RowResult getRowResult(int index) {
        return rows.get(index);
    }
}
