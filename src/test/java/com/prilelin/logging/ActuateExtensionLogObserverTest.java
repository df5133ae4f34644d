package com.prilelin.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivio.common.util.ThreadDomain;
import com.obvivio.common.util.ThreadUserid;
import com.obvivio.logging.Log;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.repository.RepositoryStandIn;

/** Usage and error records of a service under the repository server reach its usage and error logs. */
class ActuateExtensionLogObserverTest
{
	@TempDir
	Path dir;

	@Test
	void usageAndErrorRecordsReachTheRepositoryServer() throws Exception
	{
		RepositoryStandIn standIn = new RepositoryStandIn(dir,
			"<Entry name=\"Standalone\">true<", "<Entry name=\"Standalone\">false<",
			"<Entry name=\"EiiLogEnabled\">false<", "<Entry name=\"EiiLogEnabled\">true<",
			"<Entry name=\"ErrorLogEnabled\">false<", "<Entry name=\"ErrorLogEnabled\">true<",
			"<Entry name=\"BufferSize\">100<", "<Entry name=\"BufferSize\">1<");
		RepositoryStandIn.service().registerActuateExtensionObserver();

		ThreadUserid.set("alice");
		ThreadDomain.set("Sales Volume");
		Map<String, Object> stats = new HashMap<String, Object>();
		stats.put("nie.statnames.serviceType", "Integration");
		stats.put("nie.statnames.completedNormally", Boolean.TRUE);
		stats.put("nie.statnames.startTime", new Date(1000));
		stats.put("nie.statnames.completionTime", new Date(3000));
		stats.put("nie.statnames.QUERYRUNNINGTIME", "2000");
		stats.put("nie.statnames.QUERYWAITONDATASOURCE", "5");
		stats.put("nie.statnames.queryString", "select * from orders");
		Log.audit("nie.execution.usage", stats);
		Log.error("repository.NotFound", "Sales/missing.dcd");
		Log.flush();

		List<String> usage = Files.readAllLines(standIn.volume.resolve("usage.log"));
		assertEquals(1, usage.size(), usage.toString());
		assertTrue(usage.get(0).matches("1970-01-01T00:00:01Z\t1970-01-01T00:00:03Z\t.*\tIntegration\tQuery\t\talice\tSales Volume\t.*"
			+ "\tstatus=1\trun=2000\twait=5\tselect \\* from orders,"), usage.get(0));
		List<String> errors = Files.readAllLines(standIn.volume.resolve("error.log"));
		assertEquals(1, errors.size(), errors.toString());
		assertTrue(errors.get(0).contains("\tIntegrationEngine\talice\tSales Volume\t\tseverity=3\tid=100243\t"), errors.get(0));

		// with the default buffer size of 100, a usage record still buffered when the service stops is sent
		Log.shutDown();
		Log.registerObserver(new ActuateExtensionLogObserver(100, 100));
		Log.audit("nie.execution.usage", stats);
		Log.shutDown();
		assertEquals(2, Files.readAllLines(standIn.volume.resolve("usage.log")).size());
	}
}
