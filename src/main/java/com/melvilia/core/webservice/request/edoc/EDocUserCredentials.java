package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The UserCredentials SOAP header of every eDoc call: the member's id, name and e-mail, the
 * member's last name as password, and the company id and password from the resources.
 */
@Root(name = "UserCredentials")
@Namespace(reference = "eDocMobileServices")
public class EDocUserCredentials {
	@Element(name = "Username", required = false)
	private String username;

	@Element(name = "Password", required = false)
	private String password;

	@Element(name = "FirstName", required = false)
	private String firstName;

	@Element(name = "Email", required = false)
	private String email;

	@Element(name = "CompanyId", required = false)
	private String companyId;

	@Element(name = "CompanyPwd", required = false)
	private String companyPwd;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyPwd(String companyPwd) {
		this.companyPwd = companyPwd;
	}
}
