/*
 * A checked exception that carries only a message, so callers that load profiles must catch it or
 * declare it.
 */
package com.dortenia.mediacenter.core.dlna.profile;

/***
 * profiles.xml is missing or does not define valid profiles.
 */
public class ProfilesDefinitionException extends Exception
{
    public ProfilesDefinitionException(String message)
    {
        super(message);
    }
}
