/*
 * Checks a contact inquiry, a contact update that must survive a new login, and the saved carts a
 * contact keeps in the customer's cart file. Each change is checked by logging in again as a fresh
 * eclUser and reading the values back. A change on the edited object alone does not pass. Saved
 * carts are written with mergeXMLAndSave and loaded with loadSavedCartsFromXML from the same
 * admin-dir file. That round trip shows which carts are kept and which are dropped.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.account.AccountAccessConfig;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.persistence.FileLocation;

/** Contact inquiry and update at the ERP, the contact's preferences and its saved carts. */
class eclContactTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		// The password-change rules must be loaded before the update test calls
		// AccountAccessConfig.passwordChangeRequired.
		AccountAccessConfig.configFileLoad();
	}

	@Test
	void inquiryLoadsAnotherContactOfTheCustomer() {
		eclUser user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
		// Contact 1002 is looked up through the logged-in user, so another contact of the same
		// customer can be read.
		eclContact contact = new eclContact(user, "1002");
		assertTrue(contact.getStatus().isSuccess(), contact.getStatus().getMessage());
		assertEquals("Lee", contact.getName().getFirstName());
		assertEquals("Foreman", contact.getTitle());
		assertEquals("lortiz", contact.getLogin().getLoginID());
	}

	@Test
	void updateReachesTheErpAndAForcedPasswordChangeIsKept() {
		// register supplies a new customer and login, so the update works on a fresh contact
		// rather than one the other tests log in as.
		eclUser user = TestCustomers.register();
		eclContact contact = user.getContact();
		contact.setTitle("Buyer");
		contact.setForcePasswordChange(true);
		contact.setLastPasswordChangeEpochTime(1700000000000L);
		contact.updateContact(user);
		assertTrue(contact.getStatus().isSuccess(), contact.getStatus().getMessage());

		// A new login reads the contact again, so the title, forced-change flag and epoch time
		// must have been stored, not just set on the object.
		eclUser again = new eclUser();
		again.eclUserLogin(user.getLoginID(), TestCustomers.PASSWORD);
		assertEquals("Buyer", again.getContact().getTitle());
		assertTrue(again.getContact().isForcePasswordChange());
		assertEquals(1700000000000L, again.getContact().getLastPasswordChangeEpochTime());
		// With the forced flag kept, the tracker demands a change even for the current password.
		assertTrue(AccountAccessConfig.passwordChangeRequired(TestCustomers.PASSWORD, again.getContact().getPasswordChangeTracker()));
	}

	@Test
	void anUpdateNeedsALogin() {
		eclContact contact = new eclContact();
		contact.setTitle("Buyer");
		// An eclUser that never logged in makes the update fail.
		contact.updateContact(new eclUser());
		assertFalse(contact.getStatus().isSuccess());
	}

	@Test
	void savedCartsWithItemsAreKeptInTheCustomersFile() {
		eclUser user = TestCustomers.register();
		// Saved carts go to a file in the admin dir named by the customer's entity ID plus
		// "-cart".
		FileLocation file = new FileLocation(user.getEntityID() + "-cart", eclSystem.getAdminDir());
		user.getContact().addSavedCart(cart(user, "Job 12", "10001"));
		// A cart with no items is added too; the reload below finds only one cart, so empty carts
		// are not written.
		user.getContact().addSavedCart(cart(user, "Empty", null));
		assertTrue(user.getContact().mergeXMLAndSave(file));

		eclUser again = new eclUser();
		again.eclUserLogin(user.getLoginID(), TestCustomers.PASSWORD);
		assertTrue(again.getContact().loadSavedCartsFromXML(eclSystem.getAdminDir(), user.getEntityID() + "-cart"));
		assertEquals(1, again.getContact().getSavedCartCount());
		eclSavedCart saved = again.getContact().getSavedCart("Job 12");
		assertEquals("10001", saved.getCartItem(0).getPartNumber());
		assertEquals(3, saved.getCartItem(0).getQuantity());
		assertEquals(user.getContactID(), saved.getContactID());

		// The second argument names a cart to drop while saving; "job 12" removes "Job 12", so the
		// name matches without regard to case.
		assertTrue(again.getContact().mergeXMLAndSave(file, "job 12"));
		again.getContact().loadSavedCartsFromXML(eclSystem.getAdminDir(), user.getEntityID() + "-cart");
		assertEquals(0, again.getContact().getSavedCartCount());
	}

	@Test
	void savedCartGivesTheQuotePriceOfAnItemFromItsUrl() {
		eclSavedCart cart = cart(new eclUser(), "Quote", "10001");
		cart.getCartItem(0).setQuotePrice(12.5);
		// The quote price comes back as text, "12.5" rather than "12.50".
		assertEquals("12.5", cart.getQuotePrice(0));
	}

	/**
	 * Ties the cart to the user through init; a null part number leaves it empty, otherwise it
	 * gets one line of quantity 3.
	 */
	private static eclSavedCart cart(eclUser user, String name, String partNumber) {
		eclSavedCart cart = new eclSavedCart();
		cart.init(user);
		cart.setName(name);
		if (partNumber != null) {
			eclCartItem item = new eclCartItem();
			item.setPartNumber(partNumber);
			item.setQuantity(3);
			cart.addCartItem(item);
		}
		return cart;
	}
}
