// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): one tab of a tool window, with user data.
package com.intellij.ui.content;

import com.intellij.openapi.util.Key;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;

public final class Content {
  public static final Key<TabGroupId> TAB_GROUP_ID_KEY = Key.create("TabGroupId");

  private final JComponent component;
  private final String displayName;
  private final Map<Key<?>, Object> userData = new ConcurrentHashMap<>();

  Content(JComponent component, String displayName) {
    this.component = component;
    this.displayName = displayName;
  }

  public JComponent getComponent() {
    return component;
  }

  public String getDisplayName() {
    return displayName;
  }

  /** The host's tabs have no close button, so every tab stays until the plug-in removes it. */
  public void setCloseable(boolean closeable) {
  }

  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T) userData.get(key);
  }

  public <T> void putUserData(Key<T> key, T value) {
    userData.put(key, value);
  }
}
