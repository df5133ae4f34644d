/*
 * Gives a query part access to the SQLQuery that owns it.
 */
package com.prilelin.nie.compiler.qp.sql;

public interface IOwnerQuery {
	SQLQuery getSQLQuery();
}
