/*
 * Lists the store categories; their declaration order is the order the picker ranks them in its
 * type list.
 */
package com.dorrotec.app.location;

public enum StoreType {
	SCHOOL,
	BUSINESS,
	COMMUNITY;
}
