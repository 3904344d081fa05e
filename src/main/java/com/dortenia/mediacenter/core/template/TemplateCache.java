/*
 * Caches template text per resource name in a static map, so all instances share it and clear
 * empties it for all.
 */
package com.dortenia.mediacenter.core.template;

import com.dortenia.mediacenter.core.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class TemplateCache 
{
	private static final Map<String, String> cache = new HashMap<String, String>();
	
	public TemplateCache()
	{
	}
	
	public String loadTemplate(String resource)
	{
		String template = cache.get(resource);
		
		// A null read is tried again on each later call.
		if (template == null)
		{
			template = FileUtils.readResourceAsString(resource);
			cache.put(resource, template);
		}
		
		return template;
	}
	
	public void clear()
	{
		cache.clear();
	}
}
