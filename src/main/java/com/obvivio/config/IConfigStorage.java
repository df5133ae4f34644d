package com.obvivio.config;

import com.obvivio.common.localization.LocalizedException;

/**
 * Where a ConfigDB reads its tree from and writes it back to.
 */
public interface IConfigStorage
{
	public IConfigNode readConfig() throws LocalizedException;

	public void writeConfig(IConfigNode root) throws LocalizedException;

	public boolean supportsConfigWrites();
}
