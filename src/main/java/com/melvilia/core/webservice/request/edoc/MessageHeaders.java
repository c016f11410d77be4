package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of GetMessageHeaders: the page of message headers to fetch, counted from 1.
 */
@Root(name = "GetMessageHeaders")
public class MessageHeaders {
	@Element(name = "page")
	private int page;

	public MessageHeaders(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}
}
