package com.lanbefen.rechargeapp.helper;

import android.content.Context;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

/**
 * Sends one request to the company's gtalk account over XMPP and waits for its reply. It logs in
 * with the gtalk account stored for the default company; the server is the domain of that id.
 */
public class GtalkMessageSender {

	static final long REPLY_TIMEOUT = 30000;

	Context _context;

	public GtalkMessageSender(Context _context) {

		this._context = _context;

	}

	/**
	 * Blocks until the reply of {@code to} comes, and returns it; otherwise returns why there is
	 * none.
	 */
	public String sendMessage(String message, String to) {

		String gtalk_id = null, gtalk_pass = null;

		MyRechargeDatabase database = new MyRechargeDatabase(_context);
		for (GtalkHelper helper : database.getGtalkInfo(database.getDefaultComp())) {
			gtalk_id = helper.getUser_name();
			gtalk_pass = helper.getUser_password();
		}

		XMPPTCPConnection connection = null;
		String failure = "Invalid gtalk id " + gtalk_id;
		try {
			EntityBareJid user = JidCreate.entityBareFrom(gtalk_id);
			failure = "Invalid gtalk address " + to;
			EntityBareJid company = JidCreate.entityBareFrom(to);
			connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(user.asDomainBareJid())
					.setHost(user.getDomain().toString())
					.setUsernameAndPassword(user.getLocalpart(), gtalk_pass)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.build());

			failure = "Unable to connect to the gtalk server " + user.getDomain();
			connection.connect();
			failure = "Gtalk login failed for " + gtalk_id;
			connection.login();

			failure = "Unable to send the request to " + to;
			StanzaCollector collector = connection.createStanzaCollector(
					new AndFilter(MessageWithBodiesFilter.INSTANCE, FromMatchesFilter.createBare(company)));
			connection.sendStanza(connection.getStanzaFactory().buildMessageStanza()
					.to(company).setBody(message).build());
			Message reply = collector.nextResult(REPLY_TIMEOUT);
			collector.cancel();

			return reply == null ? "No reply from " + to : reply.getBody();
		} catch (Exception e) {
			return failure;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
