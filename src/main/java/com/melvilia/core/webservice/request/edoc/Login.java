/*
 * Empty marker class that serializes to an empty Login element.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Root;

@Root(name = "Login")
public class Login {

}
