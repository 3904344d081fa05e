/*
 * Runs a UPnP device and a control point together on loopback and checks discovery, description
 * fetching, eventing and byebye. start parses the device from fixed description and SCPD strings
 * and starts it, then starts a control point whose listener queues only this test's device. search
 * asks for root devices and waits up to five seconds for that device to be queued. stop shuts both
 * down and empties the shared DeviceRepository, so the next test starts with no known devices.
 */
package com.dortenia.mediacenter.core.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;

import java.io.ByteArrayInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ControlPointTest {

	/**
	 * The UDN ties together the description, the listener filter and the repository lookups.
	 */
	private static final String UDN = "uuid:control-point-test";

	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

	/**
	 * Describes a renderer with one AVTransport service whose SCPD, control and event URLs are
	 * relative and resolve against the device's location.
	 */
	private static final String DESCRIPTION = "<?xml version=\"1.0\"?>"
			+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
			+ "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
			+ "<friendlyName>Test Player</friendlyName><UDN>" + UDN + "</UDN><serviceList><service>"
			+ "<serviceType>" + AV_TRANSPORT + "</serviceType>"
			+ "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><SCPDURL>/scpd/avt.xml</SCPDURL>"
			+ "<controlURL>/control/avt</controlURL><eventSubURL>/event/avt</eventSubURL>"
			+ "</service></serviceList></device></root>";

	/**
	 * LastChange is evented and TransportState is not, so only LastChange appears in the initial
	 * event of the subscription test.
	 */
	private static final String SCPD = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList/>"
			+ "<serviceStateTable>"
			+ "<stateVariable sendEvents=\"yes\"><name>LastChange</name><dataType>string</dataType></stateVariable>"
			+ "<stateVariable sendEvents=\"no\"><name>TransportState</name><dataType>string</dataType></stateVariable>"
			+ "</serviceStateTable></scpd>";

	private Device device;

	private ControlPoint controlPoint;

	/**
	 * Listener callbacks arrive on other threads, so blocking queues hand devices to the test
	 * thread with a timeout.
	 */
	private final BlockingQueue<Device> added = new LinkedBlockingQueue<Device>();

	private final BlockingQueue<Device> removed = new LinkedBlockingQueue<Device>();

	@Before
	public void start() throws Exception {
		// Device and control point both take their address from this override, so they find each
		// other on 127.0.0.1.
		NetworkUtils.setOverrideAddress("127.0.0.1");
		device = new Device();
		device.parseDescription(new ByteArrayInputStream(DESCRIPTION.getBytes("UTF-8")));
		// The device's SCPD is loaded straight from the string rather than fetched.
		device.getService(AV_TRANSPORT).loadDescription(SCPD);
		assertTrue(device.start());
		controlPoint = new ControlPoint();
		controlPoint.addDeviceListener(new DeviceListener() {
			@Override
			public void deviceAdded(Device d) {
				// only this test's device: other devices may announce on loopback too
				if (UDN.equals(d.getUDN()))
					added.add(d);
			}

			@Override
			public void deviceRemoved(Device d) {
				if (UDN.equals(d.getUDN()))
					removed.add(d);
			}
		});
		assertTrue(controlPoint.start());
	}

	@After
	public void stop() {
		controlPoint.stop();
		device.stop();
		// The repository is a singleton that outlives each test, so a device left in it would make
		// the next test's lookups see an old object.
		DeviceRepository.getInstance().clear();
		NetworkUtils.setOverrideAddress("");
	}

	@Test
	public void searchFindsTheDeviceAndFetchesItsDescriptions() throws Exception {
		Device found = search();
		// The device the listener got is the same object the repository holds under its UDN.
		assertSame(found, DeviceRepository.getInstance().getDevice(UDN));
		assertEquals("Test Player", found.getFriendlyName());
		assertEquals(device.getLocation(), found.getLocation());
		// The device runs in this process, so the server name it reports equals UpnpFactory's own.
		assertEquals(UpnpFactory.getServerInfo(), found.getServerName());
		// the SCPD was fetched too
		assertNotNull(found.getService(AV_TRANSPORT).findStateVariable("LastChange"));
	}

	@Test
	public void subscriberReceivesTheChangesOfEventedVariables() throws Exception {
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		controlPoint.addEventListener(new EventListener() {
			@Override
			public void onEventReceived(String uuid, long seq, String name, String value) {
				events.add(seq + " " + name + "=" + value);
			}
		});
		Service service = search().getService(AV_TRANSPORT);
		// 60 is the requested subscription duration in seconds.
		assertTrue(controlPoint.subscribe(service, 60));

		// the initial event has the evented variables only
		assertEquals("0 LastChange=", events.poll(5, TimeUnit.SECONDS));
		// Changing the evented variable on the device side sends a second event with sequence 1,
		// and the subscriber's copy of the service takes the new value.
		device.getService(AV_TRANSPORT).findStateVariable("LastChange").setValue("<Event/>");
		assertEquals("1 LastChange=<Event/>", events.poll(5, TimeUnit.SECONDS));
		assertEquals("<Event/>", service.findStateVariable("LastChange").getValue());

		assertTrue(controlPoint.unsubscribe(service));
		assertFalse(controlPoint.isSubscribed(service));
	}

	@Test
	public void deviceThatSaysByebyeLeavesTheRepository() throws Exception {
		Device found = search();
		// Stopping the device sends its byebye; the listener must remove the same object it added,
		// and the repository must forget it.
		device.stop();
		assertSame(found, removed.poll(5, TimeUnit.SECONDS));
		assertNull(DeviceRepository.getInstance().getDevice(UDN));
	}

	@Test
	public void unknownSidIsRefused() throws Exception {
		// The control point's own HTTP server receives event notifications on the /event path.
		String callback = NetworkUtils.buildHttpUrl("127.0.0.1", controlPoint.getServerPort(), "/event");
		// A NOTIFY with a SID the control point never issued gets 412 Precondition Failed, as do
		// renew and unsubscribe requests sent to the device with an unknown SID.
		assertEquals(412, UpnpTransport.send("NOTIFY", callback, "<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"/>",
				"NT", "upnp:event", "NTS", "upnp:propchange", "SID", "uuid:unknown", "SEQ", "0").getStatusLine().getStatusCode());
		String eventUrl = device.getAbsoluteURL("/event/avt");
		assertEquals(412, UpnpTransport.send("SUBSCRIBE", eventUrl, null, "SID", "uuid:unknown", "TIMEOUT", "Second-60")
				.getStatusLine().getStatusCode());
		assertEquals(412, UpnpTransport.send("UNSUBSCRIBE", eventUrl, null, "SID", "uuid:unknown").getStatusLine().getStatusCode());
	}

	private Device search() throws InterruptedException {
		controlPoint.searchDevices("upnp:rootdevice", 1);
		// poll returns null when nothing arrives within five seconds, and assertNotNull turns that
		// into a failure.
		Device found = added.poll(5, TimeUnit.SECONDS);
		assertNotNull(found);
		assertEquals(UDN, found.getUDN());
		return found;
	}
}
