package net.brinovia.api;

import net.brinovia.eclBranch;
import net.brinovia.v2.util.StringUtil;

/**
 * Flattened branch for query results. Its strings are never null.
 */
public class BranchQueryResult implements QueryResult {

	private String branchId;
	private String branchName;
	private AddressQueryResult address;

	/**
	 * The branch must be non-null; a branch without an address gets an empty one.
	 */
	public BranchQueryResult(eclBranch branch) {
		branchId = StringUtil.isEmpty(branch.getBranchID()) ? "" : branch.getBranchID();
		branchName = StringUtil.isEmpty(branch.getBranchName()) ? "" : branch.getBranchName();
		address = branch.getAddress() == null ? new AddressQueryResult() : new AddressQueryResult(branch.getAddress());
	}

	public String getBranchId() {
		return branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public AddressQueryResult getAddress() {
		return address;
	}
}
