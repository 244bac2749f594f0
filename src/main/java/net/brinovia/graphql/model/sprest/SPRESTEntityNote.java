/*
 * Wraps one EntitiesNote from SPRESTEntity.getNotes and exposes its entity id, type and
 * description unchanged; every getter reads through the single stored note.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.EntitiesNote;

public class SPRESTEntityNote {

	private EntitiesNote note;

	public SPRESTEntityNote(EntitiesNote note) {
		this.note = note;
	}

	public String getEntityId() {
		return note.getEntityId();
	}

	public String getType() {
		return note.getType();
	}

	public String getDescription() {
		return note.getDescription();
	}

}
