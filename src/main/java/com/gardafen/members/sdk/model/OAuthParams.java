/*
 * Stores an OAuth access token and refresh token pair as one row in oauthParams.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "oauthParams")
public final class OAuthParams extends Model {

  @Column(name = "accessToken")
  public String accessToken;

  @Column(name = "refreshToken")
  public String refreshToken;
}
