// Stand-in for the U2Mv ERP client (the ERP host can't be had): serves LOCK_ORDER, UPDATE_ORDER
// and UNLOCK_ORDER on an in-memory store that keeps the header fields and order rows it is given.
// An order it has not seen yet is created empty, at generation 0, when it is locked.
package ponderosa.u2mv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import ponderosa.u2mv.result.HeaderDetailResult;

public class Connection {

    private static class Order {
        final Map<String, Object> header = new LinkedHashMap<>();
        final List<Map<String, Object>> rows = new ArrayList<>();
        String lockedBy;
    }

    private static final Map<String, Order> ORDERS = new HashMap<>();

    Connection() {
    }

    /** LOCK_ORDER: Order_No and Session_ID; refused when another session holds the lock. */
    public HeaderDetailResult requestHeaderDetail(String op, Map<String, Object> request) throws Contingency {
        expect("LOCK_ORDER", op);
        synchronized (ORDERS) {
            String orderNo = String.valueOf(request.get("Order_No"));
            Order order = ORDERS.computeIfAbsent(orderNo, no -> new Order());
            order.header.putIfAbsent("Order_No", orderNo);
            order.header.putIfAbsent("Generation", 0);
            String session = String.valueOf(request.get("Session_ID"));
            if (order.lockedBy != null && !order.lockedBy.equals(session)) {
                throw new Contingency("LOCKED", "Order " + orderNo + " is locked by another session");
            }
            order.lockedBy = session;
            return new HeaderDetailResult(order.header, order.rows);
        }
    }

    /**
     * UPDATE_ORDER: needs the lock and the order's current Generation, which it then raises by one.
     * The header fields are stored; a row with Delete is removed, a row with a known Line_Item_ID
     * is updated, any other row is added. The lock is released unless Retain_Lock is true.
     */
    public HeaderDetailResult submitHeaderDetail(String op, Map<String, Object> header, List<Map<String, Object>> detail)
            throws Contingency {
        expect("UPDATE_ORDER", op);
        synchronized (ORDERS) {
            Order order = locked(header);
            int generation = ((Number) order.header.get("Generation")).intValue();
            if (!String.valueOf(generation).equals(String.valueOf(header.get("Generation")))) {
                throw new Contingency("GENERATION", "Order " + header.get("Order_No") + " has changed since it was read");
            }
            order.header.putAll(header);
            order.header.remove("Session_ID");
            order.header.remove("Retain_Lock");
            order.header.put("Generation", generation + 1);
            for (Map<String, Object> line : detail) {
                Map<String, Object> row = null;
                for (Map<String, Object> r : order.rows) {
                    if (String.valueOf(r.get("Line_Item_ID")).equals(String.valueOf(line.get("Line_Item_ID")))) {
                        row = r;
                    }
                }
                if (Boolean.TRUE.equals(line.get("Delete"))) {
                    order.rows.remove(row);
                } else if (row != null) {
                    row.putAll(line);
                } else {
                    row = new LinkedHashMap<>(line);
                    if (row.get("Line_Item_ID") == null) {
                        int id = order.rows.size() + 1;
                        while (lineIds(order).contains(String.valueOf(id))) {
                            id++;
                        }
                        row.put("Line_Item_ID", String.valueOf(id));
                    }
                    order.rows.add(row);
                }
            }
            if (!Boolean.TRUE.equals(header.get("Retain_Lock"))) {
                order.lockedBy = null;
            }
            return new HeaderDetailResult(order.header, order.rows);
        }
    }

    /** UNLOCK_ORDER: Order_No and Session_ID; NO_LOCK when that session holds no lock on it. */
    public void sendRequest(String op, Map<String, Object> request) throws Contingency {
        expect("UNLOCK_ORDER", op);
        synchronized (ORDERS) {
            locked(request).lockedBy = null;
        }
    }

    public void close() {
    }

    private static void expect(String served, String op) throws Contingency {
        if (!served.equals(op)) {
            throw new Contingency("UNKNOWN_REQUEST", "This call does not serve " + op);
        }
    }

    private static Order locked(Map<String, Object> request) throws Contingency {
        Order order = ORDERS.get(String.valueOf(request.get("Order_No")));
        if (order == null || order.lockedBy == null || !order.lockedBy.equals(String.valueOf(request.get("Session_ID")))) {
            throw new Contingency("NO_LOCK", "Order " + request.get("Order_No") + " is not locked by this session");
        }
        return order;
    }

    private static List<String> lineIds(Order order) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> r : order.rows) {
            ids.add(String.valueOf(r.get("Line_Item_ID")));
        }
        return ids;
    }
}
