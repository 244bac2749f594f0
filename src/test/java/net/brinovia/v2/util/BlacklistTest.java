/*
 * Checks that Blacklist.filter blanks a flagged input entirely, giving an empty string rather than
 * a trimmed one, and returns unflagged text unchanged.
 */
package net.brinovia.v2.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The filter the pages run on text typed into their boxes. */
class BlacklistTest {
	@Test
	void keyHandlersFormsAndScriptsAreBlankedButOrdinaryWordsPass() {
		assertEquals("", Blacklist.filter("Dana onkeyup=go()", true));
		// Monkey contains onkey, so a word that merely contains part of a handler name is not
		// flagged.
		assertEquals("Monkey wrench, 12 in", Blacklist.filter("Monkey wrench, 12 in", true));
		assertEquals("", Blacklist.filter("<form action=x>", false));
		assertEquals("", Blacklist.filter("%3Cscript%3E", false));
		assertEquals("Product information <b>new</b>", Blacklist.filter("Product information <b>new</b>", false));
	}
}
