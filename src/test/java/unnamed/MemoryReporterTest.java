package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryReporterTest
{
	@TempDir
	Path root;

	private final List<String> lines = new CopyOnWriteArrayList<>();

	private AppLogger log()
	{
		AppLogger log = LoggerFactory.getLogger("MemoryReporterTest", null);
		log.getLogger().addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				lines.add(record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		});
		return log;
	}

	private boolean logged(String start, long waitMs) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end; Thread.sleep(50))
		{
			if (lines.stream().anyMatch(l -> l.startsWith(start)))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	void logsPidAndMemoryWithoutDumpWhenNoJmap() throws Exception
	{
		MemoryReporter reporter = new MemoryReporter(60, 3600, log(), "", root + File.separator);
		try
		{
			assertTrue(logged("Memory reporter: PID=" + ProcessHandle.current().pid() + ",", 100));
			assertTrue(logged("Memory report, max: ", 3000));
			assertFalse(new File(root.toFile(), "heapdump").exists());
			assertFalse(logged("Memory reporter: Heap dump", 1500));
		}
		finally
		{
			reporter.stop();
		}
	}

	@Test
	void runsJmapIntoHeapdumpFolder() throws Exception
	{
		File jmap = new File(System.getProperty("java.home"), "bin" + File.separator + "jmap");
		assumeTrue(jmap.canExecute(), "no jmap in this JDK");
		MemoryReporter reporter = new MemoryReporter(60, 3600, log(), jmap.getPath(), root + File.separator);
		try
		{
			assertTrue(logged("Memory reporter: heapdump directory created", 100));
			assertTrue(logged("Memory reporter: Heap dump created to file=" + root + File.separator + "heapdump" + File.separator, 3000));
		}
		finally
		{
			reporter.stop();
			// Wait for jmap before the temp folder goes.
			for (ProcessHandle child : ProcessHandle.current().children().toList())
			{
				child.onExit().get();
			}
		}
		File[] dumps = new File(root.toFile(), "heapdump").listFiles((dir, name) -> name.endsWith("_heapdump.jmap"));
		assertTrue(dumps != null && dumps.length == 1 && dumps[0].length() > 0);
	}
}
