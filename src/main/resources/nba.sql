-- Configuration of the NBA plug-ins: the project's own tables (ProtocolMap, IcmpPort) and the
-- tables the engine stand-ins in stubs/ load their catalogs from. Run by H2 on first connection.

CREATE TABLE ProtocolMap (PROT_ID INT PRIMARY KEY, PROTOCOLNAME VARCHAR(50) NOT NULL);
INSERT INTO ProtocolMap VALUES (1, 'ICMP'), (6, 'TCP'), (17, 'UDP'), (47, 'GRE'), (50, 'ESP'), (58, 'IPv6-ICMP');

-- PORT = TYPE<<8 ^ CODE
CREATE TABLE IcmpPort (PORT INT PRIMARY KEY, NAME VARCHAR(50) NOT NULL, TYPE INT NOT NULL, CODE INT NOT NULL, DESP VARCHAR(200));
INSERT INTO IcmpPort VALUES
  (0, 'Echo Reply', 0, 0, 'Echo reply'),
  (769, 'Host Unreachable', 3, 1, 'Destination host unreachable'),
  (771, 'Port Unreachable', 3, 3, 'Destination port unreachable'),
  (2048, 'Echo Request', 8, 0, 'Echo request'),
  (2816, 'TTL Exceeded', 11, 0, 'Time to live exceeded in transit');

-- Plain id/name catalogs, one KIND each
CREATE TABLE NbaName (ID INT, KIND VARCHAR(20), NAME VARCHAR(50), PRIMARY KEY (KIND, ID));
INSERT INTO NbaName (KIND, ID, NAME) VALUES
  ('DataType', 1, 'String'),
  ('DataType', 2, 'Long'),
  ('DataType', 3, 'Integer'),
  ('DataType', 4, 'Short'),
  ('DataType', 5, 'Byte'),
  ('DataType', 6, 'Timestamp'),
  ('DataType', 7, 'Inet4Address'),
  ('DataType', 8, 'Inet6Address'),
  ('DataType', 9, 'XLong'),
  ('DataType', 10, 'MinMax'),
  ('DataType', 11, 'HashMap'),
  ('DataType', 12, 'ArrayList'),
  ('DataType', 13, 'TreeMap'),
  ('DataType', 14, 'IpList'),
  ('DataType', 15, 'IpNetList'),
  ('DataType', 16, 'ConnectionSet'),
  ('DataCtgy', 1, 'LogRecord'),
  ('DataCtgy', 2, 'Aggregate'),
  ('DataKind', 1, 'Security'),
  ('DataKind', 2, 'Traffic'),
  ('Severity', 1, 'Critical'),
  ('Severity', 2, 'Major'),
  ('Severity', 3, 'Minor'),
  ('Severity', 4, 'Warning'),
  ('Severity', 5, 'Info'),
  ('ProblemClass', 1, 'Authentication'),
  ('ProblemClass', 2, 'Scan'),
  ('ProblemClass', 3, 'Anomaly'),
  ('ResourceType', 1, 'Host'),
  ('ResourceType', 2, 'User'),
  ('ResourceType', 3, 'Address'),
  ('ResourceType', 4, 'Network'),
  ('ResourceType', 5, 'LogonType'),
  ('ResourceType', 6, 'HostPair');

