-- Sample data for the local database (loaded with -Depb.local.data=stubs/sample-data.sql).
-- Admin: an administrator with no pack, who sees every EP_APP row.
-- DEMO: pack DEMO through its user; its role SALES at location 01 grants SAORD and SAENQ.
INSERT INTO EP_APP (APP_ID, REF_APP_ID, APP_CODE, APP_NAME, APP_TYPE, APP_URL, IMG_URL, INTERNAL, APP_ENABLE) VALUES
('010', NULL, '010', 'System', 'G', NULL, NULL, 'N', 'Y'),
('SYSSET', '010', 'SYSSET', 'System Settings', 'J', 'sysset', 'setting', 'N', 'Y'),
('SYSCFG', '010', 'SYSCFG', 'System Configs', 'J', 'syscfg', 'setting', 'N', 'Y'),
('EPBALP', '010', 'EPBALP', 'Application Launcher', 'J', 'epbalp', NULL, 'Y', 'Y'),
('060', NULL, '060', 'Sales', 'G', NULL, NULL, 'N', 'Y'),
('060A', '060', 'SADOC', 'Sales Documents', 'G', NULL, NULL, 'N', 'Y'),
('SAORD', '060A', 'SAORD', 'Sales Order', 'J', 'saord', 'document', 'N', 'Y'),
('SAINV', '060A', 'SAINV', 'Sales Invoice', 'J', 'sainv', 'document', 'N', 'Y'),
('SAENQ', '060', 'SAENQ', 'Sales Enquiry', 'J', 'saenq', 'enquiry', 'N', 'Y'),
('900', NULL, '900', 'Reports', 'G', NULL, NULL, 'N', 'Y'),
('RPSAL', '900', 'RPSAL', 'Sales Report', 'J', 'rpsal', 'report', 'N', 'N');

INSERT INTO EP_APP_LANG (APP_ID, CHARSET, APP_NAME) VALUES
('010', 'zhs', '系统'),
('SYSSET', 'zhs', '系统设置'),
('SYSCFG', 'zhs', '系统配置'),
('060', 'zhs', '销售'),
('060A', 'zhs', '销售单据'),
('SAORD', 'zhs', '销售订单'),
('SAINV', 'zhs', '销售发票'),
('SAENQ', 'zhs', '销售查询'),
('900', 'zhs', '报表'),
('RPSAL', 'zhs', '销售报表'),
('060', 'eng', 'Sales and Distribution'),
('SAORD', 'eng', 'Sales Order Entry');

INSERT INTO EP_APP_PACK (PACK_ID, APP_ID, REF_APP_ID, APP_CODE, APP_NAME, APP_ENABLE, FAV_FLG) VALUES
('DEMO', '010', NULL, '010', 'System', 'Y', 'N'),
('DEMO', 'SYSSET', '010', 'SYSSET', 'System Settings', 'Y', 'N'),
('DEMO', '060', NULL, '060', 'Sales', 'Y', 'N'),
('DEMO', '060A', '060', 'SADOC', 'Sales Documents', 'Y', 'N'),
('DEMO', 'SAORD', '060A', 'SAORD', 'Sales Order', 'Y', 'Y'),
('DEMO', 'SAINV', '060A', 'SAINV', 'Sales Invoice', 'Y', 'N'),
('DEMO', 'SAENQ', '060', 'SAENQ', 'Sales Enquiry', 'Y', 'N'),
('DEMO', '900', NULL, '900', 'Reports', 'Y', 'N'),
('DEMO', 'RPSAL', '900', 'RPSAL', 'Sales Report', 'N', 'N');

INSERT INTO EP_APP_PACK_LANG (PACK_ID, APP_ID, CHARSET, APP_NAME) VALUES
('DEMO', '060', 'eng', 'My Sales'),
('DEMO', '060', 'zhs', '我的销售'),
('DEMO', 'SAORD', 'eng', 'My Sales Orders');

INSERT INTO EP_USER (USER_ID, PACK_ID, ADMIN_FLG) VALUES ('Admin', NULL, 'Y'), ('DEMO', 'DEMO', 'N');
INSERT INTO EP_LOC (LOC_ID, PACK_ID) VALUES ('01', NULL);
INSERT INTO EP_ORG (ORG_ID, PACK_ID) VALUES ('01', NULL);
INSERT INTO EP_SYS_SETTING (SET_ID, SET_STRING) VALUES ('DISPAPPID', 'Y');
INSERT INTO EP_USER_LOC_ROLE (USER_ID, LOC_ID, ROLE_ID) VALUES ('DEMO', '01', 'SALES');
INSERT INTO EP_ROLE_APP (ROLE_ID, APP_CODE) VALUES ('SALES', 'SAORD'), ('SALES', 'SAENQ');
