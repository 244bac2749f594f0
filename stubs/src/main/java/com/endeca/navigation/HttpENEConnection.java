// Stand-in for the Endeca navigation client (search host that can't be had): instead of asking an
// MDEX engine over HTTP, it answers each query from the small record set and dimension tree below.
package com.endeca.navigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpENEConnection implements ENEConnection {

    /** The dimension tree: id, parent id (0 for the root of a dimension), name. */
    private static final String[][] DIM_VALS = {
        {"1", "0", "Category"},
        {"10", "1", "Electrical"}, {"101", "10", "Wire"}, {"102", "10", "Conduit"},
        {"20", "1", "Plumbing"}, {"201", "20", "Pipe"}, {"202", "20", "Valves"},
        {"2", "0", "Manufacturer"}, {"30", "2", "Acme"}, {"31", "2", "Globex"},
    };
    /** The records: spec, their dimension values (one per dimension), then property names and values. */
    private static final String[][] RECORDS = {
        {"1001", "101 30", "P_Name", "Copper Wire 12 AWG", "p_avail", "40", "p_buyline", "ACME"},
        {"1002", "101 31", "P_Name", "Aluminum Wire 10 AWG", "p_avail", "0", "p_buyline", "GLOBEX"},
        {"1003", "102 30", "P_Name", "PVC Conduit 1/2 in", "p_avail", "15", "p_buyline", "ACME"},
        {"1004", "201 31", "P_Name", "Copper Pipe 3/4 in", "p_avail", "8", "p_buyline", "GLOBEX"},
        {"1005", "202 30", "P_Name", "Brass Ball Valve 1 in", "p_avail", "0", "p_buyline", "ACME"},
        {"1006", "201 31", "P_Name", "PVC Pipe 1 in", "p_avail", "25", "p_buyline", "GLOBEX"},
    };

    private static final Map<Long, Long> PARENT = new LinkedHashMap<>();
    private static final Map<Long, DimVal> VALUES = new LinkedHashMap<>();
    private static final List<ERec> RECS = new ArrayList<>();

    static {
        for (String[] v : DIM_VALS) {
            PARENT.put(Long.valueOf(v[0]), Long.valueOf(v[1]));
        }
        for (String[] v : DIM_VALS) {
            long id = Long.parseLong(v[0]);
            VALUES.put(id, new DimVal(id, v[2], rootOf(id), new PropertyMap()));
        }
        for (String[] r : RECORDS) {
            PropertyMap props = new PropertyMap();
            for (int i = 2; i < r.length; i += 2) {
                props.put(r[i], r[i + 1]);
            }
            ERec rec = new ERec(r[0], props);
            for (String id : r[1].split(" ")) {
                DimVal value = VALUES.get(Long.valueOf(id));
                AssocDimLocations locations = new AssocDimLocations(VALUES.get(value.rootId));
                locations.add(new DimLocation(value));
                rec.getDimValues().add(locations);
                rec.valueIds.add(value.getId());
            }
            RECS.add(rec);
        }
    }

    private final String host;

    public HttpENEConnection() {
        this(null, null);
    }

    /** The port is not used: nothing is sent over the network. */
    public HttpENEConnection(String host, String port) {
        this.host = host;
    }

    /**
     * R asks for one record. Otherwise N asks for navigation (matching records, the selected values
     * and the refinements of the exposed dimensions) and D for a search of the dimension value names.
     */
    public ENEQueryResults query(ENEQuery query) {
        // Any non-empty host name passes here, because no connection is made, whereas the real
        // client reports an unreachable host as a connection error.
        if (host == null || host.isEmpty()) {
            throw new ENEConnectionException("No MDEX host was given");
        }
        long start = System.nanoTime();
        Map<String, String> p = query.params;
        ENEQueryResults results = new ENEQueryResults();
        if (p.containsKey("R")) {
            results.eRecs = new ERecList();
            for (ERec rec : RECS) {
                if (rec.getSpec().equals(p.get("R"))) {
                    results.eRecs.add(rec);
                }
            }
        } else if (!p.containsKey("N") && !p.containsKey("D")) {
            throw new EmptyENEQueryException("The query has no N, R or D parameter");
        } else {
            if (p.containsKey("N")) {
                navigate(query, results);
            }
            if (p.containsKey("D")) {
                results.dimensionSearch = searchDimensions(p);
            }
        }
        // This time covers only the in-memory work of this class, with no network round trip to an
        // engine.
        results.totalNetworkAndComputeTime = (System.nanoTime() - start) / 1e9;
        return results;
    }

    private void navigate(ENEQuery query, ENEQueryResults results) {
        Map<String, String> p = query.params;
        for (long id : query.descriptors) {
            if (!VALUES.containsKey(id)) {
                throw new ENEException("Unknown dimension value id " + id);
            }
        }
        List<ERec> matches = new ArrayList<>();
        for (ERec rec : RECS) {
            boolean selected = true;
            for (long id : query.descriptors) {
                selected &= holds(rec, id);
            }
            if (selected && inRange(rec, p.get("Nf")) && (p.get("Nr") == null || filter(rec, p.get("Nr")))
                    && (blank(p.get("Ntt")) || hasTerms(text(rec, p.get("Ntk")), p.get("Ntt"), p.get("Ntx")))) {
                matches.add(rec);
            }
        }
        String ns = p.get("Ns");
        if (!blank(ns)) {
            String[] sort = ns.split("\\|");
            // Two values sort as numbers when both parse as numbers, else as text ignoring case,
            // and a record without the property sorts as empty text; the real engine sorts by the
            // type the property is configured with.
            Comparator<ERec> order = (a, b) -> compare(property(a, sort[0]), property(b, sort[0]));
            matches.sort(sort.length > 1 && sort[1].equals("1") ? order.reversed() : order);
        }

        DimensionList descriptors = new DimensionList();
        for (long id : query.descriptors) {
            descriptors.add(new Dimension(VALUES.get(rootOf(id)), VALUES.get(id), ancestors(id), new DimValList()));
        }
        DimensionList refinements = new DimensionList();
        for (DimVal root : VALUES.values()) {
            if (PARENT.get(root.getId()) != 0 || !(query.navAllRefinements || query.exposed.contains(root.getId()))) {
                continue;
            }
            long node = root.getId();
            for (long id : query.descriptors) {
                if (rootOf(id) == root.getId()) {
                    node = id;
                }
            }
            DimValList refs = new DimValList();
            for (DimVal child : VALUES.values()) {
                int count = 0;
                for (ERec rec : matches) {
                    count += holds(rec, child.getId()) ? 1 : 0;
                }
                if (PARENT.get(child.getId()) == node && count > 0) {
                    PropertyMap props = new PropertyMap();
                    props.put("DGraph.Bins", String.valueOf(count));
                    refs.add(new DimVal(child.getId(), child.getName(), child.rootId, props));
                }
            }
            if (!refs.isEmpty()) {
                refinements.add(new Dimension(root, VALUES.get(node), ancestors(node), refs));
            }
        }
        results.navigation = new Navigation(matches.size(), descriptors, refinements);

        int offset = blank(p.get("No")) ? 0 : Math.min(Integer.parseInt(p.get("No").trim()), matches.size());
        results.eRecs = new ERecList();
        results.eRecs.addAll(matches.subList(offset, Math.min(offset + Math.max(query.navNumERecs, 0), matches.size())));
    }

    /** One group per dimension, one entry per value whose name holds the terms of D (mode Dx). */
    private static DimensionSearchResult searchDimensions(Map<String, String> p) {
        DimensionSearchResult result = new DimensionSearchResult();
        for (DimVal root : VALUES.values()) {
            if (PARENT.get(root.getId()) != 0) {
                continue;
            }
            DimensionSearchResultGroup group = new DimensionSearchResultGroup(root);
            for (DimVal value : VALUES.values()) {
                if (value.rootId != root.getId() || value == root || blank(p.get("D"))
                        || !hasTerms(value.getName(), p.get("D"), p.get("Dx"))) {
                    continue;
                }
                int count = 0;
                for (ERec rec : RECS) {
                    count += holds(rec, value.getId()) && (p.get("Dr") == null || filter(rec, p.get("Dr"))) ? 1 : 0;
                }
                PropertyMap props = new PropertyMap();
                props.put("DGraph.StaticBins", String.valueOf(count));
                DimLocationList location = new DimLocationList();
                location.add(new DimLocation(new DimVal(value.getId(), value.getName(), root.getId(), props)));
                group.add(location);
            }
            if (!group.isEmpty()) {
                result.getResults().add(group);
            }
        }
        return result;
    }

    private static long rootOf(long id) {
        while (PARENT.get(id) != 0) {
            id = PARENT.get(id);
        }
        return id;
    }

    /** The values between the root and id, from the top down. */
    private static DimValList ancestors(long id) {
        DimValList list = new DimValList();
        for (long v = PARENT.get(id); v != 0 && PARENT.get(v) != 0; v = PARENT.get(v)) {
            list.add(0, VALUES.get(v));
        }
        return list;
    }

    /** Whether the record holds the value or one below it. */
    private static boolean holds(ERec rec, long id) {
        for (long v : rec.valueIds) {
            for (long u = v; u != 0; u = PARENT.get(u)) {
                if (u == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A property by its name, ignoring case, or null. */
    private static Object property(ERec rec, String name) {
        for (Property prop : rec.getProperties().entrySet()) {
            if (prop.getKey().toString().equalsIgnoreCase(name)) {
                return prop.getValue();
            }
        }
        return null;
    }

    /** The Ntk property of the record, or all its properties when no record has that one. */
    private static String text(ERec rec, String key) {
        if (key != null) {
            for (ERec r : RECS) {
                if (property(r, key) != null) {
                    Object value = property(rec, key);
                    return value == null ? "" : value.toString();
                }
            }
        }
        StringBuilder all = new StringBuilder();
        for (Property prop : rec.getProperties().entrySet()) {
            all.append(prop.getValue()).append(' ');
        }
        return all.toString();
    }

    /** All the terms (or any, when the mode says matchany) are found in the text, ignoring case. */
    private static boolean hasTerms(String text, String terms, String mode) {
        boolean any = mode != null && mode.contains("matchany");
        // Terms match as substrings after lowercasing, so "cop" finds "Copper"; the real engine
        // matches whole words unless wildcard search is configured.
        for (String term : terms.trim().toLowerCase().split("\\s+")) {
            if (text.toLowerCase().contains(term) == any) {
                return any;
            }
        }
        return !any;
    }

    /** Nf: "property|OP value", OP one of LT, LTEQ, GT, GTEQ. */
    private static boolean inRange(ERec rec, String range) {
        if (blank(range)) {
            return true;
        }
        String[] f = range.trim().split("[|\\s]+");
        if (f.length < 3) {
            throw new UrlENEQueryParseException("Nf is not 'property|OP value': " + range);
        }
        Object value = property(rec, f[0]);
        if (value == null) {
            return false;
        }
        double x = Double.parseDouble(value.toString());
        double limit = Double.parseDouble(f[2]);
        switch (f[1].toUpperCase()) {
            case "LT": return x < limit;
            case "LTEQ": return x <= limit;
            case "GT": return x > limit;
            case "GTEQ": return x >= limit;
            default: throw new UrlENEQueryParseException("Unknown range operator in Nf: " + f[1]);
        }
    }

    /** Nr and Dr: "property:value", combined by OR(...), AND(...) and NOT(...). */
    private static boolean filter(ERec rec, String expr) {
        expr = expr.trim();
        for (String op : new String[] {"OR(", "AND(", "NOT("}) {
            if (expr.toUpperCase().startsWith(op) && expr.endsWith(")")) {
                boolean any = false;
                boolean all = true;
                int depth = 0;
                int from = op.length();
                for (int i = from; i < expr.length(); i++) {
                    char c = expr.charAt(i);
                    depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                    if ((c == ',' && depth == 0) || i == expr.length() - 1) {
                        boolean m = filter(rec, expr.substring(from, i));
                        any |= m;
                        all &= m;
                        from = i + 1;
                    }
                }
                return op.equals("OR(") ? any : op.equals("AND(") ? all : !all;
            }
        }
        int colon = expr.indexOf(':');
        if (colon < 0) {
            throw new UrlENEQueryParseException("Not a record filter: " + expr);
        }
        Object value = property(rec, expr.substring(0, colon));
        return value != null && value.toString().equalsIgnoreCase(expr.substring(colon + 1));
    }

    /** As numbers when both are numbers, else as text. */
    private static int compare(Object a, Object b) {
        String x = a == null ? "" : a.toString();
        String y = b == null ? "" : b.toString();
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareToIgnoreCase(y);
        }
    }
}