CREATE TABLE NbaField (ID INT PRIMARY KEY, NAME VARCHAR(50) NOT NULL, DTYPE VARCHAR(20) NOT NULL, FORMATIZER VARCHAR(100));
INSERT INTO NbaField VALUES
  (1, 'STREAM', 'Integer', NULL),
  (2, 'FIRSTON', 'Timestamp', NULL),
  (3, 'STARTON', 'Timestamp', NULL),
  (4, 'ENDON', 'Timestamp', NULL),
  (5, 'EVID4624START', 'Timestamp', NULL),
  (6, 'EVID4625END', 'Timestamp', NULL),
  (7, 'EVID528START', 'Timestamp', NULL),
  (8, 'EVID529END', 'Timestamp', NULL),
  (9, 'EVID', 'Long', NULL),
  (10, 'SOURCEOFLOG', 'String', NULL),
  (11, 'SRCUSER', 'String', NULL),
  (12, 'GROUPNAME', 'String', NULL),
  (13, 'SHOST', 'String', NULL),
  (14, 'DHOST', 'String', NULL),
  (15, 'FILENAME', 'String', NULL),
  (16, 'LOGONTYPE', 'String', NULL),
  (17, 'LOGONID', 'String', NULL),
  (18, 'HOSTID', 'String', NULL),
  (19, 'UUID', 'String', NULL),
  (20, 'INDEX_NAME', 'String', NULL),
  (21, 'DOMAIN', 'String', NULL),
  (22, 'TARGET_DOMAIN', 'String', NULL),
  (23, 'CHANGETYPE', 'String', NULL),
  (24, 'OBJECTTYPE', 'String', NULL),
  (25, 'FW_PROFILE_NAME', 'String', NULL),
  (26, 'FW_PROFILE_TYPE', 'String', NULL),
  (27, 'FW_PROFILE_VAL', 'String', NULL),
  (28, 'FW_RULE_NAME', 'String', NULL),
  (29, 'FW_RULE_ID', 'String', NULL),
  (30, 'ACCESS_RIGHT', 'String', NULL),
  (31, 'CHANGES', 'String', NULL),
  (32, 'CATEGORY', 'String', NULL),
  (33, 'SUBCATEGORY', 'String', NULL),
  (34, 'PREVVAL', 'String', NULL),
  (35, 'SERVICE_TYPE', 'String', NULL),
  (36, 'SERVICE_START_TYPE', 'String', NULL),
  (37, 'SERVICE_ACCOUNT', 'String', NULL),
  (38, 'SERVICE_NAME', 'String', NULL),
  (39, 'PROCESSNAME', 'String', NULL),
  (40, 'SIP', 'Inet4Address', NULL),
  (41, 'DIP', 'Inet4Address', NULL),
  (42, 'RIP', 'Inet4Address', NULL),
  (43, 'SNET', 'Inet4Address', NULL),
  (44, 'DNET', 'Inet4Address', NULL),
  (45, 'SIPV6', 'Inet6Address', NULL),
  (46, 'DIPV6', 'Inet6Address', NULL),
  (47, 'RIPV6', 'Inet6Address', NULL),
  (48, 'SNETV6', 'Inet6Address', NULL),
  (49, 'DNETV6', 'Inet6Address', NULL),
  (50, 'SMSK', 'Byte', NULL),
  (51, 'DMSK', 'Byte', NULL),
  (52, 'SMSKV6', 'Byte', NULL),
  (53, 'DMSKV6', 'Byte', NULL),
  (54, 'SPORT', 'Integer', NULL),
  (55, 'DPORT', 'Integer', NULL),
  (56, 'PROTOCOL', 'Short', NULL),
  (57, 'CNT_LOGS', 'XLong', NULL),
  (58, 'CNT_EVID4624', 'XLong', NULL),
  (59, 'CNT_EVID4625', 'XLong', NULL),
  (60, 'CNT_EVID528', 'XLong', NULL),
  (61, 'CNT_EVID529', 'XLong', NULL),
  (62, 'EVID_IN_LOG', 'XLong', NULL),
  (63, 'CNT_FLOWS', 'XLong', NULL),
  (64, 'LDIST_SHOST', 'HashMap', NULL),
  (65, 'LDIST_DHOST', 'HashMap', NULL),
  (66, 'EVID_TO_INDEX', 'HashMap', NULL),
  (67, 'TGTUSER', 'ArrayList', NULL),
  (68, 'LDIST_SRCUSER', 'ArrayList', NULL),
  (69, 'LDIST_LOGONTYPE', 'ArrayList', NULL),
  (70, 'LDIST_SEP', 'ArrayList', NULL),
  (71, 'LDIST_DEP', 'ArrayList', NULL),
  (72, 'LDIST_SPORT', 'TreeMap', NULL),
  (73, 'LDIST_DPORT', 'TreeMap', NULL),
  (74, 'LDIST_PROTO', 'TreeMap', 'com.adventnet.eventlog.nba.meta.ProtocolMapStringizer'),
  (75, 'LDIST_IN_INTF', 'TreeMap', 'com.adventnet.eventlog.nba.meta.IpMapStringizer'),
  (76, 'LDIST_ICMP', 'TreeMap', 'com.adventnet.eventlog.nba.meta.IcmpPortMapStringizer'),
  (77, 'LDIST_SIP', 'IpList', 'com.adventnet.eventlog.nba.meta.IpListStringizer'),
  (78, 'LDIST_DIP', 'IpList', 'com.adventnet.eventlog.nba.meta.IpListStringizer'),
  (79, 'LDIST_CONN', 'ConnectionSet', 'com.adventnet.eventlog.nba.meta.ConnectionSetStringizer');

