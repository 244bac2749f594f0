/*
 * Keeps a mutable list of ERP entities of mixed types and answers per-type queries over it.
 * addEntity refuses a second active entity of a type and any entity whose type and ID match one
 * already listed. setEntityOfType first drops every entity of its type, so the new one always goes
 * in. getEntities and setEntities hand over the list itself, so entries placed through them skip
 * these checks.
 */
package net.brinovia.v2.model.erp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.brinovia.v2.util.StringUtil;

public class EntityList{

	private List<ERPEntity> entities = new ArrayList<>();

	public void clear() { entities.clear(); }

	public int getEntityTypeCount(final ERPEntityType type) {
		int count = 0;
		for(ERPEntity entity : entities) {
			if(type == entity.getType()) count++;
		}
		return count;
	}

	/**
	 * Returns the first active entity of the type in list order, or null when none is active.
	 */
	public ERPEntity getActiveEntity(final ERPEntityType type) {
		List<ERPEntity> matches = getEntitiesOfType(type, true);
		return !matches.isEmpty() ? matches.get(0) : null;
	}

	public List<ERPEntity> getEntities() {return entities; }

	public void setEntities(List<ERPEntity> entities) {this.entities = entities; }

	public List<ERPEntity> getEntitiesOfType(final ERPEntityType type) { return getEntitiesOfType(type, null); }

	public void setEntityOfType(final ERPEntity entity) {
		clearEntitiesOfType(entity.getType());
		addEntity(entity);
	}

	public void clearEntitiesOfType(final ERPEntityType type) {
		Iterator<ERPEntity> iter = entities.iterator();
		while(iter.hasNext()) {
			ERPEntity thisEntity = iter.next();
			if(type == thisEntity.getType())
				iter.remove();
		}
	}

	/*
	 * returns TRUE if entity added -- FALSE if entity not added (i.e., the entity is already selected & the matching selected entity was not added
	 */
	public boolean addEntity(final ERPEntity entity) {
		for(ERPEntity thisEntity : entities) {
			// Example: with an active BillTo present, adding another active BillTo returns false
			// instead of replacing the first.
			if(entity.getType() == thisEntity.getType()
				&& entity.isActive()
				&& thisEntity.isActive()) return false;

			boolean sharedType = entity.getType() == thisEntity.getType();
			boolean sharedID = StringUtil.nullEquals(entity.getID(), thisEntity.getID(), false);
			// This catches duplicates the active check misses: a ShipTo "S1" is rejected if a
			// ShipTo "S1" is already listed, while "S2" is added.
			if(sharedType && sharedID) return false; //it is already in the list -- just pop out
		}

		entities.add(entity);
		return true;
	}

	public boolean removeEntity(final ERPEntity entity) { return entities.remove(entity); }

	private List<ERPEntity> getEntitiesOfType(
		final ERPEntityType type,
		final Boolean isActive) {
		List<ERPEntity> retEntities = new ArrayList<>();
		for(ERPEntity entity : entities) {
			// A null type or a null isActive turns that filter off, so the public overload returns
			// every entity of the type, active or not.
			if(type != null && type != entity.getType()
				|| isActive != null && entity.isActive() != isActive) continue;
			retEntities.add(entity);
		}
		return retEntities;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(obj == null) return false;
		if(getClass() != obj.getClass()) return false;
		EntityList other = (EntityList)obj;
		if(!StringUtil.listEquals(this.entities, other.entities)) return false;
		return true;
	}

}
