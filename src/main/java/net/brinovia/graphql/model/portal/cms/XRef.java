/*
 * Wraps an eclXRef and exposes its data source, description, link, type, URL and trace flag
 * through read-only getters, each delegating straight to the wrapped object.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclXRef;

public class XRef {
	private eclXRef xref;
	
	public XRef(eclXRef xref) {
		this.xref = xref;
	}
	
	public String getDataSource() {
		return xref.getDataSource();
	}
	
	public String getDescription() {
		return xref.getDescription();
	}
	
	public String getLink() {
		return xref.getLink();
	}
	
	public String getType() {
		return xref.getType();
	}
	
	public String getURL() {
		return xref.getURL();
	}
	
	public Boolean getIsTrace() {
		return xref.isTrace();
	}
}
