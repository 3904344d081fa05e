<?xml version="1.0" encoding="utf-8"?>
<root xmlns="urn:schemas-upnp-org:device-1-0" xmlns:dlna="urn:schemas-dlna-org:device-1-0">
	<specVersion>
		<major>1</major>
		<minor>0</minor>
	</specVersion>
	<device>
		<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>
		<friendlyName>eHomeMediaCenter Media Server</friendlyName>
		<manufacturer>eHomeMediaCenter</manufacturer>
		<modelDescription>eHomeMediaCenter Media Server</modelDescription>
		<modelName>eHomeMediaCenter</modelName>
		<modelNumber>1.0</modelNumber>
		<dlna:X_DLNADOC>DMS-1.50</dlna:X_DLNADOC>
		<deviceURL>/deviceDescription/MediaServer</deviceURL>
		<serviceList>
			<service>
				<serviceType>urn:schemas-upnp-org:service:ContentDirectory:1</serviceType>
				<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>
				<SCPDURL>/serviceDescription/ContentDirectory</SCPDURL>
				<controlURL>/serviceControl/ContentDirectory</controlURL>
				<eventSubURL>/eventSubscribe/ContentDirectory</eventSubURL>
				<serviceName>ContentDirectory</serviceName>
			</service>
			<service>
				<serviceType>urn:schemas-upnp-org:service:ConnectionManager:1</serviceType>
				<serviceId>urn:upnp-org:serviceId:ConnectionManager</serviceId>
				<SCPDURL>/serviceDescription/ConnectionManager</SCPDURL>
				<controlURL>/serviceControl/ConnectionManager</controlURL>
				<eventSubURL>/eventSubscribe/ConnectionManager</eventSubURL>
				<serviceName>ConnectionManager</serviceName>
			</service>
			<service>
				<serviceType>urn:microsoft.com:service:X_MS_MediaReceiverRegistrar:1</serviceType>
				<serviceId>urn:microsoft.com:serviceId:X_MS_MediaReceiverRegistrar</serviceId>
				<SCPDURL>/serviceDescription/MediaReceiverRegistrar</SCPDURL>
				<controlURL>/serviceControl/MediaReceiverRegistrar</controlURL>
				<eventSubURL>/eventSubscribe/MediaReceiverRegistrar</eventSubURL>
				<serviceName>MediaReceiverRegistrar</serviceName>
			</service>
		</serviceList>
	</device>
</root>
