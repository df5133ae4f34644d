package com.prilelin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.config.impl.ConfigObserver;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.obvivio.logging.XMLFileObserver;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerLogNotifierTest
{
	@TempDir
	Path home;

	/** The service's log follows a changed level, size and count in the configuration file. */
	@Test
	void configurationChangeReachesTheLogFiles() throws Exception
	{
		Path config = home.resolve("etc/intsrvrconfig.xml");
		Files.createDirectories(config.getParent());
		String xml = new String(Files.readAllBytes(Paths.get("etc/intsrvrconfig.xml")), "UTF-8");
		Files.write(config, xml.getBytes("UTF-8"));
		System.setProperty(Util.SERVER_HOME_PROPERTY, home.toString());

		// as the integration service starts its log
		ServerLogNotifier notifier = new ServerLogNotifier();
		ConfigObserver.initConfig("IntegrationService", "intsrvrihub", false, notifier);
		ServerConfig.initializeServerConfigUtil();
		File logs = home.resolve("log").toFile();
		XMLFileObserver logger = new XMLFileObserver("intsrvrihub", Level.INFO, 1, logs.getPath(), 10000, 3);
		Log.registerObserver(logger);
		notifier.run();
		assertEquals(0, notifier.getNumberOfConfigUpdates());

		// the administrator lowers the level to errors only, and the files to 1 KB and 2 files
		String service = "<Node name=\"IntegrationService\">";
		int at = xml.indexOf(service);
		String changed = xml.substring(at).replaceFirst("<Entry name=\"LogSize\">10000<", "<Entry name=\"LogSize\">1<")
				.replaceFirst("<Entry name=\"NumLogs\">3<", "<Entry name=\"NumLogs\">2<")
				.replaceFirst("<Entry name=\"LogLevel\">800<", "<Entry name=\"LogLevel\">1000<");
		Files.write(config, (xml.substring(0, at) + changed).getBytes("UTF-8"));
		config.toFile().setLastModified(System.currentTimeMillis() + 5000);
		notifier.run();

		assertEquals(1, notifier.getNumberOfConfigUpdates());
		assertEquals(Level.ERROR.getCode(), logger.getMinLevel().getCode());
		assertEquals(1000, logger.getLogFileSize());
		assertEquals(2, logger.getLogFileCount());
		assertFalse(notifier.updateLog(), "nothing left to change");

		for (int i = 0; i < 200; i++)
			Log.error("UnexpectedException", "record " + i);
		Log.info("UnexpectedException", "below the level");
		Log.flush();
		File[] files = logs.listFiles();
		assertEquals(2, files.length);
		for (File f : files)
		{
			assertTrue(f.length() <= 1000 + 400, f + " is " + f.length() + " bytes");
			assertFalse(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("below the level"));
		}
	}
}
