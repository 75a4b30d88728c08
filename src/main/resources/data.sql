-- This service's own app, under which the audit log writes login expiries (dasc.app.identity).
MERGE INTO app_entity (guid, identity, name) KEY (guid) VALUES ('security', 'security', 'Security');
