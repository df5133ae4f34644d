-- A stand-in for an outside matcher package: its tables in a Derby cache database. The subject table
-- (shadow prefix) holds the records to match, MATCH_GROUP the group of each record; the row in the
-- shared AC_CC_UNIQUE_ID table names the subject table for the matcher's jobs.
CREATE TABLE "$SHADOW_SCHEMA_OWNER$"."$SHADOW_TABLE_PREFIX$RECORD" ("REC_ID" INTEGER NOT NULL PRIMARY KEY, "NAME" VARCHAR(255), "CITY" VARCHAR(255))
/
CREATE TABLE "$PRIMARY_SCHEMA_OWNER$"."$PRIMARY_TABLE_PREFIX$MATCH_GROUP" ("REC_ID" INTEGER NOT NULL PRIMARY KEY, "GROUP_ID" INTEGER NOT NULL)
/
INSERT INTO "$PRIMARY_SCHEMA_OWNER$"."AC_CC_UNIQUE_ID" VALUES ('', '$SHADOW_TABLE_PREFIX$RECORD', '', '')
/
