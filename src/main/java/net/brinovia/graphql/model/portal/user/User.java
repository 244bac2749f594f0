/*
 * Exposes the session's eclUser and a BeanHelper as one user object for GraphQL resolvers. Most
 * getters read straight through to the wrapped user, or wrap objects held by the helper in portal
 * model types. Resolvers that take a DataFetchingEnvironment read field arguments, and some also
 * read the servlet request stored under the "__request__" context key. getAccountHistory and
 * getOrder change objects held by the helper before wrapping them. getPage, getAutoComplete and
 * getOrder return null instead of throwing when a precondition or a call fails.
 */
package net.brinovia.graphql.model.portal.user;

import com.fasterxml.jackson.databind.ObjectMapper;

import graphql.GraphQLContext;
import graphql.execution.DataFetcherResult;
import graphql.schema.DataFetchingEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.brinovia.PaymentMethodConfig;
import net.brinovia.eclAccountHistory;
import net.brinovia.eclBranch;
import net.brinovia.eclBranchList;
import net.brinovia.eclContact;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclShipViaList;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.graphql.model.portal.cms.Blog;
import net.brinovia.graphql.model.portal.cms.DrillDown;
import net.brinovia.graphql.model.portal.cms.MfrDrillDown;
import net.brinovia.graphql.model.portal.cms.Page;
import net.brinovia.graphql.model.portal.cms.StoreFront;
import net.brinovia.graphql.model.portal.cms.WebTemplate;
import net.brinovia.graphql.model.portal.order.AccountHistory;
import net.brinovia.graphql.model.portal.order.Branch;
import net.brinovia.graphql.model.portal.order.PaymentMethod;
import net.brinovia.graphql.model.portal.order.SalesOrder;
import net.brinovia.graphql.model.sprest.SPRESTContact;
import net.brinovia.graphql.model.sprest.SPRESTEntity;
import net.brinovia.graphql.process.portal.cmd.PageCmd;
import net.brinovia.graphql.process.portal.cmd.ProcessAutocompleteCmd;
import net.brinovia.graphql.process.portal.cmd.ProcessCmdUtil;
import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.InternalBeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletResponse;
import net.brinovia.graphql.util.SessionBeanHelper;

/**
 * The {@code User} object represents the user object stored to a user session.
 *
 * @see net.brinovia.eclUser
 */
public class User {

	/**
	 * Getters dereference this without a null check, so each constructor must yield a non-null
	 * user.
	 */
	private eclUser user;
	private BeanHelper helper;

	/**
	 * Takes the user from the session's "user" attribute and builds a helper backed by the same
	 * session.
	 */
	public User(HttpSession session) {
		this.user = (eclUser) session.getAttribute("user");
		this.helper = new SessionBeanHelper(session);
	}

	/**
	 * Both the user and the helper come from the given InternalBeanHelper.
	 */
	public User(InternalBeanHelper helper) {
		this.user = helper.getUser();
		this.helper = helper;
	}

	public eclLightSpeedIndex getLSI() {
		return helper.getLSI();
	}

	public String getName() {
		return user.getContact().getName().getFullName();
	}

	public String getFirstName() {
		return user.getContact().getName().getFirstName();
	}

	public String getLastName() {
		return user.getContact().getName().getLastName();
	}

	public boolean getIsTaxExempt() {
		return user.isTaxExempt();
	}

	public boolean getIsLoggedIn() {
		return user.isLoggedIn();
	}

	public Blog getBlog() {
		return new Blog(helper.getUser(), helper.getBlog());
	}

	/**
	 * Reads the "maintenance" page of the helper's silver template; getPage checks the same flag.
	 */
	public Boolean getIsMaintenance() {
		return helper.getSilver().getWebPage("maintenance").isActive();
	}

	/**
	 * All four arguments are read as strings and may be null. The date range is set on the
	 * helper's shared history object before the load call, and that same mutated object is what
	 * gets wrapped.
	 */
	public AccountHistory getAccountHistory(DataFetchingEnvironment env) {
		String shipToId = env.getArgument("shipToId");
		String startDate = env.getArgument("startDate");
		String endDate = env.getArgument("endDate");
		String search = env.getArgument("search");

		eclAccountHistory history = helper.getAccountHistory();
		history.setStartDate(startDate);
		history.setEndDate(endDate);
		history.getAccountHistory(helper.getUser(), shipToId, search);
		return new AccountHistory(this, history);
	}

	public String getSessionId() {
		return user.getSessionID();
	}

	public String getAuthKey() {
		return user.getAuthKey();
	}

	public DrillDown getDeptMenu() {
		return new DrillDown(helper.getUser(), helper.getDeptMenu(), helper, "dept");
	}

	public WebTemplate getSilver() {
		return new WebTemplate(helper.getUser(), helper.getSilver());
	}

