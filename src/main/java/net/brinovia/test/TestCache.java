/*
 * Keeps test orders in one static map keyed by a reference string. getTestOrders returns the live
 * map and setTestOrders replaces it outright, so all callers share every change.
 */
package net.brinovia.test;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of test orders.
 */
public class TestCache {
	private static Map<String, Object> testOrders = new HashMap<String, Object>();

	public static Object getTestOrder(String reference) {
		return testOrders.get(reference);
	}

	public static void setTestOrder(String reference, Object testOrder) {
		testOrders.put(reference, testOrder);
	}

	public static Map<String, Object> getTestOrders() {
		return testOrders;
	}

	public static void setTestOrders(Map<String, Object> testOrders) {
		TestCache.testOrders = testOrders;
	}
}
