/*
 * Stores one set of login credentials as a row in httpCredentials: a user name, a password, a
 * refresh token and a two-factor token, each as a text column.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "httpCredentials")
public final class HttpCredentials extends Model {
  @Column(name = "user")
  public String user;
  @Column(name = "password")
  public String password;
  @Column(name = "refresh_token")
  public String refreshToken;
  @Column(name = "two_factor_token")
  public String twoFactorToken;
}
