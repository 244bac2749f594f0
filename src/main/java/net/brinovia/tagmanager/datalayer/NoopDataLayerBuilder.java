package net.brinovia.tagmanager.datalayer;

/**
 * Returns an empty string.  This does nothing.
 */
public class NoopDataLayerBuilder extends DataLayerBuilder {

	/**
	 * Skips the populated check, so this returns "" even if populate was never called.
	 */
	@Override
	public String buildDataLayer() {
		return "";
	}
	
	@Override
	public String buildDataLayerInternal() { return ""; }
}
