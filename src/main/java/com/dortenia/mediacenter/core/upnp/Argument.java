/*
 * Holds the name, direction and value of an action argument. When it is built on a StateVariable,
 * it keeps no value of its own and forwards every read and write to that variable.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * One argument of an action: name, direction and value. An argument of ActionMessage.getStateTable
 * stands for a state variable instead, and reads and writes its value.
 */
public class Argument {

	private final String name;

	private final String direction;

	private final String relatedStateVariable;

	/**
	 * Set only by the StateVariable constructor; while it is non-null, value is never read or
	 * written.
	 */
	private final StateVariable variable;

	private String value;

	/**
	 * An argument element of a SCPD action.
	 */
	Argument(XmlElement node) {
		name = node.getChildValue("name");
		direction = node.getChildValue("direction");
		// ActionMessage.setArgumentFromStateVariable reads this name to find the variable whose
		// value fills the argument.
		relatedStateVariable = node.getChildValue("relatedStateVariable");
		variable = null;
	}

	Argument(StateVariable variable) {
		name = variable.getName();
		direction = null;
		relatedStateVariable = null;
		this.variable = variable;
	}

	/**
	 * An out argument received in a response.
	 */
	public Argument(String name, String value) {
		this.name = name;
		this.direction = "out";
		this.relatedStateVariable = null;
		this.variable = null;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public boolean isOutDirection() {
		// The check ignores case, so "OUT" counts too; a null direction, as in state table
		// arguments, is never out.
		return "out".equalsIgnoreCase(direction);
	}

	String getRelatedStateVariable() {
		return relatedStateVariable;
	}

	/**
	 * Null until a value is set.
	 */
	public String getValue() {
		return variable == null ? value : variable.getValue();
	}

	public void setValue(String value) {
		if (variable == null)
			this.value = value;
		else
			variable.setValue(value);
	}

	public void setIntegerValue(int value) {
		setValue(Integer.toString(value));
	}

	public void setLongValue(long value) {
		setValue(Long.toString(value));
	}
}
