/*
 * Flattens a contact and its entity into a response object holding an ID, a name, an email, the
 * enabled ship-tos, the telephones and an address. The populating constructor fills the object
 * through the same setters and add methods that other callers use, so built and hand-filled
 * results follow the same rules. Strings that StringUtil.isEmpty rejects become "", null lists or
 * a null address become fresh empty ones, and null list items become default items.
 */
package net.brinovia.api;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclContact;
import net.brinovia.eclEntity;
import net.brinovia.eclShipTo;
import net.brinovia.v2.util.StringUtil;

public class UserQueryResult implements QueryResult {

	/**
	 * With these defaults, an instance made by the no-argument constructor returns "" strings,
	 * empty lists and a blank address instead of null.
	 */
	private String id = "";
	private String userName = "";
	private String userEmail = "";
	private List<ShipToQueryResult> shipTos = new ArrayList<ShipToQueryResult>();
	private List<TelephoneQueryResult> telephoneList = new ArrayList<TelephoneQueryResult>();
	private AddressQueryResult address = new AddressQueryResult();

	public UserQueryResult() {
	}

	/**
	 * Only the first email address is used, and the email is "" when the contact has none.
	 * Ship-tos are limited to those the contact has enabled among all of the entity's ship-tos.
	 */
	public UserQueryResult(eclContact contact, eclEntity entity) {

		this.setId(contact.getContactID());
		this.setUserName(contact.getName().getFullName());
		this.setUserEmail(contact.getEmailAddressListCount() > 0 ? contact
				.getEmailAddress(0).getAddress() : "");

		List<eclShipTo> enabledShipTos = contact.getEnabledShipTos(entity
				.getAllShipTo());
		for (eclShipTo shipTo : enabledShipTos) {
			ShipToQueryResult shipToResult = new ShipToQueryResult(shipTo);
			addShipTo(shipToResult);
		}

		for (int i = 0; i < contact.getTelephoneListCount(); i++) {
			TelephoneQueryResult telephoneResult = new TelephoneQueryResult(
					contact.getTelephone(i));
			addTelephone(telephoneResult);
		}

		AddressQueryResult addressResult = new AddressQueryResult(
				contact.getAddress());
		this.setAddress(addressResult);
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		if (StringUtil.isEmpty(id)) {
			this.id = "";
		} else {
			this.id = id;
		}
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		if (StringUtil.isEmpty(userName)) {
			this.userName = "";
		} else {
			this.userName = userName;
		}
	}

	public String getUserEmail() {
		return this.userEmail;
	}

	public void setUserEmail(String userEmail) {
		if (StringUtil.isEmpty(userEmail)) {
			this.userEmail = "";
		} else {
			this.userEmail = userEmail;
		}
	}

	public List<ShipToQueryResult> getShipTos() {
		return shipTos;
	}

	/**
	 * The given list is stored as is, not copied, so later changes the caller makes show up here;
	 * getShipTos likewise hands out the live list.
	 */
	public void setShipTos(List<ShipToQueryResult> shipTos) {
		if (shipTos == null) {
			this.shipTos = new ArrayList<ShipToQueryResult>();
		} else {
			this.shipTos = shipTos;
		}
	}

	/**
	 * A null argument adds a default ShipToQueryResult, so this method never adds null and each
	 * call grows the list by one.
	 */
	public void addShipTo(ShipToQueryResult shipTo) {
		if (shipTo == null) {
			this.shipTos.add(new ShipToQueryResult());
		} else {
			this.shipTos.add(shipTo);
		}
	}

	public List<TelephoneQueryResult> getTelephoneList() {
		return telephoneList;
	}

	public void setTelephoneList(List<TelephoneQueryResult> telephoneList) {
		if (telephoneList == null) {
			this.telephoneList = new ArrayList<TelephoneQueryResult>();
		} else {
			this.telephoneList = telephoneList;
		}
	}

	public void addTelephone(TelephoneQueryResult telephone) {
		if (telephone == null) {
			this.telephoneList.add(new TelephoneQueryResult());
		} else {
			this.telephoneList.add(telephone);
		}
	}

	public AddressQueryResult getAddress() {
		return address;
	}

	public void setAddress(AddressQueryResult address) {
		if (address == null) {
			this.address = new AddressQueryResult();
		} else {
			this.address = address;
		}
	}

}
