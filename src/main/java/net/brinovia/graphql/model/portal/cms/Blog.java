package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclBlog;
import net.brinovia.eclUser;

/**
 * GraphQL view over the blog. Without a user the counts cover the whole blog; with a user they
 * cover the categories and items that user may see.
 */
public class Blog {

	private eclUser user;
	private eclBlog blog;

	public Blog(eclUser user, eclBlog blog) {
		this.user = user;
		this.blog = blog;
	}

	public String getName() {
		return eclBlog.getName();
	}

	public String getDescription() {
		return eclBlog.getDescription();
	}

	public Integer getCategoryCount() {
		if (user == null) {
			return eclBlog.getCategoryCount();
		}
		blog.loaduserblogCats(user);
		return blog.getCategoryCount(user);
	}

	public Integer getBlogItemCount() {
		if (user == null) {
			return eclBlog.getBlogItemCount();
		}
		blog.loaduserblogItems(user);
		return blog.getBlogItemCount(user);
	}
}
