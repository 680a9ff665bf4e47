/*
 * Finds an OSGi framework factory through ServiceLoader, starts it with storage in a new temporary
 * directory, and checks that the plugin's start makes it the default instance and its stop clears
 * it.
 */
package com.raltetor.svassist.common;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class CommonPluginTest {

	@Test
	void startMakesThePluginTheDefaultAndStopClearsIt() throws Exception {
		FrameworkFactory factory = ServiceLoader.load(FrameworkFactory.class).iterator().next();
		Framework framework = factory.newFramework(Map.of("org.osgi.framework.storage",
				Files.createTempDirectory("equinox").toString()));
		framework.start();
		try {
			CommonPlugin plugin = new CommonPlugin();
			plugin.start(framework.getBundleContext());
			assertSame(plugin, CommonPlugin.getDefault());
			plugin.stop(framework.getBundleContext());
			assertNull(CommonPlugin.getDefault());
		} finally {
			// Stopping in finally shuts the framework down even when an assertion fails; the wait
			// is capped at ten seconds.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
