/*
 * Contract for turning one Request message into a Response.
 */
package converter;

import message.Request;
import message.Response;

public interface Converter {
    Response convert(Request r);
}
