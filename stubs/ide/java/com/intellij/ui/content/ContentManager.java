// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the tabs of a tool window.
package com.intellij.ui.content;

import com.intellij.openapi.wm.impl.ToolWindowImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public final class ContentManager {
  private final ToolWindowImpl toolWindow;
  private final JTabbedPane tabs = new JTabbedPane();
  private final List<Content> contents = new CopyOnWriteArrayList<>();

  public ContentManager(ToolWindowImpl toolWindow) {
    this.toolWindow = toolWindow;
  }

  public JComponent getComponent() {
    return tabs;
  }

  public void addContent(Content content) {
    contents.add(content);
    tabs.addTab(content.getDisplayName(), content.getComponent());
    toolWindow.contentsChanged();
  }

  public Content[] getContents() {
    return contents.toArray(new Content[0]);
  }

  public void setSelectedContent(Content content) {
    tabs.setSelectedIndex(contents.indexOf(content));
  }

  /**
   * Here the dispose flag is ignored, in removeAllContents too; the platform's manager disposes
   * removed content when it is true.
   */
  public boolean removeContent(Content content, boolean dispose) {
    int index = contents.indexOf(content);
    if (index < 0) {
      return false;
    }
    contents.remove(index);
    tabs.removeTabAt(index);
    toolWindow.contentsChanged();
    return true;
  }

  public void removeAllContents(boolean dispose) {
    contents.clear();
    tabs.removeAll();
    toolWindow.contentsChanged();
  }
}
