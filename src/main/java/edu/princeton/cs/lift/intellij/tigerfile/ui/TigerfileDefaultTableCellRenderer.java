/*
 * Renders file-table cells in the theme's list foreground. Uploaded files are drawn in bold, and
 * files not in the project are drawn in a translucent foreground. setFileRowList must be called
 * before the first paint, because fileRowList is read on every cell.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.util.ui.JBUI;

import edu.princeton.cs.lift.intellij.tigerfile.data.FileRow;
import edu.princeton.cs.lift.intellij.tigerfile.data.FileRowList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TigerfileDefaultTableCellRenderer extends DefaultTableCellRenderer
{
    private static final int GREYED_ALPHA = 0x78; // .47
    private FileRowList fileRowList;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        final Color foreground = JBUI.CurrentTheme.List.FOREGROUND;
        // The same renderer component paints every cell, so the font is reset to plain each time;
        // otherwise bold from an uploaded row would carry over to the next cell.
        setFont(getFont().deriveFont(Font.PLAIN));
        // The bound check uses the view row, while the lookup uses the model row from the row
        // sorter, so the table must have a row sorter. Rows past the list keep the colours set by
        // the superclass.
        if (row < fileRowList.getSortedFilesRows().size())
        {
            final FileRow fileRow =
                    fileRowList.getSortedFilesRows().get(table.getRowSorter().convertRowIndexToModel(row));
            setForeground(foreground);
            if (fileRow.isUploaded())
            {
                setFont(getFont().deriveFont(Font.BOLD));
            }
            if (!fileRow.isInProject())
            {
                setForeground(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), GREYED_ALPHA));
            }
        }
        // Dropping the focus border makes the focused cell look like every other cell.
        setBorder(noFocusBorder);

        return this;
    }

    public void setFileRowList(FileRowList fileRowList)
    {
        this.fileRowList = fileRowList;
    }
}
