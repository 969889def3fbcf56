// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): text that editors show.
package com.intellij.openapi.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Document {
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
  private String text;

  Document(CharSequence text) {
    this.text = text.toString();
  }

  public String getText() {
    return text;
  }

  public void setText(CharSequence text) {
    this.text = text.toString();
    listeners.forEach(Runnable::run);
  }

  public void addChangeListener(Runnable listener) {
    listeners.add(listener);
  }
}
