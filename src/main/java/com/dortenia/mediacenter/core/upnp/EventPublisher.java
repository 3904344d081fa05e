/*
 * Handles GENA subscriptions for one service. handleRequest adds, renews and removes Subscriber
 * entries keyed by SID, while the initial event and notifyChange queue NOTIFY tasks on one sender
 * thread. The subscriber map is guarded by its own monitor. Each task reads the current values
 * only when it runs and advances the subscriber's SEQ. Device.start creates one publisher per
 * service, and Device.closeServer unsets and closes it.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.ExecutorFactory;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * The GENA side of a local service: keeps its subscribers and sends them NOTIFY with the values
 * of its evented state variables.
 */
public class EventPublisher {

	private static final LoggingFacade logger = LoggerFactory.getLogger(EventPublisher.class);

	/**
	 * Granted when a subscriber asks for no timeout or for an infinite one.
	 */
	private static final long DEFAULT_TIMEOUT = 1800;

	private final Service service;

	private final Map<String, Subscriber> subscribers = new LinkedHashMap<String, Subscriber>();

	/**
	 * At most one thread, so that each subscriber gets its events in the order of their SEQ; it
	 * ends when idle, so nothing needs shutting down.
	 */
	private final ExecutorService sender = new ExecutorFactory(0, 1, 60);

	public EventPublisher(Service service) {
		this.service = service;
	}

	/**
	 * Answers SUBSCRIBE (a new subscription with CALLBACK and NT, or a renewal with SID) and
	 * UNSUBSCRIBE; 412 Precondition Failed when neither fits or the SID is unknown. A new
	 * subscriber then gets the initial event with every evented variable. Other methods are left
	 * unanswered.
	 */
	public void handleRequest(HttpRequest request) {
		String method = request.getMethod();
		String sid = request.getHeaderValue("SID");
		HttpResponse response = new HttpResponse();
		if ("SUBSCRIBE".equalsIgnoreCase(method)) {
			String callback = request.getHeaderValue("CALLBACK");
			String nt = request.getHeaderValue("NT");
			// Any negative result is replaced by the default, so the TIMEOUT header sent back
			// always holds a non-negative number of seconds.
			long timeout = UpnpTransport.parseTimeout(request.getHeaderValue("TIMEOUT"));
			if (timeout < 0) {
				timeout = DEFAULT_TIMEOUT;
			}
			Subscriber subscriber = null;
			if (sid == null && callback != null && "upnp:event".equals(nt)) {
				// The regex strips leading spaces with the first '<', and everything from the
				// first '>' on. For example, <u1><u2> becomes u1.
				subscriber = new Subscriber("uuid:" + UUID.randomUUID(), callback.replaceAll("^\\s*<|>.*$", ""));
			} else if (sid != null && callback == null && nt == null) {
				synchronized (subscribers) {
					subscriber = subscribers.get(sid);
				}
			}
			if (subscriber == null) {
				response.setStatusCode(412);
				request.sendResponse(response);
				return;
			}
			// A renewal also resets the expiry from now. For example, a timeout of 300 seconds
			// puts the expiry 300000 ms ahead.
			subscriber.expiry = System.currentTimeMillis() + timeout * 1000;
			response.addHeader("SERVER", UpnpFactory.getServerInfo());
			response.addHeader("SID", subscriber.sid);
			response.addHeader("TIMEOUT", "Second-" + timeout);
			request.sendResponse(response);
			// Only a new subscriber is stored, after its response has been sent. Its initial
			// event, with SEQ 0, is queued under the same lock that notifyChange takes, so no
			// change event can be queued for it first.
			if (sid == null) {
				synchronized (subscribers) {
					subscribers.put(subscriber.sid, subscriber);
					send(subscriber, null);
				}
			}
		} else if ("UNSUBSCRIBE".equalsIgnoreCase(method)) {
			synchronized (subscribers) {
				// UNSUBSCRIBE with no SID or an unknown one gets 412. Otherwise the response keeps
				// the status a new HttpResponse has.
				if (sid == null || subscribers.remove(sid) == null) {
					response.setStatusCode(412);
				}
			}
			request.sendResponse(response);
		}
	}

	/**
	 * Sends the new value of the variable to every subscriber whose subscription has not expired,
	 * in the background.
	 */
	public void notifyChange(StateVariable variable) {
		synchronized (subscribers) {
			Iterator<Subscriber> it = subscribers.values().iterator();
			while (it.hasNext()) {
				Subscriber subscriber = it.next();
				// Expired subscribers are removed here, on the next change; nothing in this class
				// removes them on a timer.
				if (subscriber.expiry < System.currentTimeMillis()) {
					it.remove();
				} else {
					send(subscriber, variable);
				}
			}
		}
	}

	/**
	 * Queues one NOTIFY: the variable, or with null every evented variable of the service. The
	 * values are read when the event goes out.
	 */
	private void send(final Subscriber subscriber, final StateVariable variable) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				// Variables are collected and their values read inside the task, so an initial
				// event that is sent late still carries the latest values.
				List<StateVariable> variables = new ArrayList<StateVariable>();
				if (variable != null) {
					variables.add(variable);
				} else {
					for (StateVariable v : service.getStateTable()) {
						if (v.isEvented()) {
							variables.add(v);
						}
					}
				}
				XmlElement propertySet = new XmlElement("e:propertyset");
				propertySet.setAttribute("xmlns:e", "urn:schemas-upnp-org:event-1-0");
				for (StateVariable v : variables) {
					XmlElement property = new XmlElement("e:property");
					XmlElement value = new XmlElement(v.getName());
					// A null value goes out as an empty element.
					value.setValue(v.getValue() == null ? "" : v.getValue());
					property.addChild(value);
					propertySet.addChild(property);
				}
				try {
					UpnpTransport.send("NOTIFY", subscriber.callback, propertySet.toXmlString("utf-8", true),
							"CONTENT-TYPE", "text/xml; charset=\"utf-8\"", "NT", "upnp:event", "NTS", "upnp:propchange",
							"SID", subscriber.sid, "SEQ", Long.toString(subscriber.seq++));
				} catch (IOException | IllegalArgumentException e) {
					// A failed NOTIFY is only logged. The subscriber is kept until it expires or
					// unsubscribes.
					logger.error("Event to " + subscriber.callback + " failed. ", e);
				}
			}
		});
	}

	/**
	 * Forgets every subscriber; events already queued still go out.
	 */
	public void close() {
		synchronized (subscribers) {
			subscribers.clear();
		}
	}

	private static class Subscriber {

		final String sid;

		/**
		 * The first URL of the CALLBACK header.
		 */
		final String callback;

		/**
		 * volatile because a SUBSCRIBE renewal writes it outside the lock while notifyChange reads
		 * it on another thread.
		 */
		volatile long expiry;

		/**
		 * SEQ of the next event; 0 for the initial one. Only the sender thread counts it.
		 */
		long seq = 0;

		Subscriber(String sid, String callback) {
			this.sid = sid;
			this.callback = callback;
		}
	}
}
