/*
 * Holds a query message plus up to three images, each paired with a type string, for a post that
 * carries images. The message element is required, while every image and type element is optional,
 * so slots that are never set can stay empty. Images and types are plain strings, stored exactly
 * as the caller gives them.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PostMessageWithImages")
public class MessageWithImagesRequest {

	@Element(name = "message")
	private QueryMessage aQueryMessage;

	@Element(name = "ImgIn1", required = false)
	private String bImage1;

	@Element(name = "ImgIn2", required = false)
	private String cImage2;

	@Element(name = "ImgIn3", required = false)
	private String dImage3;

	/**
	 * Types pair with images by slot: setImageType2 and getcImageType1 both use the ImgIn2Type
	 * element, and setImageType3 and getdImageType1 both use ImgIn3Type.
	 */
	@Element(name = "ImgIn1Type", required = false)
	private String bImageType1;

	@Element(name = "ImgIn2Type", required = false)
	private String cImageType1;

	@Element(name = "ImgIn3Type", required = false)
	private String dImageType1;

	/**
	 * getImage1, getImage2 and getImage3 return the strings of slots ImgIn1, ImgIn2 and ImgIn3, in
	 * that order.
	 */
	public String getImage1() {
		return bImage1;
	}

	public String getImage2() {
		return cImage2;
	}

	public String getImage3() {
		return dImage3;
	}

	public QueryMessage getQueryMessage() {
		return aQueryMessage;
	}

	public String getbImageType1() {
		return bImageType1;
	}

	public String getcImageType1() {
		return cImageType1;
	}

	public String getdImageType1() {
		return dImageType1;
	}

	public void setImage1(String imageString1) {
		this.bImage1 = imageString1;
	}

	public void setImage2(String imageString2) {
		this.cImage2 = imageString2;
	}

	public void setImage3(String imageString3) {
		this.dImage3 = imageString3;
	}

	public void setImageType1(String imageTypeString1) {
		this.bImageType1 = imageTypeString1;
	}

	public void setImageType2(String imageTypeString2) {
		this.cImageType1 = imageTypeString2;
	}

	public void setImageType3(String imageTypeString3) {
		this.dImageType1 = imageTypeString3;
	}

	public void setQueryMessage(QueryMessage queryMessage) {
		this.aQueryMessage = queryMessage;
	}
}
