/*
 * Audit severity levels, each pairing an integer code with a display name, plus a lookup from code
 * back to name.
 */
package com.melnelor.dcc.security.auditLog;

public enum AuditLogServerity {
    NORMAL(1, "一般");

    private final Integer type;
    private final String name;

    AuditLogServerity(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Linear scan over values(); an unknown code returns null, and so does a null code, because
     * equals(null) is false.
     */
    public static String getName(Integer type) {
        for (AuditLogServerity serverity : values()) {
            if (serverity.type.equals(type)) {
                return serverity.name;
            }
        }
        return null;
    }
}
