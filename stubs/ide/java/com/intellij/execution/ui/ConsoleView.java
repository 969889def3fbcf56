// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): read-only text; each printed line goes through the message filters, and
// a filter result with hyperlink info becomes a link that a click follows.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.project.Project;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Unlike the IDE's console, this is a plain read-only text pane whose filters run on each line as
 * it is printed, and every link gets a fixed blue underline.
 */
public class ConsoleView implements Disposable {
  private static final String LINK = "hyperlink";
  private final JTextPane textPane = new JTextPane();
  private final List<Filter> filters = new CopyOnWriteArrayList<>();

  public ConsoleView(Project project) {
    textPane.setEditable(false);
    textPane.setFont(EditorUtil.getEditorFont());
    textPane.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int offset = textPane.viewToModel2D(e.getPoint());
        Object link = textPane.getStyledDocument().getCharacterElement(offset).getAttributes().getAttribute(LINK);
        if (link instanceof HyperlinkInfo) {
          ((HyperlinkInfo) link).navigate(project);
        }
      }
    });
  }

  public JComponent getComponent() {
    return textPane;
  }

  public void addMessageFilter(Filter filter) {
    filters.add(filter);
  }

  public void clear() {
    textPane.setText("");
  }

  /**
   * The content type is ignored here, unlike the IDE, which styles text by its content type.
   */
  public void print(String text, ConsoleViewContentType contentType) {
    StyledDocument document = textPane.getStyledDocument();
    try {
      for (String line : text.split("(?<=\n)")) {
        document.insertString(document.getLength(), line, null);
        for (Filter filter : filters) {
          Filter.Result result = filter.applyFilter(line, document.getLength());
          if (result != null && result.getHyperlinkInfo() != null) {
            SimpleAttributeSet link = new SimpleAttributeSet();
            StyleConstants.setForeground(link, Color.BLUE);
            StyleConstants.setUnderline(link, true);
            link.addAttribute(LINK, result.getHyperlinkInfo());
            document.setCharacterAttributes(result.getHighlightStartOffset(),
                result.getHighlightEndOffset() - result.getHighlightStartOffset(), link, false);
          }
        }
      }
    } catch (BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }

  public void scrollTo(int offset) {
    textPane.setCaretPosition(offset);
  }

  @Override
  public void dispose() {
    filters.clear();
  }
}
