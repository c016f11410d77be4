/*
 * SOAP body for posting a message with images; it wraps one MessageWithImagesRequest that is given
 * at construction and can be replaced by the setter.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body")
public class EDocPostMessageWithImageRequestBody {

	/**
	 * The element written here is PostMessageWithFiles; when MessageWithImagesRequest sits inside
	 * this field, this element name is used instead of its own root name PostMessageWithImages.
	 */
	@Element(name = "PostMessageWithFiles")
	@Namespace(reference = "eDocMobileServices")
	MessageWithImagesRequest messageWithImagesRequest;

	public EDocPostMessageWithImageRequestBody(
			MessageWithImagesRequest messageWithImagesRequest) {
		this.messageWithImagesRequest = messageWithImagesRequest;
	}

	public MessageWithImagesRequest getMessageWithImagesRequest() {

		return messageWithImagesRequest;
	}

	public void setMessageWithImagesRequest(
			MessageWithImagesRequest messageWithImagesRequest) {
		this.messageWithImagesRequest = messageWithImagesRequest;
	}
}
