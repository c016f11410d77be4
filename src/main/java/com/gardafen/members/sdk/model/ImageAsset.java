/*
 * Holds an image reference with its title and uuid; base64 and base64hashCode start empty and are
 * set by callers.
 */
package com.gardafen.members.sdk.model;

public final class ImageAsset {
  public String image;
  public String title;
  public String base64;
  public int base64hashCode;
  public String uuid;

  public ImageAsset(String image, String title, String uuid) {
    this.image = image;
    this.title = title;
    this.uuid = uuid;
  }
}
