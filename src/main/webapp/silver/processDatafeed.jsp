<%-- Periodic task DATAFEED (PeriodicTaskType, run over HTTP by ScriptRunner with
     "outbase=datafeed-&process=runkeyword&id=..."): builds the product feed of the datafeed config
     "id" from the products its keyword filter finds in the LSI, as <outbase><id>.tsv in the admin
     download dir, with the Google product feed columns. --%>
<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true"
         import="org.apache.poi.xssf.usermodel.XSSFWorkbook, net.brinovia.*, net.brinovia.download.ProcessMetadata, net.brinovia.graphql.util.InternalBeanHelper" %>
<%
InternalBeanHelper helper = new InternalBeanHelper(request);
helper.getDatafeedConfigList();
eclDatafeedConfig datafeed = eclDatafeedConfigList.getDatafeedConfig(request.getParameter("id"));
eclUser user = helper.getUser();
String taskTrackerId = request.getParameter("taskTrackerId");
LSISearchProcessorGPF lsiSP = new LSISearchProcessorGPF(user, helper.getMfrMenu(), helper.getDeptMenu(), helper.getSpecialMenu(),
		helper.getLSI(), helper.getFilterItemList(), helper.getSilver().getLanguage(), taskTrackerId);
lsiSP.initSearch(LSISearchProcessorGPF.SearchMethod.Keyword, datafeed.getKeywordFilter(), 100);
ProductFileWriterConfig fileConfig = new ProductFileWriterConfig(eclSystem.getAdminDownloadDir(), request.getParameter("outbase") + datafeed.getId(),
		user, helper.getLSI(), new XSSFWorkbook());
fileConfig.setGoogleProductFeedDefaults();
ProcessMetadata metadata = new ProcessMetadata("Datafeed " + datafeed.getName(), TaskTracker.TaskType.DataFeed, taskTrackerId);
new ProductFileBuilder(lsiSP, fileConfig, metadata).buildProductFiles();
out.println("Datafeed " + datafeed.getId() + ": " + metadata.getTaskTracker().getStatus());
%>