	public DrillDown getQbMenu() {
		return new DrillDown(helper.getUser(), helper.getQbMenu(), helper, "qb");
	}

	public MfrDrillDown getMfrMenu() {
		return new MfrDrillDown(helper.getUser(), helper.getMfrMenu(), helper);
	}

	public String getBillToId() {
		return user.getBillToID();
	}

	/**
	 * Same value as getBillToId.
	 */
	public String getCustomerId() {
		return user.getBillToID();
	}

	public String getContactId() {
		return user.getContactID();
	}

	/**
	 * Same value as getContactId.
	 */
	public String getUserId() {
		return user.getContactID();
	}

	public String getCustomFilters() {
		return user.getCustomFilters();
	}

	public List<String> getCustomIncludeFilters() {
		return user.getCustomIncludeFilters();
	}

	public String getEntityId() {
		return user.getEntityID();
	}

	public Entity getEntity() {
		return new Entity(user.getEntity());
	}

	public String getLanguage() {
		return user.getLanguage();
	}

	public String getAccountingShipToId() {
		return user.getAccountingShipTo();
	}

	/**
	 * Resolves the accounting ship-to ID through the user's entity, so it returns the full ship-to
	 * record instead of the bare ID.
	 */
	public ShipTo getAccountingShipTo() {
		return new ShipTo(user.getEntity().getAllShipTo(user.getAccountingShipTo()));
	}

	public String getLoginId() {
		return user.getLoginID();
	}

	public String getSiteCode() {
		return user.getSiteCode();
	}

	public StoreFront getStoreFront() {
		return new StoreFront(user.getStoreFront());
	}

	public String getUserDef1() {
		return user.getUserDef1();
	}

	public String getUserDef2() {
		return user.getUserDef2();
	}

	public String getUserDef3() {
		return user.getUserDef3();
	}

	public String getOCICatalog() {
		return user.getOCI_catalog();
	}

	public String getOCIFunction() {
		return user.getOCI_function();
	}

	public String getOCIHookURL() {
		return user.getOCI_hookURL();
	}

	public String getOCIProductId() {
		return user.getOCI_productID();
	}

	public String getOCISearchStr() {
		return user.getOCI_searchStr();
	}

	public String getOCITarget() {
		return user.getOCI_target();
	}

	public String getOCIVersion() {
		return user.getOCI_version();
	}

	public Integer getCaptchaCount() {
		return user.getCaptchaCount();
	}

	public Boolean getIsNonStockFilterOverride() {
		return user.isNonStockFilterOverride();
	}

	/**
	 * These eclSystem lookups are static calls keyed by the current user.
	 */
	public String getNotFoundImage() {
		return eclSystem.getNotFoundImage(user);
	}

	public Boolean getIsProductCatalog() {
		return eclSystem.isProductCatalog(user);
	}

	public Boolean getIsProductAvailability() {
		return eclSystem.isProductAvailability(user);
	}

	/**
	 * The list is loaded on a fresh eclUser, not the session user, and this code applies no
	 * filtering by the current user.
	 */
	public List<SPRESTEntity> getCustomers() {
		eclUser newUser = new eclUser();
		newUser.loadCustomerList();
		return newUser.getCustomerList().stream().map(s -> new SPRESTEntity(s)).collect(Collectors.toList());
	}

	public Contact getContact() {
		return new Contact(user.getContact());
	}

	/**
	 * Like getCustomers, this loads into a fresh eclUser and maps each contact to SPRESTContact.
	 */
	public List<SPRESTContact> getContacts() {
		eclUser newUser = new eclUser();
		newUser.loadWebUserList();
		return newUser.getContactList().stream().map(s -> new SPRESTContact(s)).collect(Collectors.toList());
	}

	public Contact getContactInfo() {
		return new Contact(user.getContactInfo());
	}

	public Object getAriba() {
		return user.getAriba();
	}

	/**
	 * Walks the global branch list by index and keeps only the branches active for this user. The
	 * result is an empty list when no branch qualifies.
	 */
	public List<Branch> getBranches() {
		List<Branch> rValue = new ArrayList<>();
		int total = eclBranchList.getBranchCount();
		for (int i = 0; i < total; i++) {
			eclBranch branch = eclBranchList.getBranch(i);
			if (branch.isActive(user)) {
				rValue.add(new Branch(branch));
			}
		}
		return rValue;
	}

	public Boolean getIsProductReview() {
		return user.getWebPage("productreviews").isActive();
	}

	public Boolean getIsAribaActive() {
		return user.isAriba_active();
	}

	/**
	 * True when the entity reports at least one multi-account proxy user for this user.
	 */
	public Boolean getIsMultiAccountOwner() {
		return (user.getEntity().getMultiAccountProxyUsers(user).size() > 0);
	}

