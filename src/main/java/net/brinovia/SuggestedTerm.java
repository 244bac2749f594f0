package net.brinovia;

/**
 * A search suggestion taken from a drill-down menu: the node's id, the name of its top menu and
 * the term shown to the user. The fields are public because the auto-suggest code rewrites term
 * in place; Jackson reads and writes them directly.
 */
public class SuggestedTerm {

	public String id;
	public String name;
	public String term;

	public SuggestedTerm() {
	}

	public SuggestedTerm(String id, String name, String term) {
		this.id = id;
		this.name = name;
		this.term = term;
	}
}
