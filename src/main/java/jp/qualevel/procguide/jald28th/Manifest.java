package jp.qualevel.procguide.jald28th;

public final class Manifest {
	/**
	 * Permission name string for cloud-to-device messages, tied to this package.
	 */
	public static final class permission {
		/** Permission to use Cloud to Device Messaging */
		public static final String C2D_MESSAGE="jp.qualevel.procguide.jald28th.permission.C2D_MESSAGE";	}
}
