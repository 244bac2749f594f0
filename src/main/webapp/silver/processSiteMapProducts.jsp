<%-- Periodic task PRODUCT_SITEMAP (PeriodicTaskType, run over HTTP by ScriptRunner): writes the
     product sitemaps sitemap_products[_<sitecode>]_NN.xml in the local dir that
     eclWebTemplate.createSiteMapIndexXML lists, one file per batch of the products in the LSI. --%>
<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true"
         import="java.util.Vector, org.w3c.dom.Document, org.apache.xerces.dom.DOMImplementationImpl, net.brinovia.*, net.brinovia.graphql.util.*, net.brinovia.v2.util.FileUtil" %>
<%
String sitecode = request.getParameter("sitecode") == null ? "" : request.getParameter("sitecode");
InternalBeanHelper helper = new InternalBeanHelper(new ProcessHttpServletRequest(request).addPrameter("rfid", sitecode));
eclUser user = helper.getUser();
LSISearchProcessorGPF lsiSP = new LSISearchProcessorGPF(user, helper.getMfrMenu(), helper.getDeptMenu(), helper.getSpecialMenu(),
		helper.getLSI(), helper.getFilterItemList(), helper.getSilver().getLanguage(), request.getParameter("taskTrackerId"));
lsiSP.initSearch(LSISearchProcessorGPF.SearchMethod.General, "*", 10000);
int fileNum = 0;
for (Vector<String> partNums = lsiSP.searchLSI(true); partNums.size() > 0; partNums = lsiSP.searchLSI(true)) {
	eclMassProduct products = new eclMassProduct(user, helper.getLSI());
	products.getMassProductByPartNo(user, partNums, 0, partNums.size());
	String fileName = FileUtil.getProductSiteMapFileName(sitecode, ++fileNum);
	Document map = DOMImplementationImpl.getDOMImplementation().createDocument(null, "urlset", null);
	ProductWriterECLSiteMap writer = new ProductWriterECLSiteMap(fileName, "", map);
	writer.setUser(user);
	writer.writeMassProduct(products);
	eclSystem.XMLWriteDoc(map, fileName);
	out.println(fileName + ": " + writer.getProductCount() + " products");
}
%>
