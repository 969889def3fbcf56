// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): per-project values kept in a file of the IDE's config folder.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;

import standin.host.StoredProperties;

public final class PropertiesComponent {
  private final StoredProperties store;
  private final String prefix;

  private PropertiesComponent(String prefix) {
    this.store = new StoredProperties("project-properties.properties");
    this.prefix = prefix;
  }

  public static PropertiesComponent getInstance(Project project) {
    return new PropertiesComponent(String.valueOf(project.getBasePath()) + "#");
  }

  public int getInt(String name, int defaultValue) {
    String value = store.get(prefix + name);
    // A value that is not a number throws here; the IDE returns the default instead.
    return value == null ? defaultValue : Integer.parseInt(value);
  }

  public void setValue(String name, int value, int defaultValue) {
    store.set(prefix + name, value == defaultValue ? null : String.valueOf(value));
  }
}
