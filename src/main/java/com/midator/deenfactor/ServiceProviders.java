/*
 * Registers XMPP parsers on a Smack ProviderManager. IQ providers are keyed by child element name
 * plus namespace, and the one packet-extension provider by its element and namespace. Smack can
 * then turn matching incoming stanzas into typed objects rather than generic packets.
 */
package com.midator.deenfactor;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.provider.BytestreamsProvider;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;

/**
 * Registers the XMPP extension providers the chat needs, the same ones
 * ChatClient.configureProviderManager registers.
 */
public class ServiceProviders {

	/**
	 * Call this before the connection receives such stanzas, because a stanza that arrives before
	 * its provider is registered is not parsed into the typed class.
	 */
	public static void Register_Providers(ProviderManager pm) {
		pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams",
				new BytestreamsProvider());

		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items",
				new DiscoverItemsProvider());

		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info",
				new DiscoverInfoProvider());

		pm.addIQProvider("si", "http://jabber.org/protocol/si",
				new StreamInitiationProvider());

		// This is a packet extension, not an IQ. It attaches the delay timestamp carried by
		// messages delivered late, such as stored offline ones.
		pm.addExtensionProvider("x", "jabber:x:delay",
				new DelayInformationProvider());

		pm.addIQProvider("offline", "http://jabber.org/protocol/offline",
				new OfflineMessageRequest.Provider());
	}
}
