/*
 * Loads a named template through a shared TemplateCache and fills it from dataMap with
 * TemplateUtils.process.
 */
package com.dortenia.mediacenter.core.template;

import com.dortenia.mediacenter.common.util.TemplateUtils;

import java.util.Map;

public class TemplateRenderer 
{
	private static TemplateCache templateCache = new TemplateCache();

	public static String render(String templateName, Map dataMap)
	{
		try
		{
			String template = templateCache.loadTemplate(templateName);
			String text = TemplateUtils.process(template, dataMap,false);
			
			return text;
		}
		catch (Exception e)
		{
			// On any load or processing error, the template name is printed to standard output and
			// the method returns null.
			System.out.println(String.format("Cannot load template %s", templateName));
		}
		
		return null;
	}

}
