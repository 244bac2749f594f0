/*
 * Tests MappingUtil's conversions between the storefront classes and the SPRest value objects: a
 * contact going out, a customer and a ship-to entity going out, and a ship-to coming in from the
 * ERP. Each test fills only the fields whose mapping it checks.
 */
package net.brinovia.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclContact;
import net.brinovia.eclContactShort;
import net.brinovia.eclEntity;
import net.brinovia.eclShipTo;
import net.brinovia.eclTaxExemptCode;
import net.brinovia.eclTelephone;
import net.brinovia.sprest.vo.Address;
import net.brinovia.sprest.vo.Contact;
import net.brinovia.sprest.vo.Entities;
import net.brinovia.sprest.vo.ShipToEntity;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.model.user.classifications.UserClassification;

/** The rules by which contacts and customers are mapped to and from the SPRest value objects. */
class MappingUtilTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void aContactWithoutStoredIdsGoesOutAsNewWithItsDetails() {
		eclContact contact = new eclContact();
		contact.setContactID("0");
		contact.getLogin().setLoginID("pat");
		contact.getLogin().setPassword("Secret12");
		contact.setClassificationItem("Region", "West", UserClassification.Source.Unknown);
		eclTelephone phone = new eclTelephone("555-0141");
		phone.setCode("303");
		contact.setTelephone(phone);
		Contact mapped = MappingUtil.mapEclContactToContact(contact);
		// A contact ID of 0 with no entity ID maps both IDs to New. The phone's code is joined in
		// front of the number with no separator, 303 plus 555-0141, and Disabled comes out as No.
		assertEquals("New", mapped.getContactId());
		assertEquals("New", mapped.getEntityId());
		assertEquals("Region", mapped.getClassification().get(0).getClassficationName());
		assertEquals("West", mapped.getClassification().get(0).getClassificationValue());
		assertEquals("303555-0141", mapped.getTelephone().get(0).getTelephoneNumber());
		assertEquals("pat", mapped.getLogin().getUserName());
		assertEquals("Secret12", mapped.getLogin().getPasswordHash());
		assertEquals("No", mapped.getDisabled());

		// Once real IDs are set, the same mapping passes them through unchanged.
		contact.setContactID("1001");
		contact.setEntityID("100");
		mapped = MappingUtil.mapEclContactToContact(contact);
		assertEquals("1001", mapped.getContactId());
		assertEquals("100", mapped.getEntityId());
	}

	@Test
	void aCustomerCarriesTaxCodesOnlyWhenItHasThemAndAShipToTakesItsContactsPhones() {
		eclEntity customer = new eclEntity();
		customer.setEntityID("100");
		customer.getCredit().setCreditLimit(2500.0);
		Entities mapped = MappingUtil.mapEclEntityToEntity(customer);
		assertEquals("100", mapped.getEntityId());
		// With no tax exempt code the list is null, while classifications map to an empty list.
		// The credit limit 2500.0 goes out as the text 2500.0.
		assertNull(mapped.getEntitiesTaxexemptcode());
		assertEquals(0, mapped.getEntitiesClassification().size());
		assertEquals("2500.0", mapped.getEntitiesCredit().get(0).getCreditlimit());

		eclTaxExemptCode code = new eclTaxExemptCode();
		code.setCode("CO-RESALE");
		customer.setTaxExemptCode(code);
		customer.setContactShort(new eclContactShort("On site", "303-555-0199"));
		// The tax code is tagged with the customer's entity ID, and the telephone is taken from
		// the short contact.
		mapped = MappingUtil.mapEclToShipToEntity(customer);
		assertEquals("CO-RESALE", mapped.getEntitiesTaxexemptcode().get(0).getCode());
		assertEquals("100", mapped.getEntitiesTaxexemptcode().get(0).getEntityId());
		assertEquals("303-555-0199", mapped.getEntitiesTelephone().get(0).getTelephoneNumber());
	}

	@Test
	void aShipToFromTheErpCanTakeOrders() {
		ShipToEntity shipTo = new ShipToEntity();
		shipTo.setEntityId("101");
		shipTo.setEntityName("North Yard");
		Address address = new Address();
		address.setCity("Denver");
		shipTo.setAddress(address);
		eclShipTo mapped = MappingUtil.createShipTo(shipTo);
		assertEquals("101", mapped.getEntity().getEntityID());
		assertEquals("Denver", mapped.getEntity().getAddress().getCity());
		// A ship-to built from ERP data gets an OrderEntryOK of Yes, even though the value object
		// sets no credit.
		assertEquals("Yes", mapped.getEntity().getCredit().getOrderEntryOK());
	}
}
