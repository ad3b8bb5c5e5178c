// Stand-in for the platform's REST client helper, on the Jersey 1 client.
package ordermate.integration.webservice;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;

public class RestHelper {

    /** A resource for the URL whose requests give up after the given milliseconds. */
    public WebResource getResource(String url, Integer connectTimeout, Integer readTimeout) {
        Client client = Client.create();
        client.setConnectTimeout(connectTimeout);
        client.setReadTimeout(readTimeout);
        return client.resource(url);
    }

    /** A copy of the resource with the query parameter added; the given one is left as it was. */
    public WebResource addParameter(WebResource resource, String name, String value) {
        return resource.queryParam(name, value);
    }
}
