/*
 * Keeps the arguments of one action in order and finds them by exact name. copyFrom writes
 * received values into them, and clear empties only the out values.
 */
package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Arguments in order. Not a java.util.List, so that clear keeps the arguments themselves.
 */
public class ArgumentList implements Iterable<Argument> {

	private final List<Argument> arguments = new ArrayList<Argument>();

	public void add(Argument argument) {
		arguments.add(argument);
	}

	/**
	 * Null when there is no argument of that name.
	 */
	public Argument findArgument(String name) {
		for (Argument argument : arguments) {
			// A linear search; when two arguments share a name, the first one wins.
			if (argument.getName().equals(name))
				return argument;
		}
		return null;
	}

	/**
	 * Copies each received value into the argument of the same name.
	 *
	 * @throws IllegalArgumentException when a received name is not in this list
	 */
	public void copyFrom(ArgumentList received) {
		for (Argument argument : received) {
			Argument own = findArgument(argument.getName());
			// Values copied before an unknown name stay copied when the exception is thrown.
			if (own == null)
				throw new IllegalArgumentException("unknown argument " + argument.getName());
			own.setValue(argument.getValue());
		}
	}

	/**
	 * Forgets the values of the out arguments, so that a failed call leaves no stale results. The
	 * in arguments keep theirs for a retry of the same action.
	 */
	public void clear() {
		for (Argument argument : arguments) {
			// Only out arguments are touched; state table arguments have no direction, so their
			// variables keep their values.
			if (argument.isOutDirection())
				argument.setValue(null);
		}
	}

	@Override
	public Iterator<Argument> iterator() {
		return arguments.iterator();
	}
}
