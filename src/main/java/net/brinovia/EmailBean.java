package net.brinovia;

import net.brinovia.email.Emailer;

/**
 * The mailer under its JSP bean name ("mail", "mailer"): the page and the beans that send mail use
 * this name for email.Emailer, which does the work.
 */
public class EmailBean extends Emailer {

	public EmailBean() {
		super();
	}

	public EmailBean(eclUser u) {
		super(u);
	}
}
