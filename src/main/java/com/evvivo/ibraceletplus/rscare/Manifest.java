package com.evvivo.ibraceletplus.rscare;

/** Explicit reference to Manifest entries, without having to use string references.
    The main classes can include their values from here.
*/
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.evvivo.ibraceletplus.rscare.permission.JPUSH_MESSAGE";
	}
}
