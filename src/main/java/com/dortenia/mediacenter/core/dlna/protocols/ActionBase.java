package com.dortenia.mediacenter.core.dlna.protocols;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Argument;
import com.dortenia.mediacenter.core.upnp.ArgumentList;
import com.dortenia.mediacenter.core.upnp.UpnpMessage;

/**
 * Common base of all service action classes.
 * <p>
 * Contains utility functions and types to access service action arguments and
 * variables and to handle errors.
 * </p>
 */
public abstract class ActionBase {

	/**
	 * Logger.
	 */
	private static LoggingFacade LOG;
	/**
	 * Upnp service action.
	 */
	private ActionMessage action;

	/**
	 * Sets error code to action.
	 * <p>
	 * Sets error code and error message to specified action.
	 * </p>
	 * 
	 * @param errorCode
	 *            Error code of the action.
	 * @param errorDescription
	 *            Error description of the action.
	 */
	protected void setError(int errorCode, String errorDescription) {
		// Like every setter in this class, this does nothing when no action is set, so calls made
		// before setAction are lost.
		if (this.action != null) {
			this.action.setFault(errorCode, errorDescription);
		}
	}

	/**
	 * Sets integer value to the variable of argument of the action.
	 * 
	 * @param key
	 *            Variable name of the argument to hold integer value.
	 * @param value
	 *            Integer value to be set.
	 */
	protected void setIntArgument(String key, int value) {
		if (this.action != null) {
			this.action.setArgumentIntegerValue(key, value);
		}
	}

	/**
	 * Sets long value to the variable of argument of the action.
	 * 
	 * @param key
	 *            Variable name of the argument to hold long value.
	 * @param value
	 *            Long value to be set.
	 */
	protected void setLongArgument(String key, long value) {
		if (this.action != null) {
			// Stored as a decimal string, so values beyond int range survive, e.g. 5000000000 is
			// written as "5000000000".
			this.action.setArgumentValue(key, Long.valueOf(value).toString());
		}
	}

	/**
	 * Sets string value to the variable of argument of the action.
	 * 
	 * @param key
	 *            Variable name of the argument to hold string value.
	 * @param value
	 *            String value to be set.
	 */
	protected void setStringArgument(String key, String value) {
		if (this.action != null) {
			this.action.setArgumentValue(key, value);
		}
	}

	/**
	 * Sets the action this object works on; logs when it is missing.
	 * 
	 * @param actionMessage
	 *            Upnp service action, may be <code>null</code>.
	 */
	protected void setAction(ActionMessage actionMessage) {
		// A null action is logged but still stored, and every accessor below then returns its
		// fallback value.
		if (actionMessage == null) {
			LOG.error("Action can not be found.");
		}
		this.action = actionMessage;
	}

