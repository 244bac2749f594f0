/*
 * Hands out one shared lock object per string key, creating it on the first request, so callers
 * that synchronize on the result for equal strings exclude each other until clear removes the key.
 */
package net.brinovia.v2.util;

import java.util.HashMap;
import java.util.Map;

public class StringMutexFactory {
	private static Map<String, Object> mutexMap = new HashMap<String, Object>();

	public static synchronized Object getMutex(String s)
    {
        Object mutex = mutexMap.get(s);
        if (mutex == null)
        {
            mutex = new Object();
            mutexMap.put(s, mutex);
        }
        return mutex;
    }

	public static void clear(String s)
	{
		mutexMap.remove(s);
	}

}
