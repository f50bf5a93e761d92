/*
 * Hands out the single OrganizationQuery created at class load, so every caller gets the same
 * object.
 */
package com.evtetec.organization;

/**
 * 组织查询实例的工厂
 */
public class OrganizationFactory {

	private static final OrganizationQuery instance = new OrganizationQuery();

	public static OrganizationQuery getOrgQueryInstance() {
		return instance;
	}
}
