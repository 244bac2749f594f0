/*
 * Wraps an eclNote, and each getter delegates directly, with the isTrace flag exposed as
 * getIsTrace returning a boxed Boolean.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclNote;

public class Note {

	private eclNote note;

	public Note(eclNote note) {
		this.note = note;
	}

	public String getDescription() {
		return note.getDescription();
	}

	public String getType() {
		return note.getType();
	}
	
	public Boolean getIsTrace() {
		return note.isTrace();
	}
}
