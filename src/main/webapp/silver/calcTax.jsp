<%-- Tax estimate for the order in the session: SalesOrder.calculateFreightAndTax (GraphQL)
     forwards here after calcFreight.jsp, then reads the order's tax and total. --%>
<jsp:useBean id="user" class="net.brinovia.eclUser" scope="session"/>
<jsp:useBean id="order" class="net.brinovia.eclSalesOrder" scope="session"/>
<jsp:useBean id="taxapplier" class="net.brinovia.tax.application.OrderTaxApplier" scope="session"/>
<% taxapplier.applyTax(order, user); %>
