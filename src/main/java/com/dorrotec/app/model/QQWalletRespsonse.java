/*
 * A single boolean response flag that starts false.
 */
package com.dorrotec.app.model;

public class QQWalletRespsonse {

	public boolean response = false;

}
