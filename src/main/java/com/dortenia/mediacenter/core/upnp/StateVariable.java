/*
 * Keeps one state variable's current value next to its SCPD node. setValue stores a change and
 * raises the modified flag under the variable's lock, then passes evented variables to the owning
 * Service. LastChange code reads isSendEvents and calls clearModified once it has reported the
 * change.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * A stateVariable of a service with its current value. Besides the SCPD's sendEvents flag
 * (isEvented) it tracks whether the value changed since the last LastChange report
 * (isSendEvents, clearModified).
 */
public class StateVariable {

	private final Service service;

	private final XmlElement node;

	private String value;

	private boolean modified = false;

	StateVariable(Service service, XmlElement node) {
		this.service = service;
		this.node = node;
		// An SCPD without defaultValue starts the variable at the empty string, not null.
		String defaultValue = node.getChildValue("defaultValue");
		value = defaultValue == null ? "" : defaultValue;
	}

	public String getName() {
		return node.getChildValue("name");
	}

	/**
	 * Null after reset until the next setValue.
	 */
	public synchronized String getValue() {
		return value;
	}

	public StateValue getStateValue() {
		return new StateValue(getValue());
	}

	/**
	 * A new value marks the variable modified and, for an evented variable of a started device,
	 * is sent to the subscribers.
	 */
	public void setValue(String value) {
		synchronized (this) {
			// An equal value is ignored, so it raises no flag and sends no event; null equals only
			// null.
			if (value == null ? this.value == null : value.equals(this.value))
				return;
			this.value = value;
			modified = true;
		}
		// The service is notified after the lock is released, so its work does not run under this
		// variable's monitor.
		if (isEvented())
			service.notifyChange(this);
	}

	public void setIntValue(int value) {
		setValue(Integer.toString(value));
	}

	/**
	 * The SCPD's sendEvents attribute, "yes" when absent as UPnP defines it.
	 */
	public boolean isEvented() {
		return !"no".equalsIgnoreCase(node.getAttributeValue("sendEvents"));
	}

	/**
	 * Evented variables reach subscribers by themselves, so LastChange never lists them.
	 */
	public boolean isHidden() {
		return isEvented();
	}

	/**
	 * True while a change is not yet reported in LastChange.
	 */
	public synchronized boolean isSendEvents() {
		return modified;
	}

	public synchronized void clearModified() {
		modified = false;
	}

	/**
	 * Forgets the value, so the next setValue counts as a change even with the same text.
	 */
	public synchronized void reset() {
		// Example: with value "5", reset and then setValue("5") compares "5" with null, counts as
		// a change and notifies. The modified flag is left as it was.
		value = null;
	}
}
