/*
 * Loads the test site, then saves a temporary file as an image for a user with contact 12 and
 * entity 34. The test expects the file to leave its original place and the user's image list to
 * hold it under the same file name.
 */
package net.brinovia.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclUser;
import net.brinovia.testsupport.TestSite;

class UserImageUtilTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void aSavedImageMovesIntoTheUsersImageFolder() throws Exception {
		eclUser user = new eclUser();
		user.setContactID("12");
		user.setEntityID("34");
		UserImageUtil images = new UserImageUtil(user);
		File upload = Files.createTempFile("w8-logo", ".png").toFile();
		images.saveImage(upload);
		assertFalse(upload.exists());
		assertTrue(images.getImageFiles().contains(images.getImageFile(upload.getName())), images.getImageFiles().toString());
	}
}
