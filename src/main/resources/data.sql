-- This service's own app (dasc.app.identity).
MERGE INTO app_entity (guid, identity, name) KEY (guid) VALUES ('security', 'security', 'Security');
