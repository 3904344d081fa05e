/*
 * Sends SOAP actions as a control point, or describes the inbound connection of a device's control
 * request. In the one-shot path, prepare clears the fields, setArguments and setHeader fill them,
 * and send snapshots them and calls post. In the streaming path, update stores the newest message
 * in pending and a sender thread started by setActive posts it. Both paths share one lazily
 * created HttpClient, guarded with all fields by the session's monitor, while network I/O runs
 * outside that monitor.
 */
package com.dortenia.mediacenter.core.upnp.control;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.HttpUtils;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Argument;
import com.dortenia.mediacenter.core.upnp.ArgumentList;
import com.dortenia.mediacenter.core.upnp.UpnpFactory;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.util.HttpClientFactory;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * A SOAP control session. On a control point it sends actions over one HTTP client, either one
 * at a time (prepare, setArguments, send) or as a stream of updates posted by a background
 * sender while active. On a device it describes the connection a control request came in on.
 */
public class ControlSession {

	private static final LoggingFacade logger = LoggerFactory.getLogger(ControlSession.class);

	/**
	 * Null for control-point sessions. The local address, port and host getters read it, so they
	 * apply only to sessions built from a request.
	 */
	private final HttpRequest request;

	/**
	 * Created by post on first use and shared by send and the sender thread. release and the
	 * ending sender take it out under the lock and shut it down outside the lock.
	 */
	private HttpClient client;

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	private String url;

	private String soapAction;

	private String body;

	private ArgumentList outArgs;

	/**
	 * Read when the sender thread is created, so init must come before setActive(true) to name
	 * that thread.
	 */
	private String name = "ControlSession";

	/**
	 * The newest unsent update as url, SOAP action and body.
	 */
	private String[] pending;

	private boolean active = false;

	private Thread sender;

	public ControlSession() {
		request = null;
	}

	/**
	 * The context of a control request received by a device.
	 */
	public ControlSession(HttpRequest request) {
		this.request = request;
	}

	/**
	 * Names the sender thread of the update stream.
	 */
	public void init(String name) {
		this.name = name;
	}

	/**
	 * Forgets the previous action and its headers; the HTTP client, and so its open connection,
	 * is kept.
	 */
	public synchronized void prepare() {
		headers.clear();
		url = null;
		soapAction = null;
		body = null;
		outArgs = null;
	}

	/**
	 * Addresses the action's control URL with its in arguments; the result of send carries the
	 * returned values of outArgs.
	 */
	public synchronized void setArguments(ActionMessage action, ArgumentList outArgs) {
		// Only the in arguments of the action's own list go into the envelope; outArgs just names
		// the values to pick from the reply.
		String[] message = createMessage(action, action.getArgumentList());
		url = message[0];
		soapAction = message[1];
		body = message[2];
		this.outArgs = outArgs;
	}

	public synchronized void setHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Posts the prepared action. Unless keepAlive the connection is closed after the reply.
	 */
	public ActionResult send(boolean keepAlive) {
		String url;
		String soapAction;
		String body;
		ArgumentList outArgs;
		Map<String, String> headers;
		// Fields are copied under the lock and the post runs outside it, so a slow reply does not
		// block update or setActive.
		synchronized (this) {
			url = this.url;
			soapAction = this.soapAction;
			body = this.body;
			outArgs = this.outArgs;
			headers = new LinkedHashMap<String, String>(this.headers);
		}
		return post(url, soapAction, body, outArgs, headers, keepAlive);
	}

	/**
	 * Replaces any unsent update by this action with the current values of arguments.
	 */
	public synchronized void update(ActionMessage action, ArgumentList arguments) {
		// Example: three updates arrive while one post is in flight; the first two are overwritten
		// and only the third is sent next.
		pending = createMessage(action, arguments);
		notifyAll();
	}

	/**
	 * True starts the background sender if needed; false lets it send the last pending update and
	 * stop.
	 */
	public synchronized void setActive(boolean active) {
		this.active = active;
		if (active && sender == null) {
			sender = new Thread(new Runnable() {
				@Override
				public void run() {
					sendUpdates();
				}
			}, name);
			sender.setDaemon(true);
			sender.start();
		}
		notifyAll();
	}

	/**
	 * Runs on the sender thread until the session is inactive and nothing is pending, then
	 * closes the connection.
	 */
	private void sendUpdates() {
		HttpClient used;
		while (true) {
			String[] update;
			synchronized (this) {
				// An interrupt ends the session as if setActive(false) were called, but a pending
				// update is still sent first.
				while (pending == null && active) {
					try {
						wait();
					} catch (InterruptedException e) {
						active = false;
					}
				}
				if (pending == null) {
					// decided under the lock, so setActive(true) from now on starts a new sender
					sender = null;
					// The client is taken out here, so a later send or a new sender creates a
					// fresh one.
					used = client;
					client = null;
					break;
				}
				update = pending;
				pending = null;
			}
			Map<String, String> headers = new LinkedHashMap<String, String>();
			// Stream updates carry only a User-Agent header, not the headers set for send, and
			// keep the connection open.
			headers.put("User-Agent", UpnpFactory.getUserAgent());
			// The empty list asks for no out values; the result is used only to log failures.
			ActionResult result = post(update[0], update[1], update[2], new ArgumentList(), headers, true);
			if (!result.isSuccess())
				logger.warn("Control update failed: " + result.getCode() + " " + result.getDescription());
		}
		if (used != null)
			used.getConnectionManager().shutdown();
	}

