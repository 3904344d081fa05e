/*
 * Checks that TemplateRenderer loads templates from the class path, fills in model values, and
 * returns null for a template that is not there.
 */
package com.dortenia.mediacenter.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;

public class TemplateRendererTest
{
	@Test
	public void templateIsRenderedFromTheClassPath()
	{
		// With a null model the placeholder stays as written instead of being replaced or causing
		// a failure.
		assertEquals("<name>${name}</name>\n", TemplateRenderer.render("templates/test.ftl", null));
		assertEquals("<name>box</name>\n",
				TemplateRenderer.render("templates/test.ftl", Collections.singletonMap("name", "box")));
	}

	@Test
	public void missingTemplateGivesNull()
	{
		assertNull(TemplateRenderer.render("templates/missing.ftl", null));
	}
}
