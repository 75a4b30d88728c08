/*
 * Marker interface with no methods, extended by AceSvc.
 */
package com.melnelor.dasc.authorization.api;

public interface AuthorizationSvc {
}