	/**
	 * Returns null in three cases: maintenance is active, the "cmd" argument does not convert, or
	 * building the Page throws (the stack trace is printed). On success the PageCmd goes into the
	 * local context under "__command__", where child resolvers of the page can read it.
	 */
	public DataFetcherResult getPage(DataFetchingEnvironment env) {
		GraphQLContext context = env.getContext();

		if (helper.getSilver().getWebPage("maintenance").isActive()) {
			return null;
		}

		// Maps the "cmd" argument onto a PageCmd; a null result is treated as a missing command.
		PageCmd pageCmd = ProcessCmdUtil.convertValue(env, "cmd", PageCmd.class);
		if (pageCmd == null) {
			return null;
		}

		try {
			Page page = new Page(helper, pageCmd, context.get("__request__"));
			Map<String, Object> localContext = new HashMap<String, Object>();
			localContext.put("__command__", pageCmd);
			return DataFetcherResult.newResult().data(page).localContext(localContext).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs autocomplete.jsp in-process with the term set on the command, captures its buffered
	 * output and parses it as a JSON list. Returns null after logging if the JSP run or the
	 * parsing fails.
	 */
	public List<AutoComplete> getAutoComplete(DataFetchingEnvironment env) {
		GraphQLContext context = env.getContext();
		String term = env.getArgument("term");
		HttpServletRequest request = context.get("__request__");
		ProcessAutocompleteCmd cmd = new ProcessAutocompleteCmd();
		cmd.setTerm(term);
		try {
			ProcessHttpServletResponse response = ProcessCmdUtil.process("../silver/autocomplete.jsp", request, helper, cmd);
			String data = response.getInternalBuffer().toString();
			ObjectMapper mapper = new ObjectMapper();
			List<AutoComplete> rValue = new ArrayList<>();
			// The output is trimmed first so that whitespace around the JSON does not reach
			// Jackson.
			rValue = (List) mapper.readValue(data.trim(), rValue.getClass());
			return rValue;
		} catch (ServletException ex) {
			ex.printStackTrace();
			Logger.getLogger(User.class.getName()).log(Level.SEVERE, null, ex);
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
			Logger.getLogger(User.class.getName()).log(Level.SEVERE, null, ex);
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Works the same way as getBranches, filtering the configured payment methods to those active
	 * for this user.
	 */
	public List<PaymentMethod> getPaymentMethods() {
		int count = PaymentMethodConfig.getPaymentMethodCount();
		List<PaymentMethod> rValue = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			net.brinovia.PaymentMethod method = PaymentMethodConfig.getPaymentMethod(i);
			if (method.isActive(user)) {
				rValue.add(new PaymentMethod(method));
			}
		}
		return rValue;
	}

	/**
	 * Returns null when the helper holds no order.
	 */
	public SalesOrder getOrder(DataFetchingEnvironment env) {
		eclSalesOrder order = helper.getOrder();
		eclWebTemplate silver = helper.getSilver();

		if (order == null) {
			return null;
		}

		// An optional shipViaId is trimmed, and a blank value is ignored. A value such as " ups "
		// becomes "ups" and matches a ship via "UPS" case-insensitively. The first match is set on
		// the order's shipping info, which changes the helper's order itself; no match leaves the
		// order unchanged.
		String shipViaId = env.getArgument("shipViaId");
		if (shipViaId != null) {
			shipViaId = shipViaId.trim();
			if (!"".equals(shipViaId)) {
				eclShipViaList list = order.getShipVias();
				for (int i = 0; i < list.getShipViaCount(); i++) {
					if (list.getShipVia(i).getShipViaID().equalsIgnoreCase(shipViaId)) {
						order.getShippingInfo().setShipVia(list.getShipVia(i));
						break;
					}
				}
			}
		}

		return new SalesOrder(order, this, silver);
	}

	/**
	 * True only when all of these hold: the contactId argument differs from the user's own contact
	 * ID, the contact is not disabled, the contact is a credit decision maker, and the contact's
	 * limit is strictly above creditLimit. For example, a limit of 5000 against an argument of
	 * 5000 gives false, and 5001 gives true.
	 */
	public Boolean getIsQualifyingAccountManager(DataFetchingEnvironment env) {
		String contactId = env.getArgument("contactId");
		Double creditLimit = env.getArgument("creditLimit");
		eclContact contact = user.getContactInfo();
		if (contact.getContactID().equals(contactId)) {
			return false;
		}

		if (contact.isDisabled()) {
			return false;
		}

		if (!contact.isCreditDecisionMaker()) {
			return false;
		}

		if (contact.getCreditLimit() <= creditLimit) {
			return false;
		}

		return true;
	}

	/**
	 * Gives callers the raw eclUser that this wrapper reads from.
	 */
	public eclUser asEclUser() {
		return this.user;
	}

}