	/**
	 * Closes the connection; the next send opens a new one.
	 */
	public void release() {
		HttpClient old;
		synchronized (this) {
			old = client;
			client = null;
		}
		if (old != null)
			old.getConnectionManager().shutdown();
	}

	/**
	 * The local address of the connection the control request came in on.
	 */
	public String getLocalAddress() {
		// Reads the socket of the request, so it applies only to a session built from a request.
		return request.getSocket().getLocalAddress().getHostAddress();
	}

	public int getLocalPort() {
		return request.getSocket().getLocalPort();
	}

	/**
	 * The host the client addressed (its Host header), else the local address.
	 */
	public String getHost() {
		String host = request.getHostName();
		return host == null ? getLocalAddress() : host;
	}

	/**
	 * The port the client addressed (its Host header), else the local port.
	 */
	public int getPort() {
		String host = request.getHeaderValue("Host");
		return host == null ? getLocalPort() : HttpUtils.getPort("http://" + host);
	}

	/**
	 * The control URL, the SOAPACTION value and the envelope of action with the in arguments
	 * among arguments.
	 */
	private static String[] createMessage(ActionMessage action, ArgumentList arguments) {
		Service service = action.getService();
		List<Argument> in = new ArrayList<Argument>();
		for (Argument argument : arguments) {
			if (!argument.isOutDirection())
				in.add(argument);
		}
		String type = service.getServiceType();
		// Example: service type urn:schemas-upnp-org:service:AVTransport:1 and action Play give
		// the SOAPACTION "urn:schemas-upnp-org:service:AVTransport:1#Play", quotes included.
		return new String[] { service.getDevice().getAbsoluteURL(service.getControlURL()),
				"\"" + type + "#" + action.getActionName() + "\"",
				SoapEnvelope.wrap(SoapEnvelope.createAction(action.getActionName(), type, in)) };
	}

	private ActionResult post(String url, String soapAction, String body, ArgumentList outArgs,
			Map<String, String> headers, boolean keepAlive) {
		HttpClient client;
		synchronized (this) {
			if (this.client == null)
				this.client = HttpClientFactory.createHttpClient();
			client = this.client;
		}
		try {
			HttpPost post = new HttpPost(url);
			for (Map.Entry<String, String> header : headers.entrySet())
				post.setHeader(header.getKey(), header.getValue());
			// Set after the caller's headers, so it replaces any SOAPACTION among them.
			post.setHeader("SOAPACTION", soapAction);
			if (!keepAlive)
				post.setHeader("Connection", "close");
			// The charset constructor sets a plain-text content type, which the next line replaces
			// with SoapEnvelope.CONTENT_TYPE.
			StringEntity entity = new StringEntity(body, "UTF-8");
			entity.setContentType(SoapEnvelope.CONTENT_TYPE);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			return readResult(status, response.getStatusLine().getReasonPhrase(), text, outArgs);
		} catch (Exception e) {
			logger.error("SOAP request to " + url + " failed. ", e);
			return new ActionResult(500, "exchange failed: " + e.getMessage(), new ArgumentList());
		}
	}

	/**
	 * A 200 reply gives the values of outArgs by name; a fault gives its errorCode and
	 * errorDescription, other replies their HTTP status.
	 */
	private static ActionResult readResult(int status, String reason, String text, ArgumentList outArgs) {
		ArgumentList values = new ArgumentList();
		XmlElement content = null;
		try {
			content = SoapEnvelope.getBodyContent(UpnpFactory.getXmlParser().parse(text));
		} catch (Exception e) {
			// not a SOAP message: the HTTP status stands
		}
		if (status == 200 && content != null) {
			for (Argument argument : outArgs) {
				String value = null;
				for (int i = 0; i < content.getChildCount(); i++) {
					// Children compare by local name, so a prefixed child matches. If several
					// match, the last one wins, and if none matches the value is null.
					if (argument.getName().equals(SoapEnvelope.localName(content.getChild(i).getName())))
						value = content.getChild(i).getValue();
				}
				values.add(new Argument(argument.getName(), value));
			}
			return new ActionResult(status, reason, values);
		}
		XmlElement error = content == null ? null : content.findNode("UPnPError");
		if (error != null) {
			try {
				return new ActionResult(Integer.parseInt(error.getChildValue("errorCode")),
						error.getChildValue("errorDescription"), values);
			} catch (NumberFormatException e) {
				// no usable code: the HTTP status stands
			}
		}
		// A 200 whose body has no usable content becomes 500 with the reason "OK", while a 404
		// without a fault stays 404. A fault with errorCode 718 has already returned 718 above.
		return new ActionResult(status == 200 ? 500 : status, reason, values);
	}
}
