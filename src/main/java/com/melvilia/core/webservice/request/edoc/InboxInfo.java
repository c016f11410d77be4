/*
 * Empty marker class that serializes to an empty GetInboxInfo element.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Root;

@Root(name = "GetInboxInfo")
public class InboxInfo {

}
