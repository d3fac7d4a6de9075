/*
 * Builds a request that assigns a licence to this device and reports the server's return text.
 * appendRequestBody writes the device id and licence id. onStartTag keeps the text of a return
 * element, and onParseComplete passes it to the callback in an Intent extra named "message". Call
 * setLicenceId before the body is built, or string concatenation writes the literal "null".
 */
package app.activation;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.request.DeviceRequest;

public class LicenseAssignRequest extends DeviceRequest
{
    private String licenceId;
    private String message;

    public LicenseAssignRequest(final Context context)
    {
        super(context);
    }

    @Override
    protected void onParseComplete()
    {
        final Intent intent = new Intent();
        intent.putExtra("message", this.message);

        if (this.getCallback() != null)
        {
            this.getCallback().handleIntent(intent);
        }
    }

    @Override
    protected void onStartTag(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        if (parser.getName().equalsIgnoreCase(("return")))
        {
            final String temp = parser.nextText();

            // An empty return element is ignored. If no non-empty one appears, the "message" extra
            // is null.
            if(temp != null && !temp.equals(""))
            {
                this.message = temp;
            }
        }
    }

    public void setLicenceId(String licenceId)
    {
        this.licenceId = licenceId;
    }

    @Override
    protected void appendRequestBody(final StringBuilder sb)
    {
        sb.append("<dat:assignLicenceToDevice >");
        sb.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        sb.append("<dat:licenceId>" + this.licenceId + "</dat:licenceId>");
        sb.append("</dat:assignLicenceToDevice >");
    }

    @Override
    protected String getNamespace()
    {
        return "http://service.example";
    }

    @Override
    protected String getServiceName()
    {
        return "LicenseService";
    }
}
