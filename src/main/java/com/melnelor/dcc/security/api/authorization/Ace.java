/*
 * Pairs a resource guid with an integer of operation masks.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

public interface Ace extends Serializable {

	String getResourceGuid();

	Integer getOperationMasks();
}
