/*
 * Adapts an eclEventList for GraphQL resolution. The list getters copy types, categories and
 * events out by count and index into new Java lists. The lookup getters read a single argument
 * from the DataFetchingEnvironment and wrap the match in an Event. A lookup that finds nothing
 * resolves to null.
 */
package net.brinovia.graphql.model.portal.config.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclEvent;
import net.brinovia.eclEventList;
import net.brinovia.graphql.model.portal.cms.Event;

public class EventPortalConfig {
	private eclEventList eventList;

	public EventPortalConfig(eclEventList eventList) {
		this.eventList = eventList;
	}

	public String getSiteCode() {
		return eventList.getSiteCode();
	}

	/**
	 * Reads the count first and then fetches by index from 0 to count minus 1. An empty source
	 * gives an empty list, never null.
	 */
	public List<String> getEventTypes() {
		int count = eventList.getEventTypeCount();
		List<String> rValue = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			rValue.add(eventList.getEventType(i));
		}
		return rValue;
	}

	public List<String> getEventCategories() {
		int count = eventList.getEventCategoryCount();
		List<String> rValue = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			rValue.add(eventList.getEventCategory(i));
		}
		return rValue;
	}

	/**
	 * Each event is wrapped in a new Event per call. A count of 3 yields three wrappers built from
	 * indices 0, 1 and 2.
	 */
	public List<Event> getEvents() {
		int count = eventList.getEventCount();
		List<Event> rValue = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			rValue.add(new Event(eventList.getEvent(i)));
		}
		return rValue;
	}

	public Event getEventAt(DataFetchingEnvironment env) {
		Integer index = env.getArgument("index");
		// A null event from the list yields a null result rather than an Event wrapping null.
		eclEvent event = eventList.getEvent(index);
		if (event == null) return null;
		return new Event(event);
	}

	/**
	 * The code and URL-title lookups follow the same pattern, keyed by the "code" and "title"
	 * arguments respectively.
	 */
	public Event getEventByCode(DataFetchingEnvironment env) {
		String code = env.getArgument("code");
		eclEvent event = eventList.getEvent(code);
		if (event == null) return null;
		return new Event(event);
	}

	public Event getEventByURLTitle(DataFetchingEnvironment env) {
		String title = env.getArgument("title");
		eclEvent event = eventList.getEventByURLTitle(title);
		if (event == null) return null;
		return new Event(event);
	}

	public Boolean getIsIncludeAll() {
		return eventList.isIncludeAll();
	}

}
