/*
 * Persists one selectable option of a form field as a row in field_options. Its links are held in
 * memory and can be reloaded from their stored rows through dbLinks.
 */
package com.gardafen.members.sdk.model;

import android.view.View;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "field_options")
public final class FieldOption extends Model {
  @Column(name = "field")
  public FormField field;

  @Column(name = "name")
  public String name;

  @Column(name = "text")
  public String text;

  @Column(name = "value")
  public String value;

  @Column(name = "selected")
  public boolean selected;

  // in memory only
  public View view;
  public List<Link> links;

  public FieldOption() {
    links = new ArrayList<>();
    selected = false;
    name = "";
    text = "";
    value = "";
  }

  /**
   * Queries the Link rows whose fieldOption column refers to this option's id, so the option must
   * already be saved.
   */
  public List<Link> dbLinks() {
    return getMany(Link.class, "fieldOption");
  }

  // note: don't set primary key here
  public FieldOption deepCopy(FormField copyField) {
    FieldOption copy = new FieldOption();
    copy.name = this.name;
    copy.selected = this.selected;
    copy.text = this.text;
    copy.value = this.value;
    // Each link is copied with no field and with the new option as its owner. The view reference
    // is shared with the original, not rebuilt.
    for (Link link: links) {
      copy.links.add(link.deepCopy(null, copy));
    }
    copy.field = copyField;
    copy.view = this.view;
    return copy;
  }
}
