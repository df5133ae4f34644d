-- The tables that all record matchers of a schema share, made before the matcher's own install.sql:
-- AC_CC_UNIQUE_ID, the cache list that a job's start reads its table name from.
CREATE TABLE "$PRIMARY_SCHEMA_OWNER$"."AC_CC_UNIQUE_ID" ("vc_UniqueID" VARCHAR(255) NOT NULL PRIMARY KEY, "vc_TableName" VARCHAR(255) NOT NULL UNIQUE, "vc_Volume" VARCHAR(255) NOT NULL, "vc_EncycFilePath" VARCHAR(255) NOT NULL)
/
