/*
 * Groups system-administration portal configuration objects behind one type. Each of its eight
 * getters constructs a new config with no arguments on every call, so the returned objects share
 * no state with one another or with this module.
 */
package net.brinovia.graphql.model.portal.config;

import net.brinovia.graphql.model.portal.config.system.AccountAccessPortalConfig;
import net.brinovia.graphql.model.portal.config.system.AdminPortalConfig;
import net.brinovia.graphql.model.portal.config.system.BranchPortalConfig;
import net.brinovia.graphql.model.portal.config.system.FolderPortalConfig;
import net.brinovia.graphql.model.portal.config.system.LogPortalConfig;
import net.brinovia.graphql.model.portal.config.system.PeriodicTaskPortalConfig;
import net.brinovia.graphql.model.portal.config.system.StoreFrontPortalConfig;
import net.brinovia.graphql.model.portal.config.system.SystemPortalConfig;
import net.brinovia.graphql.util.BeanHelper;

public class SystemModule {
	private BeanHelper helper;
	
	/**
	 * The helper is kept for the module's lifetime, but none of the getters here pass it to the
	 * configs they build.
	 */
	public SystemModule(BeanHelper helper) {
		this.helper = helper;
	}
	
	public AdminPortalConfig getAdmin() {
		return new AdminPortalConfig();
	}
	
	public AccountAccessPortalConfig getAccountAccess() {
		return new AccountAccessPortalConfig();
	}
	
	public SystemPortalConfig getSystem() {
		return new SystemPortalConfig();
	}
	
	public BranchPortalConfig getBranch() {
		return new BranchPortalConfig();
	}
	
	public StoreFrontPortalConfig getStoreFront() {
		return new StoreFrontPortalConfig();
	}
	
	public FolderPortalConfig getFolder() {
		return new FolderPortalConfig();
	}
	
	public PeriodicTaskPortalConfig getPeriodicTask() {
		return new PeriodicTaskPortalConfig();
	}
	
	public LogPortalConfig getLog() {
		return new LogPortalConfig();
	}
}
