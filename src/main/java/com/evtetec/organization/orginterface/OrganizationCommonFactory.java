/*
 * Hands out one OrganizationCommonSelectImpl, created at class load and typed as the interface.
 */
package com.evtetec.organization.orginterface;

/**
 * 组织通用查询实例的工厂
 */
public class OrganizationCommonFactory {

	private static final OrganizationCommonSelectInterface instance = new OrganizationCommonSelectImpl();

	public static OrganizationCommonSelectInterface getOrgSelectInstance() {
		return instance;
	}
}
