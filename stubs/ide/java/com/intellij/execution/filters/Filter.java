// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a console filter sees each printed line with the length of the text up to its end.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.markup.TextAttributes;

public interface Filter {
  Result applyFilter(String line, int entireLength);

  class Result {
    private final int highlightStartOffset;
    private final int highlightEndOffset;
    private final HyperlinkInfo hyperlinkInfo;

    public Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo) {
      this.highlightStartOffset = highlightStartOffset;
      this.highlightEndOffset = highlightEndOffset;
      this.hyperlinkInfo = hyperlinkInfo;
    }

    public Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo,
                  TextAttributes highlightAttributes) {
      // The highlight attributes are dropped in this stub; the IDE uses them to style the range.
      this(highlightStartOffset, highlightEndOffset, hyperlinkInfo);
    }

    public int getHighlightStartOffset() {
      return highlightStartOffset;
    }

    public int getHighlightEndOffset() {
      return highlightEndOffset;
    }

    public HyperlinkInfo getHyperlinkInfo() {
      return hyperlinkInfo;
    }
  }
}
