/*
 * Projection that exposes the agent guid and the client guid of one agent link.
 */
package com.melnelor.dasc.account.api;

public interface UserAgent {

    String getAgentGuid();

    String getClientGuid();
}
