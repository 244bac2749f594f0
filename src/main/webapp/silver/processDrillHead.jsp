<%-- Drill state of the page (Page, GraphQL): the drill set ("ds") and the drill id, read from the
     drill parameter of that set's menu, go to silver, where Page picks the menu and drill item. --%>
<jsp:useBean id="silver" class="net.brinovia.eclWebTemplate" scope="session"/>
<jsp:useBean id="deptMenu" class="net.brinovia.eclDrillDown" scope="session"/>
<jsp:useBean id="mfrMenu" class="net.brinovia.eclMfrDrillDown" scope="session"/>
<jsp:useBean id="specialsMenu" class="net.brinovia.eclDrillDown" scope="session"/>
<%
String drillSet = request.getParameter("ds") == null ? "" : request.getParameter("ds");
String drillParam = drillSet.equalsIgnoreCase("mfr") ? mfrMenu.getDrillParam()
		: (drillSet.equalsIgnoreCase("specials") ? specialsMenu : deptMenu).getDrillParam();
String drillID = request.getParameter(drillParam);
silver.setDrillSet(drillSet);
silver.setDrillID(drillID == null ? "" : drillID.trim());
%>
