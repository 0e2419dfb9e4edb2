package app.core;

/**
 * 유틸리티 클래스
 */
public final class Utils {

	/**
	 * Private so the class cannot be instantiated; it holds only statics.
	 */
	private Utils() {
	}
}
