/*
 * Storage-layer exception whose four constructors pass nothing, a cause, a message, or both to
 * BaseDaoException.
 */
package app.db;

import app.error.BaseDaoException;

public class StorageException extends BaseDaoException {
	private static final long serialVersionUID = -3782361917981504924L;

	public StorageException() {
	}

	public StorageException(final Exception cause) {
		super(cause);
	}

	public StorageException(final String message) {
		super(message);
	}

	public StorageException(final String message, final Exception cause) {
		super(message, cause);
	}
}
