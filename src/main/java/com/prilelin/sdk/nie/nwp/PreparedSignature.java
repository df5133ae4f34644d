package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;

import java.io.Reader;

/**
 * A concrete implementation of ISignature that represents the signature of a
 * compiled prepared query. It decorates a remote PreparedQuery proxy. An
 * instance of this class is returned by IPreparedQuery.getSignature.
 */
public final class PreparedSignature extends AbstractSignature {
	/**
	 * The id of the prepared query this signature belongs to. PreparedQueryAdapter.getSignature
	 * sets it together with cn.
	 */
	long id;

	/*
	 * See: com.prilelin.sdk.nie.ISignature#getSchema()
	 */
	public Reader getSchema() throws LocalizedException {
		// If the signature reports no schema, this returns null without a remote call.
		if (this.schemaExists) {
			return cn.getSignatureSchema(id);
		} else {
			return null;
		}
	}
}
