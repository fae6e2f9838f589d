/*
 * Holds the custom permission name string as a compile-time constant.
 */
package com.mivirex.magua;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.mivirex.permission.C2D_MESSAGE";
	}
}
