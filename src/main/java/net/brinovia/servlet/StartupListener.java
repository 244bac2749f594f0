package net.brinovia.servlet;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import net.brinovia.concurrent.ExecutionManager;

/**
 * Listener that stops the {@link ExecutionManager} threads both when the
 * application context starts and when it is taken down.
 */
@WebListener
public class StartupListener implements ServletContextListener {
	@Override
	public void contextInitialized(ServletContextEvent event) {
		clearExecutionManager();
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
