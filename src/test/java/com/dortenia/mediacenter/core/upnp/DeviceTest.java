/*
 * Starts a renderer device on loopback with one RenderingControl service whose listener answers
 * GetVolume, then acts as a client. The client fetches the served description and SCPD over HTTP,
 * builds a second Device from them, and invokes actions through it. The tests check the
 * out-arguments, the fault for an action the device does not list, and how clearing the argument
 * list treats in and out values.
 */
package com.dortenia.mediacenter.core.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.upnp.control.ActionListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DeviceTest {

	private static final String DESCRIPTION = "<?xml version=\"1.0\"?>"
			+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
			+ "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
			+ "<friendlyName>Test Renderer</friendlyName><UDN>uuid:test-renderer</UDN><serviceList><service>"
			+ "<serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>"
			+ "<serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId><SCPDURL>/scpd/rc.xml</SCPDURL>"
			+ "<controlURL>/control/rc</controlURL><eventSubURL>/event/rc</eventSubURL>"
			+ "</service></serviceList></device></root>";

	/**
	 * GetVolume has the in-argument Channel and the out-argument CurrentVolume, each tied to a
	 * variable in STATE_TABLE.
	 */
	private static final String GET_VOLUME = "<action><name>GetVolume</name><argumentList>"
			+ "<argument><name>Channel</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_Channel</relatedStateVariable></argument>"
			+ "<argument><name>CurrentVolume</name><direction>out</direction><relatedStateVariable>Volume</relatedStateVariable></argument>"
			+ "</argumentList></action>";

	/**
	 * SetVolume goes only into the client's SCPD in the fault test, so the running device never
	 * lists it.
	 */
	private static final String SET_VOLUME = "<action><name>SetVolume</name></action>";

	private static final String STATE_TABLE = "<serviceStateTable>"
			+ "<stateVariable sendEvents=\"no\"><name>A_ARG_TYPE_Channel</name><dataType>string</dataType></stateVariable>"
			+ "<stateVariable sendEvents=\"no\"><name>Volume</name><dataType>ui2</dataType></stateVariable>"
			+ "</serviceStateTable>";

	private Device device;

	/**
	 * Written by the device-side listener from the Channel in-argument, so a test can see which
	 * value reached the device.
	 */
	private String channel;

	@Before
	public void startDevice() throws Exception {
		NetworkUtils.setOverrideAddress("127.0.0.1");
		device = parse(DESCRIPTION);
		Service service = device.getService("urn:schemas-upnp-org:service:RenderingControl:1");
		// The running device's SCPD lists GetVolume only.
		service.loadDescription(scpd(GET_VOLUME));
		// answers GetVolume only, like a service with no handler for the other actions
		service.setEventListener(new ActionListener() {
			@Override
			public boolean invokeAction(ControlSession session, ActionMessage action) {
				// Returning false leaves any other action unhandled.
				if (!action.getActionName().equals("GetVolume"))
					return false;
				channel = action.getArgumentValue("Channel");
				// The out value is set on the action and travels back to the caller.
				action.setArgumentValue("CurrentVolume", "42");
				return true;
			}
		});
		assertTrue(device.start());
	}

	@After
	public void stopDevice() {
		device.stop();
		NetworkUtils.setOverrideAddress("");
	}

	@Test
	public void actionOnTheServedDescriptionReturnsOutArguments() throws Exception {
		// The client Device is parsed from the XML the running device serves, not from
		// DESCRIPTION; setting its location lets relative URLs such as the SCPD and control URLs
		// resolve to the running device.
		Device remote = parse(get(device.getLocation()));
		remote.setLocation(device.getLocation());
		assertEquals("Test Renderer", remote.getFriendlyName());
		assertEquals("uuid:test-renderer", remote.getUDN());
		Service service = remote.getServiceList().getService(0);
		assertEquals("urn:upnp-org:serviceId:RenderingControl", service.getServiceId());
		service.loadDescription(get(remote.getAbsoluteURL(service.getSCPDURL())));

		ActionMessage action = remote.findAction("GetVolume");
		action.setArgumentValue("Channel", "Master");
		// channel already holds "Master" once isInvoked returns, so the request has reached the
		// device by then.
		assertTrue(action.isInvoked());
		assertEquals("Master", channel);
		assertEquals("42", action.getArgumentValue("CurrentVolume"));
		assertEquals(200, action.getStatus().getCode());
	}

	@Test
	public void actionUnknownToTheDeviceGetsAFault() throws Exception {
		Device remote = parse(get(device.getLocation()));
		remote.setLocation(device.getLocation());
		// The client's SCPD adds SetVolume, so findAction finds it locally even though the device
		// neither lists nor handles it.
		remote.getServiceList().getService(0).loadDescription(scpd(GET_VOLUME + SET_VOLUME));

		ActionMessage action = remote.findAction("SetVolume");
		assertFalse(action.isInvoked());
		// 401 with "Invalid Action" is the UPnP fault for an action the device does not know.
		assertEquals(401, action.getStatus().getCode());
		assertEquals("Invalid Action", action.getStatus().getMessage());
	}

	@Test
	public void clearForgetsOutValuesButKeepsInValuesForARetry() throws Exception {
		ActionMessage action = device.findAction("GetVolume");
		action.setArgumentValue("Channel", "Master");
		action.setArgumentValue("CurrentVolume", "42");
		// clear drops only out values: Channel stays so the action can be sent again, while
		// CurrentVolume goes back to null.
		action.getArgumentList().clear();
		assertEquals("Master", action.getArgumentValue("Channel"));
		assertNull(action.getArgumentValue("CurrentVolume"));
	}

	/**
	 * Wraps the given action XML in an SCPD with the shared state table, so each test chooses
	 * which actions are listed.
	 */
	private static String scpd(String actions) {
		return "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>" + actions
				+ "</actionList>" + STATE_TABLE + "</scpd>";
	}

	private static Device parse(String description) throws Exception {
		Device device = new Device();
		device.parseDescription(new ByteArrayInputStream(description.getBytes("UTF-8")));
		return device;
	}

	/**
	 * The "\\A" delimiter makes the whole stream a single token, so next returns the full body; an
	 * empty body would make next throw.
	 */
	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
