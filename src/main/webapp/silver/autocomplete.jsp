<%-- Search suggestions for "term" (User.autoComplete, GraphQL): prints the JSON array
     [{"label": ..., "value": ...}] that User.getAutoComplete parses. The label may carry the
     <span> highlighting of the matched text; the value is the plain text. --%>
<%@ page contentType="application/json; charset=UTF-8" trimDirectiveWhitespaces="true"
         import="java.util.*, net.brinovia.SuggestedTerm, com.fasterxml.jackson.databind.ObjectMapper" %>
<jsp:useBean id="searchkey" class="net.brinovia.eclSearchKeyList" scope="session"/>
<jsp:useBean id="eclLSI" class="net.brinovia.eclLightSpeedIndex" scope="session"/>
<%
String term = request.getParameter("term") == null ? "" : request.getParameter("term");
Map<String, Object> suggest = searchkey.getAutoSuggest(term, 10, eclLSI);
List<String> labels = new ArrayList<String>((List<String>) suggest.get("suggestedSpell"));
for (SuggestedTerm dept : (List<SuggestedTerm>) suggest.get("dept")) labels.add(dept.term);
labels.addAll((List<String>) suggest.get("suggestedProd"));
List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
for (String label : labels) {
	Map<String, String> entry = new LinkedHashMap<String, String>();
	entry.put("label", label);
	entry.put("value", label.replace("<span>", "").replace("</span>", ""));
	entries.add(entry);
}
out.print(new ObjectMapper().writeValueAsString(entries));
%>
