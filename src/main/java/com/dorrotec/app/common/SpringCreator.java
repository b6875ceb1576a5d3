/*
 * Hands out Rebound springs, all created from one shared static SpringSystem that drives them
 * together.
 */
package com.dorrotec.app.common;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

public class SpringCreator {

	private static SpringSystem sSpringSystem = SpringSystem.create();
	public static int value = 0;

	public static Spring create() {
		return sSpringSystem.createSpring();
	}

}
