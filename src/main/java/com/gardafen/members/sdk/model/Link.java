/*
 * Persists one link inside a field's or an option's text as a row in links, with its range, its
 * text and its url. Its owner is either a FormField or a FieldOption.
 */
package com.gardafen.members.sdk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "links")
public final class Link extends Model {
  @Column(name = "fieldOption")
  public FieldOption fieldOption;

  @Column(name = "field")
  public FormField field;

  @Column(name = "range")
  public String range;

  @Column(name = "string")
  public String string;

  @Column(name= "url")
  public String url;

  // note: don't set primary key here
  public Link deepCopy(FormField copyField, FieldOption copyFieldOption) {
    Link copy = new Link();
    copy.range = this.range;
    copy.string = this.string;
    copy.url = this.url;
    copy.field = copyField;
    copy.fieldOption = copyFieldOption;
    return copy;
  }

  @Override
  public String toString() {
    return "Link{" +
        "range='" + range + '\'' +
        ", string='" + string + '\'' +
        ", url='" + url + '\'' +
        '}';
  }
}
