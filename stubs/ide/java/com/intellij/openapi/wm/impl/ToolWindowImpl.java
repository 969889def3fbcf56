// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a panel of tabs at the bottom of the project frame. Its factory runs on
// the first show, while the window has no content.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.ui.StatusText;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ToolWindowImpl implements ToolWindowEx {
  private final Project project;
  private final ToolWindowFactory factory;
  private final JPanel component = new JPanel(new BorderLayout());
  private final JLabel emptyLabel = new JLabel("", SwingConstants.CENTER);
  private final ContentManager contentManager = new ContentManager(this);
  private final StatusText emptyText = new StatusText(emptyLabel);
  private boolean factoryRan;
  private boolean hideOnEmptyContent;

  public ToolWindowImpl(Project project, String id, ToolWindowFactory factory) {
    this.project = project;
    this.factory = factory;
    component.add(new JLabel(" " + id), BorderLayout.NORTH);
    component.add(contentManager.getComponent(), BorderLayout.CENTER);
    // The empty text is a separate label below the tabs, shown only while there are no contents;
    // the IDE paints it over the empty content area instead.
    component.add(emptyLabel, BorderLayout.SOUTH);
    component.setPreferredSize(new Dimension(900, 360));
    component.setVisible(false);
  }

  public JComponent getComponent() {
    return component;
  }

  @Override
  public ContentManager getContentManager() {
    return contentManager;
  }

  @Override
  public StatusText getEmptyText() {
    return emptyText;
  }

  @Override
  public void show() {
    if (!factoryRan) {
      factoryRan = true;
      if (contentManager.getContents().length == 0) {
        factory.createToolWindowContent(project, this);
      }
    }
    setVisible(true);
  }

  @Override
  public void hide() {
    setVisible(false);
  }

  private void setVisible(boolean visible) {
    emptyLabel.setVisible(contentManager.getContents().length == 0);
    component.setVisible(visible);
    component.revalidate();
  }

  @Override
  public boolean isVisible() {
    return component.isVisible();
  }

  @Override
  public void setToHideOnEmptyContent(boolean hideOnEmpty) {
    hideOnEmptyContent = hideOnEmpty;
  }

  public void contentsChanged() {
    if (contentManager.getContents().length == 0 && hideOnEmptyContent) {
      hide();
    }
    emptyLabel.setVisible(contentManager.getContents().length == 0);
  }
}
