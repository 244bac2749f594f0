<%-- Periodic task ABANDONED_CARTS (PeriodicTaskType, run over HTTP by ScriptRunner): an active cart
     (<entity>-cart.xml in the admin dir) left unchanged for AbandonedCartAgeDays is flagged
     "abandonedCartFlagged"; with SendAbandonedCartEmails on, its contact, if the contact wants
     abandoned cart e-mails, gets a reminder (bcc AbandonedCartBCCEmail) and the cart "emailSent".
     A change to the cart removes both stamps (eclSalesOrder.saveActiveCart). --%>
<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true"
         import="java.io.File, net.brinovia.*, net.brinovia.v2.persistence.FileLocation" %>
<jsp:useBean id="masterUser" class="net.brinovia.eclUser" scope="session"/>
<jsp:useBean id="emailer" class="net.brinovia.email.Emailer" scope="session"/>
<%
long maxAgeMs = eclSystem.getAbandonedCartAgeDays() * 24L * 60 * 60 * 1000;
File[] files = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getAdminDir()).listFiles();
int flagged = 0, sent = 0;
for (File file : files == null ? new File[0] : files) {
	if (!file.getName().endsWith("-cart.xml")) continue;
	String xmlName = file.getName().substring(0, file.getName().length() - ".xml".length());
	eclSavedCartList carts = new eclSavedCartList();
	carts.loadSavedCartsFromXML(eclSystem.getAdminDir(), xmlName, "cart");
	int flaggedBefore = flagged;
	for (eclSavedCart cart : carts.getSavedCartList()) {
		Timestamp modified = cart.timestamps().getTimestamp("lastModified");
		if (!cart.getName().startsWith(eclSystem.getActiveCartName(masterUser)) || modified == null
				|| cart.timestamps().getTimestamp("abandonedCartFlagged") != null
				|| System.currentTimeMillis() - modified.getEpochTimeMs() < maxAgeMs) continue;
		cart.timestamps().upsertTimestamp("abandonedCartFlagged");
		flagged++;
		if (!eclSystem.sendAbandonedCartEmails()) continue;
		masterUser.eclMasterUserLogin(cart.getEntityID(), cart.getContactID());
		if (!masterUser.isLoggedIn() || !masterUser.getContact().isAbandonedCartEmail() || masterUser.getContact().getEmailAddressListCount() == 0) continue;
		String body = "<p>These items are still in your cart:</p><ul>";
		for (int i = 0; i < cart.getCartItemCount(); i++) {
			eclCartItem item = cart.getCartItem(i);
			body += "<li>" + item.getQuantity() + " x " + item.getPartNumber() + " " + eclSystem.encodeString(item.getDescription()) + "</li>";
		}
		body += "</ul><p><a href=\"" + eclSystem.getServerName(masterUser) + "/" + eclSystem.RewriteURL("index.jsp?path=shopcart") + "\">View your cart</a></p>";
		if (emailer.sendMail(masterUser, masterUser.getContact().getEmailAddress(0).getAddress(), eclSystem.getWebEmail(masterUser),
				"Items in your cart at " + eclSystem.getCompanyName(masterUser), eclSystem.getAbandonedCartBCCEmail(), body)) {
			cart.timestamps().upsertTimestamp("emailSent");
			sent++;
		}
	}
	if (flagged > flaggedBefore) carts.mergeXMLAndSave(new FileLocation(xmlName, eclSystem.getAdminDir()));
}
out.println(flagged + " abandoned carts flagged, " + sent + " reminder e-mails sent");
%>
