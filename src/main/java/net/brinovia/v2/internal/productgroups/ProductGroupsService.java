/*
 * Decides which of a user's saved carts, used as product groups, the user may see, and picks the
 * first visible one as the default.
 */
package net.brinovia.v2.internal.productgroups;

import java.util.Optional;

import net.brinovia.eclSavedCart;
import net.brinovia.eclUser;
import net.brinovia.v2.util.StringUtil;

public class ProductGroupsService {

	/**
	 * With XML off, every group qualifies. Otherwise the cart's contact ID must be empty, "0" or
	 * the user's own, so a cart with "42" fails for user "7".
	 */
	public boolean isProductGroupAvailableForUser(final String scartContactID, final String userContactID, final boolean usingXML) {
		return !usingXML
			|| StringUtil.isEmpty(scartContactID)
			|| scartContactID.equals("0")
			|| scartContactID.equals(userContactID);
	}

	public Optional<String> getDefaultProductGroupIndex(final eclUser user, final boolean usingXML) {
		for (int i = 0; i < user.getContact().getProductGroupCount(); i++) {
			eclSavedCart productGroup = user.getContact().getProductGroup(i);
			if(isProductGroupAvailableForUser(productGroup.getContactID(), user.getContactID(), usingXML))
				return Optional.of(String.valueOf(i));
		}
		return Optional.empty();
	}

}
