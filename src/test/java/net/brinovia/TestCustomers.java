package net.brinovia;

/**
 * Registers a new customer with one web login at the ERP stand-in, as the storefront's sign-up
 * does (anonymous login, new entity, new contact), and logs that login in. Tests that change
 * customer data work on such a customer, so the shared data set stays as it is.
 */
final class TestCustomers {
	static final String PASSWORD = "Secret12";

	private TestCustomers() {
	}

	static eclUser register() {
		eclUser anon = new eclUser();
		anon.eclAnonUserLogin();
		String login = "t" + System.nanoTime();
		eclEntity entity = new eclEntity();
		entity.setEntityName("Test Co " + login);
		entity.getAddress().setStreetLineOne("1 Main St");
		entity.getAddress().setCity("Denver");
		entity.getAddress().setState("CO");
		entity.getAddress().setPostalCode("80202");
		entity.setNewContact(contact(""));
		entity.newEntity(anon);
		eclContact contact = contact(entity.getEntityID());
		contact.getLogin().setLoginID(login);
		contact.getLogin().setPassword(PASSWORD);
		contact.submitNewContact(anon);
		eclUser user = new eclUser();
		user.eclUserLogin(login, PASSWORD);
		if (!user.isLoggedIn()) {
			throw new IllegalStateException("new customer login failed: " + user.getStatus().getMessage());
		}
		return user;
	}

	private static eclContact contact(String entityID) {
		eclContact contact = new eclContact();
		contact.setEntityID(entityID);
		contact.getName().setFirstName("Pat");
		contact.getName().setLastName("Lee");
		contact.setTitle("Owner");
		return contact;
	}
}
