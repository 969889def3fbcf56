// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a message bundle read from the class path; a missing key throws.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final String pathToBundle;

  protected DynamicBundle(String pathToBundle) {
    this.pathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    String value = ResourceBundle.getBundle(pathToBundle, java.util.Locale.ROOT, getClass().getClassLoader()).getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }
}