-- CLS and SEVERITY by name; STATE 1 = enabled
CREATE TABLE NbaProblem (ID INT PRIMARY KEY, NAME VARCHAR(50) NOT NULL, CLS VARCHAR(50), SEVERITY VARCHAR(20), STATE INT);
INSERT INTO NbaProblem VALUES
  (1, 'LogonActivity', 'Authentication', 'Warning', 1),
  (2, 'PortScan', 'Scan', 'Major', 1),
  (3, 'HostScan', 'Scan', 'Major', 1),
  (4, 'DiagonalScan', 'Scan', 'Critical', 1),
  (5, 'Sweep', 'Anomaly', 'Minor', 1),
  (6, 'DisabledScan', 'Scan', 'Minor', 0);

CREATE TABLE NbaResourceContext (ID INT PRIMARY KEY, NAME VARCHAR(50) NOT NULL, RTYPE VARCHAR(50));
INSERT INTO NbaResourceContext VALUES
  (1, 'Resource', 'Host'), (2, 'Sip', 'Address'), (3, 'Dip', 'Address'), (4, 'Snet', 'Network'),
  (5, 'Dnet', 'Network'), (6, 'Rip', 'Address'), (7, 'Shost', 'Host'), (8, 'Dhost', 'Host'),
  (9, 'SrcUser', 'User'), (10, 'TgtUser', 'User'), (11, 'LogonType', 'LogonType'), (12, 'ShostDhost', 'HostPair');

-- Input formats, each named after its stream (same id)
CREATE TABLE NbaFormat (ID INT PRIMARY KEY, NAME VARCHAR(50) NOT NULL, TRANSLATELET VARCHAR(100));
INSERT INTO NbaFormat VALUES
  (1, 'Windows', 'com.adventnet.eventlog.nba.engine.ELWinTranslatelet'),
  (2, 'Unix', 'com.adventnet.eventlog.nba.engine.ELSysTranslatelet');

-- FIELDS: the stream's output fields by name
CREATE TABLE NbaStream (ID INT PRIMARY KEY, NAME VARCHAR(50) NOT NULL, FIELDS VARCHAR(2000), RATIONALIZELET VARCHAR(100));
INSERT INTO NbaStream VALUES
  (1, 'Windows', NULL, NULL),
  (2, 'Unix', NULL, NULL),
  (3, 'NetFlow_V5_Flow', NULL, NULL),
  (4, 'NetFlow_V9_Flow', NULL, NULL),
  (5, 'SFlow', NULL, NULL),
  (6, 'IpFix', NULL, NULL),
  (10, 'LogSDAgg', 'STARTON,ENDON,CNT_LOGS,LDIST_SHOST,LDIST_DHOST,LDIST_SRCUSER,TGTUSER,GROUPNAME,CNT_EVID4624,CNT_EVID4625,CNT_EVID528,CNT_EVID529,EVID_IN_LOG,LDIST_LOGONTYPE,LOGONID,SHOST,DHOST,SRCUSER,FILENAME,SOURCEOFLOG,LOGONTYPE', NULL),
  (11, 'TrafficSDAgg', 'STARTON,ENDON,CNT_FLOWS,LDIST_CONN,LDIST_SIP,LDIST_DIP,LDIST_SPORT,LDIST_DPORT,LDIST_PROTO,LDIST_ICMP,LDIST_IN_INTF', 'com.adventnet.eventlog.nba.engine.ProblemRationalizelet');

