/*
 * Stores an authentication JSON object as its serialized text in the sso_auth table; the empty
 * constructor leaves that text null.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONObject;

@Table(name = "sso_auth")
public final class SsoAuth extends Model {

  @Column(name = "authentication")
  public String authentication;

  public SsoAuth() {}

  public SsoAuth(JSONObject auth) {
    this.authentication = auth.toString();
  }

}
