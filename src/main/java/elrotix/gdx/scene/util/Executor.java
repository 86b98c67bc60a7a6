/*
 * Registers one handler per enum constant in a static table and runs it by flag, passing the flag,
 * a value and any extra arguments. prepare replaces any handler already stored for the same flag.
 */
package elrotix.gdx.scene.util;

import java.util.Hashtable;

public abstract class Executor<T> {

	private static final Object[] NULL = new Object[0];

	private static final Hashtable<Enum<?>, Executor<?>> hashtable = new Hashtable<Enum<?>, Executor<?>>();

	public static final <T> void prepare(Enum<?> flag, Executor<T> executor) {
		hashtable.put(flag, executor);
	}

	/**
	 * 执行
	 */
	@SuppressWarnings("unchecked")
	public static final <T> void execute(Enum<?> flag, T t) {
		// Passes a shared empty array, so handlers see no extra arguments rather than null.
		execute(flag, t, NULL);
	}
	
	/**
	 * 执行，附带额外参数
	 */
	@SuppressWarnings("unchecked")
	public static final <T> void execute(Enum<?> flag,T t,Object... objects) {
		Executor<T> executor = (Executor<T>) hashtable.get(flag);
		if (executor == null) {
			// An unregistered flag fails here rather than doing nothing; a null flag fails
			// earlier, as Hashtable rejects null keys.
			throw new IllegalArgumentException("Executor.for : " + flag.name() + " not exsit");
		}
		executor.onExecut(flag, t,objects);
	}

	public abstract void onExecut(Enum<?> flag, T t, Object...objects);
}
