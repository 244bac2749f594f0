// A plain stand-in for the LightSpeedIndex search index (a search engine host that can't be had),
// written for this project from the webapp's own requests: not the index and not a copy of it. It
// keeps the documents posted to .../update (<add><doc><field name="..">..</field></doc></add>,
// <delete><id>..</id></delete> or <delete><query>..</query></delete>, <commit/>) in memory and
// answers GET .../select?q=..&fq=..&start=..&rows=..&sort=field asc|desc&facet.field=.. with the
// XML response that eclLightSpeedIndex reads. A document's first field is its key.
// Queries: terms, "phrases", field:value, field:(..), field:[a TO b], *:*, AND, OR, NOT, -, +,
// parentheses, * and ? wildcards (~ and ^ suffixes are ignored). A field ending in _text, and
// search_field (every field), match the words of the values; any other field matches the whole
// value. Words are compared without case. Terms side by side are OR'ed.
// Start: java stubs/lsi/LsiStandIn.java [port]   (default 8983)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LsiStandIn {

    /** The documents by key; each maps a field name to its values. */
    static final Map<String, Map<String, List<String>>> docs = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8983;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LsiStandIn::exchange);
        server.start();
        System.out.println("LSI stand-in answering .../update and .../select on http://127.0.0.1:" + port + "/");
    }

    static synchronized void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String answer;
            int code = 200;
            try {
                if (path.endsWith("/update")) {
                    update(ex.getRequestBody().readAllBytes());
                    answer = header(0);
                } else if (path.endsWith("/select")) {
                    answer = select(params(ex.getRequestURI().getRawQuery()));
                } else {
                    throw new IllegalArgumentException("Unknown handler " + path);
                }
            } catch (Exception e) {
                code = 400;
                answer = "<response>" + header(400) + "<lst name=\"error\"><str name=\"msg\">" + esc(String.valueOf(e.getMessage()))
                        + "</str><int name=\"code\">400</int></lst></response>";
            }
            if (!answer.startsWith("<response>")) answer = "<response>" + answer + "</response>";
            byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            System.err.println("LSI stand-in: " + e);
        } finally {
            ex.close();
        }
    }

    static String header(int status) {
        return "<lst name=\"responseHeader\"><int name=\"status\">" + status + "</int><int name=\"QTime\">0</int></lst>";
    }

    static void update(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        for (Element doc : children(root, "doc")) {
            Map<String, List<String>> fields = new LinkedHashMap<>();
            for (Element field : children(doc, "field")) {
                fields.computeIfAbsent(field.getAttribute("name"), k -> new ArrayList<>()).add(field.getTextContent().trim());
            }
            if (!fields.isEmpty()) docs.put(fields.values().iterator().next().get(0), fields);
        }
        if (root.getTagName().equals("delete")) {
            for (Element id : children(root, "id")) docs.remove(id.getTextContent().trim());
            for (Element query : children(root, "query")) docs.values().removeIf(new Parser(query.getTextContent()).parse());
        }
    }

    static String select(Map<String, List<String>> p) {
        Predicate<Map<String, List<String>>> match = new Parser(one(p, "q", "*:*")).parse();
        for (String fq : p.getOrDefault("fq", List.of())) match = match.and(new Parser(fq).parse());
        List<Map<String, List<String>>> hits = new ArrayList<>();
        for (Map<String, List<String>> doc : docs.values()) if (match.test(doc)) hits.add(doc);
        String sort = one(p, "sort", "").trim();
        if (!sort.isEmpty()) {
            String[] s = sort.split("\\s+");
            Comparator<Map<String, List<String>>> order = (a, b) -> compare(first(a, s[0]), first(b, s[0]));
            hits.sort(s.length > 1 && s[1].equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        int start = Integer.parseInt(one(p, "start", "0"));
        int rows = Integer.parseInt(one(p, "rows", "10"));
        StringBuilder out = new StringBuilder(header(0));
        out.append("<result name=\"response\" numFound=\"").append(hits.size()).append("\" start=\"").append(start).append("\">");
        for (Map<String, List<String>> doc : hits.subList(Math.min(start, hits.size()), Math.min(start + rows, hits.size()))) {
            out.append("<doc>");
            doc.forEach((name, values) -> {
                if (values.size() == 1) {
                    out.append("<str name=\"").append(esc(name)).append("\">").append(esc(values.get(0))).append("</str>");
                } else {
                    out.append("<arr name=\"").append(esc(name)).append("\">");
                    for (String v : values) out.append("<str>").append(esc(v)).append("</str>");
                    out.append("</arr>");
                }
            });
            out.append("</doc>");
        }
        out.append("</result>");
        if ("true".equals(one(p, "facet", "false"))) {
            out.append("<lst name=\"facet_counts\"><lst name=\"facet_fields\">");
            for (String field : p.getOrDefault("facet.field", List.of())) {
                Map<String, Integer> counts = new TreeMap<>();
                for (Map<String, List<String>> doc : hits) {
                    for (String v : doc.getOrDefault(field, List.of())) if (!v.isEmpty()) counts.merge(v, 1, Integer::sum);
                }
                out.append("<lst name=\"").append(esc(field)).append("\">");
                counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                        .forEach(e -> out.append("<int name=\"").append(esc(e.getKey())).append("\">").append(e.getValue()).append("</int>"));
                out.append("</lst>");
            }
            out.append("</lst></lst>");
        }
        return out.toString();
    }

    /** Recursive descent over the query syntax named at the top of this file. */
    static class Parser {
        final String q;
        int i;

        Parser(String q) { this.q = q.trim(); }

        Predicate<Map<String, List<String>>> parse() {
            Predicate<Map<String, List<String>>> p = or(null);
            if (i < q.length()) throw new IllegalArgumentException("Cannot parse query at: " + q.substring(i));
            return p;
        }

        Predicate<Map<String, List<String>>> or(String field) {
            Predicate<Map<String, List<String>>> p = and(field);
            while (true) {
                skip();
                if (i >= q.length() || q.charAt(i) == ')') return p;
                if (word("OR")) i += 2;
                p = p.or(and(field));
            }
        }

        Predicate<Map<String, List<String>>> and(String field) {
            Predicate<Map<String, List<String>>> p = unary(field);
            while (true) {
                skip();
                if (word("AND")) { i += 3; p = p.and(unary(field)); }
                else if (i < q.length() && q.charAt(i) == '-' ) { p = p.and(unary(field)); }
                else return p;
            }
        }

        Predicate<Map<String, List<String>>> unary(String field) {
            skip();
            if (word("NOT")) { i += 3; return unary(field).negate(); }
            if (i < q.length() && q.charAt(i) == '-') { i++; return unary(field).negate(); }
            if (i < q.length() && q.charAt(i) == '+') i++;
            return primary(field);
        }

        Predicate<Map<String, List<String>>> primary(String field) {
            skip();
            if (i >= q.length()) throw new IllegalArgumentException("Query ends early: " + q);
            char c = q.charAt(i);
            if (c == '(') {
                i++;
                Predicate<Map<String, List<String>>> p = or(field);
                expect(')');
                return p;
            }
            if (c == '"') return value(field, phrase());
            if (c == '[' || c == '{') return range(field);
            String term = token();
            if (i < q.length() && q.charAt(i) == ':' && field == null) {
                i++;
                if (term.equals("*") && i < q.length() && q.charAt(i) == '*') { i++; return d -> true; }
                return primary(term);
            }
            return value(field, term);
        }

        Predicate<Map<String, List<String>>> range(String field) {
            i++;
            String from = token();
            skip();
            if (!word("TO")) throw new IllegalArgumentException("Range without TO: " + q);
            i += 2;
            skip();
            String to = token();
            i++;
            return d -> values(d, field).stream().anyMatch(v -> (from.equals("*") || compare(v, from) >= 0) && (to.equals("*") || compare(v, to) <= 0));
        }

        /** A phrase as its list of words. */
        List<String> phrase() {
            int end = q.indexOf('"', i + 1);
            if (end < 0) throw new IllegalArgumentException("Unclosed phrase: " + q);
            String text = q.substring(i + 1, end);
            i = end + 1;
            suffix();
            return words(text);
        }

        Predicate<Map<String, List<String>>> value(String field, Object term) {
            boolean words = field == null || field.equals("search_field") || field.endsWith("_text");
            return d -> {
                for (String v : values(d, field)) {
                    if (term instanceof List) {
                        if (Collections.indexOfSubList(words(v), (List<?>) term) >= 0) return true;
                    } else if (words) {
                        for (String w : words(v)) if (matches(w, ((String) term).toLowerCase())) return true;
                    } else if (matches(v.toLowerCase(), ((String) term).toLowerCase())) {
                        return true;
                    }
                }
                return false;
            };
        }

        String token() {
            skip();
            int start = i;
            while (i < q.length() && " ()\":[]{}".indexOf(q.charAt(i)) < 0) {
                if (q.charAt(i) == '\\' && i + 1 < q.length()) i++;
                i++;
            }
            if (i == start && i < q.length() && q.charAt(i) == '*') i++;
            String t = q.substring(start, i).replace("\\", "");
            int cut = t.length();
            for (char s : new char[] {'~', '^'}) if (t.indexOf(s) > 0) cut = Math.min(cut, t.indexOf(s));
            if (t.isEmpty()) throw new IllegalArgumentException("Missing term at " + start + ": " + q);
            return t.substring(0, cut);
        }

        void suffix() {
            while (i < q.length() && (q.charAt(i) == '~' || q.charAt(i) == '^' || Character.isDigit(q.charAt(i)) || q.charAt(i) == '.')) i++;
        }

        boolean word(String w) {
            return q.startsWith(w, i) && (i + w.length() >= q.length() || " (\"".indexOf(q.charAt(i + w.length())) >= 0);
        }

        void expect(char c) {
            skip();
            if (i >= q.length() || q.charAt(i) != c) throw new IllegalArgumentException("Expected " + c + " in " + q);
            i++;
        }

        void skip() {
            while (i < q.length() && q.charAt(i) == ' ') i++;
        }
    }

    /** The values a field refers to: search_field and a null field mean every field, x_text means x. */
    static List<String> values(Map<String, List<String>> doc, String field) {
        if (field == null || field.equals("search_field")) {
            List<String> all = new ArrayList<>();
            doc.values().forEach(all::addAll);
            return all;
        }
        List<String> v = doc.get(field);
        if (v == null && field.endsWith("_text")) v = doc.get(field.substring(0, field.length() - 5));
        return v == null ? List.of() : v;
    }

    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}/.]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    static boolean matches(String value, String pattern) {
        return value.matches(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
    }

    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException | NullPointerException e) {
            return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        }
    }

    static String first(Map<String, List<String>> doc, String field) {
        List<String> v = doc.get(field);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static Map<String, List<String>> params(String raw) {
        Map<String, List<String>> p = new HashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return p;
    }

    static String one(Map<String, List<String>> p, String key, String dflt) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? dflt : v.get(0);
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getElementsByTagName(tag);
        for (int k = 0; k < nl.getLength(); k++) out.add((Element) nl.item(k));
        return out;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
