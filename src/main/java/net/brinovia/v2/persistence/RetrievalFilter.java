/*
 * Supplies the filter object that XMLizable.fromDocument receives while loading.
 */
package net.brinovia.v2.persistence;

public interface RetrievalFilter 
{
	public Object getFilter();
	
}
