MERGE INTO app_entity (guid, identity, name) KEY (guid) VALUES ('security', 'security', 'Security');
