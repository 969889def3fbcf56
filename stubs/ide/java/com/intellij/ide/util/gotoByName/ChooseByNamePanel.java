// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a text field over the list of the model's items whose name contains
// the text; Enter or a double click chooses the selected item.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Unlike the IDE's panel, which matches names by camel-hump and wildcard patterns, this one lists
 * the model's items whose name contains the typed text as a plain substring, ignoring case.
 */
public class ChooseByNamePanel implements Disposable {
  private final ListChooseByNameModel<?> model;
  private final JTextField textField;
  private final DefaultListModel<Object> listModel = new DefaultListModel<>();
  private final JList<Object> list = new JList<>(listModel);
  private JPanel panel;
  private ChooseByNamePopupComponent.Callback callback;

  /**
   * The project, check box flag and context are ignored in this stub.
   */
  @SuppressWarnings("unchecked")
  public ChooseByNamePanel(Project project, ListChooseByNameModel<?> model, String initialText, boolean checkBoxVisible,
                           PsiElement context) {
    this.model = model;
    textField = new JTextField(initialText);
    list.setCellRenderer(model.getListCellRenderer());
  }

  /**
   * The modality and multiple-selection arguments are ignored, and choosing passes only the first
   * selected item to the callback.
   */
  public void invoke(ChooseByNamePopupComponent.Callback callback, ModalityState modalityState,
                     boolean allowMultipleSelection) {
    initUI(callback, modalityState, allowMultipleSelection);
    showList();
  }

  protected void initUI(ChooseByNamePopupComponent.Callback callback, ModalityState modalityState,
                        boolean allowMultipleSelection) {
    this.callback = callback;
    panel = new JPanel(new BorderLayout(0, 4));
    JPanel top = new JPanel(new BorderLayout(4, 0));
    top.add(new JLabel(model.getPromptText()), BorderLayout.WEST);
    top.add(textField, BorderLayout.CENTER);
    panel.add(top, BorderLayout.NORTH);
    panel.add(new JScrollPane(list), BorderLayout.CENTER);
    textField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        showList();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        showList();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        showList();
      }
    });
    list.addListSelectionListener(e -> chosenElementMightChange());
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          choose();
        }
      }
    });
    KeyAdapter enter = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          e.consume();
          choose();
        }
      }
    };
    textField.addKeyListener(enter);
    list.addKeyListener(enter);
    showTextFieldPanel();
  }

  protected void showTextFieldPanel() {
  }

  protected void showList() {
    String pattern = textField.getText().toLowerCase(Locale.ROOT);
    Set<Object> matching = new LinkedHashSet<>();
    for (Object item : model.getItems()) {
      if (model.getElementName(item).toLowerCase(Locale.ROOT).contains(pattern)) {
        matching.add(item);
      }
    }
    listModel.clear();
    filter(matching).forEach(listModel::addElement);
    if (!listModel.isEmpty()) {
      list.setSelectedIndex(0);
    }
    chosenElementMightChange();
  }

  protected Set<Object> filter(Set<Object> elements) {
    return elements;
  }

  protected void chosenElementMightChange() {
  }

  protected void close(boolean isOk) {
  }

  private void choose() {
    Object chosen = getChosenElement();
    if (chosen != null) {
      callback.elementChosen(chosen);
    }
  }

  public Object getChosenElement() {
    return list.getSelectedValue();
  }

  public JTextField getTextField() {
    return textField;
  }

  public JPanel getPanel() {
    return panel;
  }

  public JComponent getPreferredFocusedComponent() {
    return textField;
  }

  @Override
  public void dispose() {
  }
}
