package app.callback;

/**
 * 콜백용 인터페이스
 *
 * @param <T> 데이터형
 */
public interface Consumer<T> {

	/**
	 * Single abstract method, so a lambda or method reference can be passed.
	 */
	void accept(T param);
}
