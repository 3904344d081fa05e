/*
 * Wraps a service element of a device description. loadDescription parses an SCPD and moves its
 * actionList and serviceStateTable into that element, so the element holds the whole service and
 * getScpd rebuilds the SCPD from it. Actions are looked up in the element on each call and
 * returned as new ActionMessage objects. State variables are cached, one per element, so their
 * values persist. The listeners and the event publisher connect the service to Device's request
 * handling and to EventPublisher.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.core.upnp.event.StateListener;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A service of a device: its service element and, once loadDescription has run, the actionList
 * and serviceStateTable of its SCPD, which are moved into that element. Variables added to the
 * serviceStateTable element later show up in the state table too.
 */
public class Service {

	private Device device;

	private final XmlElement descriptor;

	/**
	 * The SCPD's specVersion element, null until a description has been loaded.
	 */
	private XmlElement specVersion;

	/**
	 * One object per stateVariable element, so values survive each rescan of the table.
	 */
	private final Map<XmlElement, StateVariable> variables = new IdentityHashMap<XmlElement, StateVariable>();

	private EventListener eventListener;

	private StateListener stateListener;

	private EventPublisher eventPublisher;

	/**
	 * Services are built by Device.bind from its serviceList, hence package access.
	 */
	Service(Device device, XmlElement descriptor) {
		this.device = device;
		this.descriptor = descriptor;
	}

	public String getServiceType() {
		return descriptor.getChildValue("serviceType");
	}

	public String getServiceId() {
		return descriptor.getChildValue("serviceId");
	}

	/**
	 * The SCPDURL as written; Device.getAbsoluteURL resolves it.
	 */
	public String getSCPDURL() {
		return descriptor.getChildValue("SCPDURL");
	}

	public String getControlURL() {
		return descriptor.getChildValue("controlURL");
	}

	public String getEventSubURL() {
		return descriptor.getChildValue("eventSubURL");
	}

	public XmlElement getDescriptor() {
		return descriptor;
	}

	/**
	 * The owning device, or the device given to setDevice.
	 */
	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	/**
	 * Takes the actionList and serviceStateTable of a SCPD, replacing those loaded before. False
	 * for a null or empty text.
	 */
	public synchronized boolean loadDescription(String scpd) throws InvalidDescriptionException {
		if (scpd == null || scpd.length() == 0)
			return false;
		XmlElement root;
		try {
			root = UpnpFactory.getXmlParser().parse(scpd);
		} catch (ParserException e) {
			throw new InvalidDescriptionException("unreadable service description", e);
		}
		if (!"scpd".equals(root.getName()))
			throw new InvalidDescriptionException("not a service description: " + root.getName());
		// The old lists and their cached variables are dropped only after the new SCPD has parsed
		// and passed its check, so a failed load keeps the previous ones.
		descriptor.removeChildByName("actionList");
		descriptor.removeChildByName("serviceStateTable");
		variables.clear();
		specVersion = root.getChild("specVersion");
		for (String name : new String[] { "actionList", "serviceStateTable" }) {
			XmlElement child = root.getChild(name);
			// A list missing from the SCPD stays missing here, because the old one was already
			// removed above.
			if (child != null) {
				root.removeChild(child);
				descriptor.addChild(child);
			}
		}
		return true;
	}

	/**
	 * The SCPD as served at the SCPDURL.
	 */
	synchronized String getScpd() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">");
		// A missing specVersion is written as version 1.0.
		sb.append(specVersion == null ? "<specVersion><major>1</major><minor>0</minor></specVersion>" : specVersion.toString());
		// The lists always appear in this order, actionList before serviceStateTable, whatever
		// their order in the service element.
		for (String name : new String[] { "actionList", "serviceStateTable" }) {
			XmlElement child = descriptor.getChild(name);
			if (child != null)
				sb.append(child.toString());
		}
		return sb.append("</scpd>").toString();
	}

	/**
	 * A new message for the named action, bound to this service; null when there is none.
	 */
	public ActionMessage findAction(String name) {
		XmlElement actionList = descriptor.getChild("actionList");
		if (actionList == null)
			return null;
		for (int i = 0; i < actionList.getChildCount(); i++) {
			XmlElement action = actionList.getChild(i);
			// Only action elements whose name child equals name exactly match, and the first one
			// wins.
			if ("action".equals(action.getName()) && name.equals(action.getChildValue("name")))
				return new ActionMessage(this, action);
		}
		return null;
	}

	public synchronized ServiceStateTable getStateTable() {
		ServiceStateTable table = new ServiceStateTable();
		XmlElement stateTable = descriptor.getChild("serviceStateTable");
		if (stateTable == null)
			return table;
		for (int i = 0; i < stateTable.getChildCount(); i++) {
			XmlElement node = stateTable.getChild(i);
			if (!"stateVariable".equals(node.getName()))
				continue;
			// An identity map, so the same element always yields the same StateVariable. Elements
			// removed by loadDescription lose their objects, so after a reload every variable is
			// new.
			StateVariable variable = variables.get(node);
			if (variable == null) {
				variable = new StateVariable(this, node);
				variables.put(node, variable);
			}
			table.add(variable);
		}
		return table;
	}

	/**
	 * Null when the service has no variable of that name.
	 */
	public StateVariable findStateVariable(String name) {
		// The whole table is rebuilt on each call. name must not be null, since it is compared
		// with name.equals.
		for (StateVariable variable : getStateTable()) {
			if (name.equals(variable.getName()))
				return variable;
		}
		return null;
	}

	/**
	 * Receives the actions of this service on a local device; in practice a
	 * control.ActionListener, whose invokeAction answers them.
	 */
	public void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	EventListener getEventListener() {
		return eventListener;
	}

	/**
	 * Answers QueryStateVariable requests on a local device.
	 */
	public void setStateListener(StateListener listener) {
		stateListener = listener;
	}

	StateListener getStateListener() {
		return stateListener;
	}

	/**
	 * Set while the device is started; null on a remote device.
	 */
	synchronized void setEventPublisher(EventPublisher publisher) {
		eventPublisher = publisher;
	}

	synchronized EventPublisher getEventPublisher() {
		return eventPublisher;
	}

	void notifyChange(StateVariable variable) {
		// Does nothing while no publisher is set, that is on a remote device or a local one that
		// is not started, so variables can change then without sending events.
		EventPublisher publisher = getEventPublisher();
		if (publisher != null)
			publisher.notifyChange(variable);
	}
}
