<%-- Body of the order confirmation e-mail: CheckoutPostProcessor.postprocessSendCheckoutEmails has
     EmailBean.sendURL fetch "/" + orderMailJSP (this page, "silver/orderEmail.jsp") with the
     buyer's session cookie and the parameters orderid, authkey, st, t, refid, lg, expressuser,
     confirmtype and ordernotes. The submitted order is read back from the ERP by its id. --%>
<%@ page contentType="text/html; charset=UTF-8" import="net.brinovia.*" %>
<jsp:useBean id="user" class="net.brinovia.eclUser" scope="session"/>
<jsp:useBean id="silver" class="net.brinovia.eclWebTemplate" scope="session"/>
<jsp:useBean id="eclLSI" class="net.brinovia.eclLightSpeedIndex" scope="session"/>
<jsp:useBean id="display" class="net.brinovia.eclSalesOrder" scope="session"/>
<%
display.getSalesOrder(user, request.getParameter("orderid"), "", "");
jspOrderLineItemList items = display.loadOrderEmailData(silver, user, eclLSI).getLineItemList();
String notes = request.getParameter("ordernotes");
%>
<html>
<body>
<p>Order <%= display.getOrderID() %> of <%= display.getOrderDate() %>, ship to <%= display.getShipToEntity().getEntityName() %></p>
<table>
<tr><th>Part Number</th><th>Description</th><th>Quantity</th><th>Price</th><th>Amount</th></tr>
<% for (int i = 0; i < items.getLineItemCount(); i++) {
	jspOrderLineItem item = items.getLineItem(i); %>
<tr><td><%= item.getPartNumber() %></td><td><%= item.getDescription() %></td><td><%= item.getQtyOrdered().getDisplay() %></td><td><%= item.getPerPrice() %></td><td><%= item.getExtendedPrice() %></td></tr>
<% } %>
</table>
<p>Subtotal: <%= eclSystem.DoubleToDollars(display.getSubTotal(), 2) %></p>
<p>Freight and handling: <%= eclSystem.DoubleToDollars(display.getFreight() + display.getHandling(), 2) %></p>
<p>Tax: <%= eclSystem.DoubleToDollars(display.getTax(), 2) %></p>
<p>Total: <%= eclSystem.DoubleToDollars(display.getTotal(), 2) %></p>
<% if (notes != null && !notes.isEmpty()) { %><p><%= eclSystem.encodeString(notes) %></p><% } %>
</body>
</html>
