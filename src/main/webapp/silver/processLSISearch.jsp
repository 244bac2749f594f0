<%-- LSI search described by the request parameters (DrillItem/MfrDrillItem.getContent, GraphQL):
     the part numbers found stay in eclLSI (getStoredProdIds, getStatus), which ContentResult reads. --%>
<%@ page import="net.brinovia.LSISearchProcessor" %>
<jsp:useBean id="user" class="net.brinovia.eclUser" scope="session"/>
<jsp:useBean id="eclLSI" class="net.brinovia.eclLightSpeedIndex" scope="session"/>
<jsp:useBean id="filters" class="net.brinovia.eclFilterItemList" scope="session"/>
<jsp:useBean id="deptMenu" class="net.brinovia.eclDrillDown" scope="session"/>
<jsp:useBean id="mfrMenu" class="net.brinovia.eclMfrDrillDown" scope="session"/>
<jsp:useBean id="specialsMenu" class="net.brinovia.eclDrillDown" scope="session"/>
<jsp:useBean id="silver" class="net.brinovia.eclWebTemplate" scope="session"/>
<jsp:useBean id="quickpadList" class="net.brinovia.eclQuickPadList" scope="session"/>
<% new LSISearchProcessor(null, user, mfrMenu, deptMenu, specialsMenu, eclLSI, filters, silver, quickpadList).searchLSI(request); %>
