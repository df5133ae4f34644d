/*
 * Data source definition that also exposes its query text and that text's query language.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.QueryLanguage;

public interface IViewDefinition extends IDataSourceDefinition {
    String getQueryText() throws LocalizedException;
    QueryLanguage getQueryLanguage() throws LocalizedException;
}
