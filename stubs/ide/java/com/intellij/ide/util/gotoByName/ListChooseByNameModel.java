// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the items to choose from, found by name.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.project.Project;

import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;

public class ListChooseByNameModel<T> {
  private final String prompt;
  private final List<T> items;

  public ListChooseByNameModel(Project project, String prompt, String notInMessage, List<T> items) {
    this.prompt = prompt;
    this.items = items;
  }

  public ListCellRenderer getListCellRenderer() {
    // Shows each item's toString in this stub; the IDE's renderer shows the name and description.
    return new DefaultListCellRenderer();
  }

  public String getPromptText() {
    return prompt;
  }

  public List<T> getItems() {
    return items;
  }

  public String getElementName(Object element) {
    return element instanceof ChooseByNameItem ? ((ChooseByNameItem) element).getName() : String.valueOf(element);
  }
}
