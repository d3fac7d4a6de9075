/*
 * Sends an outgoing message through the SoapClient to the recipient in the to extra.
 */
package cloud.branetix;

import android.content.Intent;

import session.SoapClient;
import session.XmppMessage;

public class SendMessageHandler implements IntentHandler {

	private SoapClient client;

	public SendMessageHandler(SoapClient client) {
		this.client = client;
	}

	@Override
	public void handleIntent(Intent intent) {
		// A parcelled message takes precedence over the message string extra.
		XmppMessage m = (XmppMessage) intent.getParcelableExtra("xmppMsg");
		if(m == null){
			// Without a parcelled message, one is built from the message string extra instead.
			XmppMessage message = new XmppMessage(intent.getStringExtra("message"));
			client.handleCommand(message, intent.getStringExtra("to"));
		}
		else{
			client.handleCommand(m, intent.getStringExtra("to"));
		}
	}

}
