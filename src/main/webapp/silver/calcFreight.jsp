<%-- Freight estimate for the order in the session: SalesOrder.calculateFreightAndTax (GraphQL)
     forwards here, then reads the estimate and handling of the order's ship via. Every ship via
     of the order gets its freight calculated; the selected one is the same object. --%>
<%@ page import="net.brinovia.eclFreight" %>
<jsp:useBean id="user" class="net.brinovia.eclUser" scope="session"/>
<jsp:useBean id="order" class="net.brinovia.eclSalesOrder" scope="session"/>
<jsp:useBean id="freightcenter" class="net.brinovia.eclFreightCenter" scope="session"/>
<jsp:useBean id="freightTableCalculator" class="net.brinovia.freight.FreightTableCalculator" scope="session"/>
<jsp:useBean id="ups" class="net.brinovia.eclUPS" scope="session"><% ups.configFileLoad(); %></jsp:useBean>
<jsp:useBean id="fedex" class="net.brinovia.eclFedEx" scope="session"><% fedex.configFileLoad(); %></jsp:useBean>
<jsp:useBean id="usps" class="net.brinovia.eclUSPS" scope="session"><% usps.configFileLoad(); %></jsp:useBean>
<jsp:useBean id="loomis" class="net.brinovia.eclLoomis" scope="session"><% loomis.configFileLoad(); %></jsp:useBean>
<% eclFreight.calculateFreightsAsync(false, user, order, ups, freightcenter, null, fedex, usps, loomis, freightTableCalculator); %>
