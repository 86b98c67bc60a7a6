/*
 * Reads each public field whose name starts with INTERPOLATION_ as a static String, and checks
 * that getInterpolation returns an interpolation for its value.
 */
package elrotix.gdx.scene.model;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import org.junit.Test;

public class KAnimationTest {

	@Test
	public void everyInterpolationOptionNamesAnInterpolation() throws Exception {
		for (Field option : KAnimation.class.getFields())
			if (option.getName().startsWith("INTERPOLATION_"))
				assertNotNull(option.getName(), KAnimation.getInterpolation((String) option.get(null)));
	}
}
