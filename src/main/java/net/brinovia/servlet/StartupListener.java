package net.brinovia.servlet;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import net.brinovia.eclSystem;
import net.brinovia.concurrent.ExecutionManager;
import net.brinovia.concurrent.PeriodicTaskSet;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.graphql.service.GraphQLService;

/**
 * Listener that stops the {@link ExecutionManager} threads both when the
 * application context starts and when it is taken down. At start it also loads
 * the system settings, builds the GraphQL engine and sets the periodic tasks and the
 * reversion of the saved test switches going.
 */
@WebListener
public class StartupListener implements ServletContextListener {
	@Override
	public void contextInitialized(ServletContextEvent event) {
		clearExecutionManager();
		eclSystem.loadConfig(event.getServletContext().getRealPath("/"));
		GraphQLService.initInstance(event.getServletContext().getResourceAsStream("/WEB-INF/schema.graphqls"));
		PeriodicTaskSet.initializeTasks(false);
		TempConfigRecord.configFileLoad();
		TempConfigRecord.startReversionThread();
		event.getServletContext().log("StartupListener: settings loaded, version " + eclSystem.getVersion());
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		clearExecutionManager();
	}

	/**
	 * Start and shutdown both call this one method, so both perform the same
	 * ExecutionManager.stopAll.
	 */
	private void clearExecutionManager() {
		ExecutionManager.stopAll();
	}
}
