package com.melnelor.dasc.audit.api;

import com.melnelor.dcc.security.auth.api.CurrentAction;

public interface AuditSvc {

    /**
     * Writes the action to the audit log, once per action.
     */
    void record(CurrentAction currentAction, Integer serverityType);
}
