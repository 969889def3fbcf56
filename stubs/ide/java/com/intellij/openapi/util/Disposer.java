// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): disposes registered children with their parent; a child disposed first leaves its parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> CHILDREN = new IdentityHashMap<>();

  public static Disposable newDisposable() {
    return () -> { };
  }

  public static synchronized void register(Disposable parent, Disposable child) {
    CHILDREN.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = CHILDREN.remove(disposable);
      CHILDREN.values().forEach(siblings -> siblings.remove(disposable));
    }
    if (children != null) {
      // Children go in registration order here; the IDE disposes the last registered first.
      children.forEach(Disposer::dispose);
    }
    disposable.dispose();
  }
}
