/*
 * Serializable marker type for user values; it declares no methods.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface BaseUser extends Serializable {
}
