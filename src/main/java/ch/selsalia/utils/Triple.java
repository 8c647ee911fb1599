package ch.selsalia.utils;

/**
 * Three values.
 *
 * @param <S>
 *            type of the first value.
 * @param <T>
 *            type of the second value.
 * @param <U>
 *            type of the third value.
 */
public class Triple<S, T, U> {

	private final S s;
	private final T t;
	private final U u;

	public Triple(final S s, final T t, final U u) {
		this.s = s;
		this.t = t;
		this.u = u;
	}

	public S getS() {
		return s;
	}

	public T getT() {
		return t;
	}

	public U getU() {
		return u;
	}

}
