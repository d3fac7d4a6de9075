package cloud.branetix;

import android.content.Intent;

import xmpp.SoapClient;
import xmpp.XmppMessage;

public class SendMessageHandler implements IntentHandler {

	private SoapClient client;

	public SendMessageHandler(SoapClient client) {
		this.client = client;
	}

	@Override
	public void handleIntent(Intent intent) {
		// A parcelled XmppMessage takes precedence over the plain "message" string.
		XmppMessage m = (XmppMessage) intent.getParcelableExtra("xmppMsg");
		if(m == null){
			// Without either extra the message is built from null.
			XmppMessage message = new XmppMessage(intent.getStringExtra("message"));
			client.sendMessage(message, intent.getStringExtra("to"));
		}
		else{
			client.sendMessage(m, intent.getStringExtra("to"));
		}
	}

}
