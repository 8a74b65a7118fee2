package de.raldatia.wtf.context.core;

/**
 * Holds the current Context of each thread. A thread that has set none gets a NoContext, whose
 * data accesses throw OutOfScopeException and whose commit and rollback do nothing.
 */
public final class TransactionManager {

	/**
	 * Each thread gets its own NoContext the first time it reads one. A context that was set stays
	 * with its thread until it is replaced.
	 */
	private static final ThreadLocal<Context> CONTEXT = new ThreadLocal<Context>() {
		@Override
		protected Context initialValue() {
			return new NoContext();
		}
	};

	private TransactionManager() {
	}

	public static Context getContext() {
		return CONTEXT.get();
	}

	public static void setContext(final Context context) {
		// This stores null as given. After that, getContext returns null, not a NoContext, because
		// initialValue is not called again.
		CONTEXT.set(context);
	}

	/**
	 * Commits the changes made in the current thread's context.
	 */
	public static void commit() {
		getContext().commit();
	}

	/**
	 * Rolls back the changes made in the current thread's context.
	 */
	public static void rollback() {
		getContext().rollback();
	}
}