	/**
	 * Puts an integer value into the variable of argument for the action.
	 * 
	 * @param key
	 *            Variable name of the argument to hold integer value.
	 * @param value
	 *            Integer value to be set.
	 * @return <code>true</code> if operation is success.
	 */
	protected boolean putIntValue(String key, int value) {
		// Unlike set*Argument, this writes to the state table entry. It returns false when no
		// action is set or the table has no argument named key.
		boolean isSuccess = false;

		if (this.action != null) {
			Argument argument = this.action.getStateTable().findArgument(key);
			if (argument != null) {
				argument.setIntegerValue(value);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Puts a long value into the variable of argument for the action.
	 * 
	 * @param key
	 *            Variable name of the argument to hold long value.
	 * @param value
	 *            Long value to be set.
	 * @return <code>true</code> if operation is success.
	 */
	protected boolean putLongValue(String key, long value) {
		boolean isSuccess = false;

		if (this.action != null) {
			Argument argument = this.action.getStateTable().findArgument(key);
			if (argument != null) {
				argument.setLongValue(value);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Puts a string value into the variable of argument for the action.
	 * 
	 * @param key
	 *            Variable name of the argument to hold string value.
	 * @param value
	 *            String value to be set.
	 * @return <code>true</code> if operation is success.
	 */
	protected boolean putStringValue(String key, String value) {
		boolean isSuccess = false;

		if (this.action != null) {
			Argument argument = this.action.getStateTable().findArgument(key);
			if (argument != null) {
				argument.setValue(value);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Sets the result code of a specified action.
	 * 
	 * @param resultCode
	 *            Result code of a specified action.
	 */
	protected void setResultCode(int resultCode) {
		if (this.action != null) {
			this.action.setResponseCode(resultCode);
		}
	}

	/**
	 * Gets the string value of the argument from the action.
	 * 
	 * @param key
	 *            Name of the argument.
	 * @return The found string value of the argument or <code>null</code>.
	 */
	protected String getStringArgument(String key) {
		return (this.action == null) ? null : this.action.getArgumentValue(key);
	}

	/**
	 * Gets the integer value of the argument from the action.
	 * 
	 * @param key
	 *            Name of the argument.
	 * @return The found integer value of the argument or <code>-1</code>.
	 */
	protected int getIntArgument(String key) {
		// A return of -1 does not distinguish a missing action from a stored -1.
		return (this.action == null) ? -1 : this.action.getArgumentIntegerValue(key);
	}

	/**
	 * Gets the long value of the argument from the action.
	 * 
	 * @param key
	 *            Name of the argument.
	 * @return The found long value of the argument or <code>-1</code>.
	 */
	protected long getLongArgument(String key) {
		// -1 is returned when there is no action, no value, or text that is not a whole long, e.g.
		// "12x" gives -1 and "42" gives 42.
		long longValue = -1;

		if (this.action != null) {
			String tempValue = this.action.getArgumentValue(key);
			try {
				longValue = Long.parseLong(tempValue);
			} catch (Exception ex) {
				// keeps -1 when the value is missing or not a number
				;
			}
		}

		return longValue;
	}

	/**
	 * Gets upnp service message with given name.
	 * 
	 * @param name
	 *            Name of upnp service.
	 * @return Upnp service message.
	 */
	protected UpnpMessage getService(String name) {
		return (this.action == null) ? null : this.action.getServiceMessage(name);
	}

	/**
	 * Gets the argument from the action with given name.
	 * 
	 * @param key
	 *            Name of the argument.
	 * @return Found argument or null.
	 */
	protected Argument getStateVariable(String key) {
		// Reads the state table, not the argument list used by getStringArgument. Returns null
		// when either the action or the entry is absent.
		return (this.action == null) ? null : this.action.getStateTable().findArgument(key);
	}

	/**
	 * Gets the string value of argument from the action.
	 * 
	 * @param key
	 *            Name of the argument.
	 * @return Found string value of the argument or null.
	 */
	protected String getStateValue(String key) {
		String stateValue = null;

		if (this.action != null) {
			// Returns the argument's raw value, or null both for a missing entry and when there is
			// no action.
			Argument argument = this.action.getStateTable().findArgument(key);
			if (argument != null) {
				stateValue = argument.getValue();
			}
		}

		return stateValue;
	}

	/**
	 * Gets the action object.
	 * 
	 * @return The found action object or <code>null</code>.
	 */
	protected ActionMessage getAction() {
		return this.action;
	}

	/**
	 * Checks if there is an argument.
	 * 
	 * @param key
	 *            Name of argument to be checked.
	 * @return <code>true</code> if there is an argument.
	 */
	protected boolean hasArgument(String key) {
		// Also false when no action is set, so an absent action cannot be told from an absent
		// argument.
		return (this.action == null) ? false : this.action.hasArgument(key);
	}

	/**
	 * Gets arguments of action.
	 * 
	 * @return Arguments of action.
	 */
	protected ArgumentList getArguments() {
		// Returns null without an action, so callers must check before iterating.
		return (this.action == null) ? null : this.action.getArgumentList();
	}

	/**
	 * Checks if state table contains a variable with given name.
	 * 
	 * @param key
	 *            Name of variable to be checked.
	 * @return <code>true</code> if there is a variable.
	 */
	protected boolean hasStateVariable(String key) {
		return (this.action == null) ? false : this.action.hasStateVariable(key);
	}

	static {
		LOG = LoggerFactory.getLogger(ActionBase.class);
	}
}
