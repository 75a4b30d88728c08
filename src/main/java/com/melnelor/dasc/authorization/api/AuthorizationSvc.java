package com.melnelor.dasc.authorization.api;

/**
 * The authorization service: the grants of users, roles and orgs to resources (see AceSvc).
 */
public interface AuthorizationSvc {
}
