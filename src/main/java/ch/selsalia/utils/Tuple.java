package ch.selsalia.utils;

/**
 * A pair of values.
 *
 * @param <S>
 *            type of the first value.
 * @param <T>
 *            type of the second value.
 */
public class Tuple<S, T> {

	private final S s;
	private final T t;

	public Tuple(final S s, final T t) {
		this.s = s;
		this.t = t;
	}

	public S getS() {
		return s;
	}

	public T getT() {
		return t;
	}

}
