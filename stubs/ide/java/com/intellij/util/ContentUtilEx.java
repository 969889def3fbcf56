// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a tabbed content is a tab of its own titled "group: tab", carrying its group id.
package com.intellij.util;

import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.TabDescriptor;
import com.intellij.ui.content.TabGroupId;

import javax.swing.JComponent;

public final class ContentUtilEx {
  public static void addTabbedContent(ContentManager manager, TabGroupId groupId, TabDescriptor tab, boolean select) {
    String title = tab.getDisplayName().isEmpty()
        ? groupId.getDisplayName() : groupId.getDisplayName() + ": " + tab.getDisplayName();
    Content content = ContentFactory.getInstance().createContent(tab.getComponent(), title, false);
    content.putUserData(Content.TAB_GROUP_ID_KEY, groupId);
    manager.addContent(content);
    if (select) {
      manager.setSelectedContent(content);
    }
  }

  /**
   * Ignores requestFocus, unlike the IDE.
   */
  public static boolean selectContent(ContentManager manager, JComponent component, boolean requestFocus) {
    for (Content content : manager.getContents()) {
      if (content.getComponent() == component) {
        manager.setSelectedContent(content);
        return true;
      }
    }
    return false;
  }
}
