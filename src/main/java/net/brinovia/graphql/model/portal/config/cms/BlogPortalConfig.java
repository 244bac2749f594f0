/*
 * Exposes the site-wide blog as a Blog, passing null as the first constructor argument and the
 * global eclBlog as the second.
 */
package net.brinovia.graphql.model.portal.config.cms;

import net.brinovia.eclBlog;
import net.brinovia.graphql.model.portal.cms.Blog;

public class BlogPortalConfig extends Blog {

	public BlogPortalConfig(eclBlog globalBlog) {
		super(null, globalBlog);
	}
}
