/*
 * Serializable marker type with no declared methods of its own.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface UserSecretKey extends Serializable {
}
