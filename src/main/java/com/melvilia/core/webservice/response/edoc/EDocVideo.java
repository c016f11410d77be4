/*
 * Simple XML data holder for one video entry, which EDocVideos parses into a list; each text child
 * maps to the string field annotated with its element name.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets the parser skip child elements that have no field here instead of failing the
 * parse.
 */
@Root(name = "eDocVideo", strict = false)

class EDocVideo {

  /**
   * Every element is optional, so a missing child leaves its field null rather than raising a
   * parse error.
   */
  @Element(name = "Description", required = false)
  private String description;

  @Element(name = "FileName", required = false)
  private String fileName;

  @Element(name = "LargeImg", required = false)
  private String largeImg;

  @Element(name = "MediaServer", required = false)
  private String mediaServer;

  @Element(name = "SmallImg", required = false)
  private String smallImg;

  @Element(name = "Title", required = false)
  private String title;

  public String getDescription() {
    return description;
  }

  public String getFileName() {
    return fileName;
  }

  public String getLargeImg() {
    return largeImg;
  }

  public String getMediaServer() {
    return mediaServer;
  }

  public String getSmallImg() {
    return smallImg;
  }

  public String getTitle() {
    return title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setLargeImg(String largeImg) {
    this.largeImg = largeImg;
  }

  public void setMediaServer(String mediaServer) {
    this.mediaServer = mediaServer;
  }

  public void setSmallImg(String smallImg) {
    this.smallImg = smallImg;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    // Lists the fields in a different order from their declaration; a null field prints as null
    // inside the quotes.
    return "EDocVideo{" +
            "description='" + description + '\'' +
            ", largeImg='" + largeImg + '\'' +
            ", fileName='" + fileName + '\'' +
            ", smallImg='" + smallImg + '\'' +
            ", mediaServer='" + mediaServer + '\'' +
            ", title='" + title + '\'' +
            '}';
  }
}
