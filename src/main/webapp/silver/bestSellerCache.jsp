<%-- Periodic task PRODUCT_BESTSELLER_CACHE (PeriodicTaskType, run over HTTP by ScriptRunner): sums
     the reorder caches of the last three months into bestSellerCache.csv, the file that
     eclWebTemplate.loadBestSellerProducts reads. --%>
<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<jsp:useBean id="reorderpad" class="net.brinovia.eclReorderPad" scope="session"/>
<%
reorderpad.setCacheDir("reorder");
reorderpad.createBestSellerCache("bestSellerCache.csv", "");
out.println("Best seller cache: " + reorderpad.getBestSellingItems().getProductCount() + " products");
%>