-- Parameters by owner (KIND): a stream's name, or Global; VAL the value
CREATE TABLE NbaParameter (ID INT PRIMARY KEY, KIND VARCHAR(50) NOT NULL, NAME VARCHAR(50) NOT NULL, VAL VARCHAR(500));
INSERT INTO NbaParameter VALUES
  (1, 'Global', 'SDAGG_MAXLENGTH', '128'),
  (10, 'LogSDAgg', 'MSGOFFSETS', '300000,300000'),
  (11, 'LogSDAgg', 'ACTIVE_TIMEOUT', '3600000'),
  (12, 'LogSDAgg', 'INACTIVE_TIMEOUT', '900000'),
  (13, 'LogSDAgg', 'PROBLEM', 'LogonActivity'),
  (14, 'LogSDAgg', 'SEVERITY', 'Warning'),
  (15, 'LogSDAgg', 'KIND', 'Security'),
  (16, 'LogSDAgg', 'OFFENDER_FIELD', 'LDIST_SIP'),
  (17, 'LogSDAgg', 'TARGET_FIELD', 'LDIST_DIP'),
  (18, 'LogSDAgg', 'LOCATION_DEPTH', '3'),
  (19, 'LogSDAgg', 'RESOURCE_CONTEXT', 'SrcUser'),
  (30, 'TrafficSDAgg', 'MSGOFFSETS', '60000,60000'),
  (31, 'TrafficSDAgg', 'ACTIVE_TIMEOUT', '600000'),
  (32, 'TrafficSDAgg', 'INACTIVE_TIMEOUT', '120000'),
  (33, 'TrafficSDAgg', 'PROBLEM', 'HostScan'),
  (34, 'TrafficSDAgg', 'SEVERITY', 'Minor'),
  (35, 'TrafficSDAgg', 'KIND', 'Traffic'),
  (36, 'TrafficSDAgg', 'OFFENDER_FIELD', 'LDIST_SIP'),
  (37, 'TrafficSDAgg', 'TARGET_FIELD', 'LDIST_DIP'),
  (38, 'TrafficSDAgg', 'LOCATION_DEPTH', '3'),
  (39, 'TrafficSDAgg', 'RESOURCE_CONTEXT', 'Sip'),
  (40, 'TrafficSDAgg', 'LOWER_THRESHOLD', 'CNT_FLOWS > 100'),
  (41, 'TrafficSDAgg', 'MIN_HORZ_SPAN_(SRC)', '5'),
  (42, 'TrafficSDAgg', 'MIN_HORZ_SPAN_(DST)', '5'),
  (43, 'TrafficSDAgg', 'MIN_VERT_SPAN_(SRC)', '5'),
  (44, 'TrafficSDAgg', 'MIN_VERT_SPAN_(DST)', '5'),
  (45, 'TrafficSDAgg', 'MIN_DIAG_SPAN_(SRC)', '5'),
  (46, 'TrafficSDAgg', 'MIN_DIAG_SPAN_(DST)', '5'),
  (47, 'TrafficSDAgg', 'MIN_ASPECT_RATIO_(SRC)', '2.0'),
  (48, 'TrafficSDAgg', 'MIN_ASPECT_RATIO_(DST)', '2.0'),
  (49, 'TrafficSDAgg', 'MIN_SPARCITY_(SRC)', '0.5'),
  (50, 'TrafficSDAgg', 'MIN_SPARCITY_(DST)', '0.5'),
  (51, 'TrafficSDAgg', 'MIN_FLUX_RATE_(SRC)', '10'),
  (52, 'TrafficSDAgg', 'MIN_FLUX_RATE_(DST)', '10'),
  (53, 'TrafficSDAgg', 'MIN_DIVERGENCE', '5'),
  (54, 'TrafficSDAgg', 'MIN_CONVERGENCE', '5'),
  (55, 'TrafficSDAgg', 'PATTERNSEQUENCE', '<(DEP_VERT_LINE,PortScan);(DEP_HORZ_LINE,HostScan);(DEP_DIAG_LINE,DiagonalScan);(DIP_LINE,Sweep)>');
