// Stand-in for the maker's framework class of the same name (not served by any registry).
package com.melnelor.bdf.base.common.exception;

public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(Throwable cause, String message) {
        super(message, cause);
    }
}
