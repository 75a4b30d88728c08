/*
 * Contract for writing an audit record from a CurrentAction at a given severity type.
 */
package com.melnelor.dasc.audit.api;

import com.melnelor.dcc.security.auth.api.CurrentAction;

public interface AuditSvc {

    void record(CurrentAction currentAction, Integer serverityType);
}
