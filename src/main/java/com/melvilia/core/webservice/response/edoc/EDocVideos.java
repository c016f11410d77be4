/*
 * Simple XML holder for the EDocVideos element, collecting its EDocVideo children into a list.
 */
package com.melvilia.core.webservice.response.edoc;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "EDocVideos",strict = false)
public class EDocVideos {

  /**
   * inline=true reads EDocVideo elements directly under this root with no wrapper element; the
   * list starts empty, not null.
   */
  @ElementList(inline=true)
  List<EDocVideo> eDocVideos = new ArrayList<>();

  public List<EDocVideo> getEDocVideos() {
    return eDocVideos;
  }

  public void setEDocVideos(List<EDocVideo> eDocVideos) {
    this.eDocVideos = eDocVideos;
  }

  @Override
  public String toString() {
    return "EDocVideos{" +
            "EDocVideos=" + eDocVideos +
            '}';
  }
}
