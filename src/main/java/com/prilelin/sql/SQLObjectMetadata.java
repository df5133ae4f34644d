/*
 * Common XML-serializable type for the metadata a query result holds.
 */
package com.prilelin.sql;

import com.obvivio.common.xml.serialization.XMLSerializable;

public interface SQLObjectMetadata extends XMLSerializable {
}
