package net.brinovia.v2.model.location;

import java.util.Objects;

/**
 * Class representing data required for a Branch. A Branch is anything located
 * at a physical location, physical location being defined by Address.
 *
 */
public class Branch {

	private boolean active;
	private String branchID;
	private boolean willCall;
	private String branchName;
	private String displayName;
	private String telephone;
	private String emailAddress;
	private String description;
	private String image;
	private String logo;
	private String deliveryBranch;
	private String zipCodes;
	private String searchFilter;
	private String lsiSearchProfile;	// Profile for LSI search 
	private String branchInfoURL; // URL with information about the branch
	private Address address;
	private Address remitAddress;

	public Branch() {
		// A new branch starts inactive but with will-call enabled.
		this.active = false;
		this.branchID = "";
		this.willCall = true;
		this.branchName = "";
		this.displayName = "";
		this.telephone = "";
		this.emailAddress = "";
		this.description = "";
		this.image = "";
		this.logo = "";
		this.deliveryBranch = "";
		this.zipCodes = "";
		this.searchFilter = "";
		this.lsiSearchProfile = "";
		this.branchInfoURL = "";
		// Init object
		this.address = new Address();
		this.remitAddress = new Address();
	}

	/**
	 * Copy constructor
	 *
	 * @param br Branch to copy from
	 */
	public Branch(Branch br) {
		// Strings are shared harmlessly. However, address and remitAddress are the very Address
		// objects held by br, so editing one branch's address edits the other's too.
		this.active = br.isActive();
		this.branchID = br.getBranchID();
		this.branchName = br.getBranchName();
		this.displayName = br.getDisplayName();
		this.address = br.getAddress();
		this.remitAddress = br.getRemitAddress();
		this.telephone = br.getTelephone();
		this.emailAddress = br.getEmailAddress();
		this.description = br.getDescription();
		this.image = br.getImage();
		this.logo = br.getLogo();
		this.willCall = br.isWillCall();
		this.deliveryBranch = br.getDeliveryBranch();
		this.zipCodes = br.getZipCodes();
		this.searchFilter = br.getSearchFilter();
		this.lsiSearchProfile = br.getLsiSearchProfile();
		this.branchInfoURL = br.getBranchInfoURL();
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the branchID
	 */
	public String getBranchID() {
		return this.branchID;
	}

	/**
	 * @param branchID the branchID to set
	 */
	public void setBranchID(String branchID) {
		// String setters store the value unchanged, null included, unlike Address, whose setters
		// run input through StringUtil.parse.
		this.branchID = branchID;
	}

	/**
	 * @return the branchName
	 */
	public String getBranchName() {
		return this.branchName;
	}

	/**
	 * @param branchName the branchName to set
	 */
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @param dispBranchName the displayName to set
	 */
	public void setDisplayName(String dispBranchName) {
		this.displayName = dispBranchName;
	}

	/**
	 * @return the address
	 */
	public Address getAddress() {
		return address;
	}

	/**
	 * Alias of getAddress that returns the same object.
	 */
	public Address getBranchAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(Address address) {
		// Stores the given object itself, null included, so later changes to it show in this
		// branch and in equals.
		this.address = address;
	}

	/**
	 * Alias of setAddress that writes the same field.
	 */
	public void setBranchAddress(Address address) {
		this.address = address;
	}

	/**
	 * @return the remitAddress
	 */
	public Address getRemitAddress() {
		return remitAddress;
	}

	/**
	 * @param remitAddress the remitAddress to set
	 */
	public void setRemitAddress(Address remitAddress) {
		this.remitAddress = remitAddress;
	}

	/**
	 * @return the telephone
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * @param telephone the telephone to set
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the logo
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * @param logo the logo to set
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * @return the deliveryBranch
	 */
	public String getDeliveryBranch() {
		return deliveryBranch;
	}

	/**
	 * @param deliveryBranch the deliveryBranch to set
	 */
	public void setDeliveryBranch(String deliveryBranch) {
		this.deliveryBranch = deliveryBranch;
	}

	/**
	 * @return the zipCodes
	 */
	public String getZipCodes() {
		return zipCodes;
	}

	/**
	 * @param zipCodes the zipCodes to set
	 */
	public void setZipCodes(String zipCodes) {
		this.zipCodes = zipCodes;
	}

	/**
	 * @return the searchFilter
	 */
	public String getSearchFilter() {
		return searchFilter;
	}

	/**
	 * @param searchFilter the searchFilter to set
	 */
	public void setSearchFilter(String searchFilter) {
		this.searchFilter = searchFilter;
	}

	public boolean isWillCall() {
		return willCall;
	}

	public void setWillCall(boolean willCall) {
		this.willCall = willCall;
	}

	/**
	 * @return the lsiSearchProfile
	 */
	public String getLsiSearchProfile() {
		return lsiSearchProfile;
	}

	/**
	 * @param lsiSearchProfile the lsiSearchProfile to set
	 */
	public void setLsiSearchProfile(String lsiSearchProfile) {
		this.lsiSearchProfile = lsiSearchProfile;
	}

	public String getBranchInfoURL() {
		return branchInfoURL;
	}

	public void setBranchInfoURL(String branchInfoURL) {
		this.branchInfoURL = branchInfoURL;
	}

	/**
	 * Every field takes part, so two branches with the same branchID but different names, flags or
	 * addresses are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a Branch.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Branch other = (Branch) obj;
		if (this.active != other.active) {
			return false;
		}
		if (this.willCall != other.willCall) {
			return false;
		}
		if (!Objects.equals(this.branchID, other.branchID)) {
			return false;
		}
		if (!Objects.equals(this.branchName, other.branchName)) {
			return false;
		}
		if (!Objects.equals(this.displayName, other.displayName)) {
			return false;
		}
		if (!Objects.equals(this.telephone, other.telephone)) {
			return false;
		}
		if (!Objects.equals(this.emailAddress, other.emailAddress)) {
			return false;
		}
		if (!Objects.equals(this.description, other.description)) {
			return false;
		}
		if (!Objects.equals(this.image, other.image)) {
			return false;
		}
		if (!Objects.equals(this.logo, other.logo)) {
			return false;
		}
		if (!Objects.equals(this.deliveryBranch, other.deliveryBranch)) {
			return false;
		}
		if (!Objects.equals(this.zipCodes, other.zipCodes)) {
			return false;
		}
		if (!Objects.equals(this.searchFilter, other.searchFilter)) {
			return false;
		}
		if (!Objects.equals(this.lsiSearchProfile, other.lsiSearchProfile)) {
			return false;
		}
		if (!Objects.equals(this.branchInfoURL, other.branchInfoURL)) {
			return false;
		}
		// Addresses compare through Address.equals, field by field. A null address equals only
		// another null address.
		if (!Objects.equals(this.address, other.address)) {
			return false;
		}
		if (!Objects.equals(this.remitAddress, other.remitAddress)) {
			return false;
		}
		return true;
	}
}
