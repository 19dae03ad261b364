/*
 * Declares the name string of a custom access permission for this app.
 */
package com.sec.everglades;

public final class Manifest {
	public final static class permission {
		public static final String ACCESS = "com.sec.everglades.permission.ACCESS";
	}
}
