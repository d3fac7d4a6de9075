/*
 * Base class that binds every subclass's API call to AuthApiKeys.CLIENT_KEY, so only the ApiClient
 * is supplied.
 */
package app.core;

abstract class ApiOperation extends apicall.BaseApiCall {
    public ApiOperation(api.ApiClient client) {
        super(AuthApiKeys.CLIENT_KEY, client);
    }
}
