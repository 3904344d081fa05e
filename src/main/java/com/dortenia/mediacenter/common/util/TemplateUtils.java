/*
 * Fills a template in one pass with the regex Matcher's appendReplacement and appendTail: each
 * ${name} found is either replaced from the model, left as it is, or made to throw, depending on
 * strict.
 */
package com.dortenia.mediacenter.common.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a template's ${name} placeholders from a model.
 */
public final class TemplateUtils
{
	/**
	 * The name must have at least one character and cannot contain '}', so "${}" is not a
	 * placeholder and is kept as written.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private TemplateUtils()
	{
	}

	/**
	 * With a null model the template is returned as it is. A placeholder whose name the model
	 * lacks throws when strict, and is left in place otherwise. A null template throws.
	 */
	public static String process(String template, Map model, boolean strict)
	{
		if (template == null)
		{
			throw new IllegalArgumentException("template is null");
		}
		if (model == null)
		{
			return template;
		}
		Matcher matcher = PLACEHOLDER.matcher(template);
		StringBuffer text = new StringBuffer();
		while (matcher.find())
		{
			// The name is trimmed, so "${ title }" looks up the key "title".
			String name = matcher.group(1).trim();
			if (model.containsKey(name))
			{
				// quoteReplacement keeps a '$' or '\' in the value literal. A key mapped to null
				// inserts the text "null".
				matcher.appendReplacement(text, Matcher.quoteReplacement(String.valueOf(model.get(name))));
			}
			else if (strict)
			{
				throw new IllegalArgumentException("no value for " + name);
			}
		}
		// A placeholder that was skipped is still copied out, because appendTail and the next
		// appendReplacement copy everything from the last replacement onward.
		matcher.appendTail(text);
		return text.toString();
	}
}
