package com.huawei.rcs.social.adpater.req;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

/**
 * general request handler.
 * 
 * 
 * @param <T> response type.
 */
public class SocialRequest2<T> extends AbstractGoogleClientRequest<T> {

	/** content of http rest. */
	private final Object httpContent;

	/**
	 * SocialRequest2 constructor.
	 * 
	 * @param abstractGoogleJsonClient AbstractGoogleJsonClient
	 * @param requestMethod HTTP request method
	 * @param uriTemplate uri Template
	 * @param httpContent content of http rest
	 * @param responseClass Response Class
	 */
	public SocialRequest2(AbstractGoogleJsonClient abstractGoogleJsonClient, String requestMethod, String uriTemplate,
			Object httpContent, Class<T> responseClass) {
		// httpContent must be an HttpContent or null, otherwise the cast throws
		// ClassCastException. The field keeps the same reference for getJsonContent.
		super(abstractGoogleJsonClient, requestMethod, uriTemplate, (HttpContent) httpContent, responseClass);
		this.httpContent = httpContent;
	}

	@Override
	public AbstractGoogleJsonClient getAbstractGoogleClient() {
		return (AbstractGoogleJsonClient) super.getAbstractGoogleClient();
	}

	@Override
	public SocialRequest2<T> setRequestHeaders(HttpHeaders headers) {
		return (SocialRequest2<T>) super.setRequestHeaders(headers);
	}

	@Override
	protected IOException newExceptionOnError(HttpResponse response) {
		// Every error response becomes an HttpResponseException built from that response.
		return new HttpResponseException(response);
	}

	/**
	 * @return content of http rest
	 */
	public Object getJsonContent() {
		return httpContent;
	}

	/**
	 * @param paramName param Name
	 * @param paramValue param Value
	 */
	public void addQueryParam(String paramName, Object paramValue) {
		// Stored with put under paramName, replacing any value already held for that name.
		put(paramName, paramValue);
	}
}
