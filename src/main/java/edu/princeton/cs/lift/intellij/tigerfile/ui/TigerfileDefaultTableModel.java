package edu.princeton.cs.lift.intellij.tigerfile.ui;

import edu.princeton.cs.lift.intellij.tigerfile.data.FileRow;
import edu.princeton.cs.lift.intellij.tigerfile.data.FileRowList;

import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model over the current rows of a FileRowList: name, type, status, submitted time
 * and size.
 */
public class TigerfileDefaultTableModel extends AbstractTableModel
{
    private final FileRowList fileRowList;

    public TigerfileDefaultTableModel(FileRowList fileRowList)
    {
        this.fileRowList = fileRowList;
    }

    @Override
    public int getRowCount()
    {
        return fileRowList.getRowCount();
    }

    @Override
    public int getColumnCount()
    {
        return fileRowList.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return fileRowList.getColumnName(column);
    }

    /**
     * The type and size columns hold FileRow.SubmissionFileType and FileRow.FileSize, so that their
     * comparators sort them by order and by bytes.
     */
    @Override
    public Object getValueAt(int row, int column)
    {
        // Row indexes are positions in the sorted list, not in the list's unsorted order.
        final FileRow fileRow = fileRowList.getSortedFilesRows().get(row);
        switch (column)
        {
            case 0:
                return fileRow.getName();
            case 1:
                return fileRow.getType();
            case 2:
                return fileRow.getStatus();
            case 3:
                return fileRow.getSubmittedDate();
            // Column 4, and any index beyond it, falls through to the size.
            default:
                return fileRow.getFileSize();
        }
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    /**
     * Null for every column except type (1) and size (4), which need ordering other than by their
     * text.
     */
    public Comparator<?> getComparator(int column)
    {
        if (column == 1)
        {
            return new FileRow.SubmissionFileTypeComparator();
        }
        return column == 4 ? new FileRow.FileSizeComparator() : null;
    }
}
