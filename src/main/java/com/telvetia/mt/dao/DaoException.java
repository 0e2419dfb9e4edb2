package com.telvetia.mt.dao;

/**
 * Failure of a local database operation. The message can be replaced after construction, as the
 * DAO factory does to name the failed operation.
 */
public class DaoException extends Exception {
    private static final long serialVersionUID = 1L;

    private String message;

    public DaoException() {
    }

    public DaoException(Exception cause) {
        super(cause);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }
}
