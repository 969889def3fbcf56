package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <ul> List of FileRows </ul>
 *
 */
public class FileRowList {

    /**
     * Order must match the columns the row's toString emits: name, type, status, date and size.
     */
    private static final String[] COLUMN_TITLES = new String[]{"Filename", "Type", "Status", "Time", "Size"};

    /**
     * LinkedHashMap keeps first-insertion order, so rows appear with local files first, then
     * assignment files, then submission files.
     */
    private LinkedHashMap<String, FileRow> files = new LinkedHashMap<>();
    private List<FileRow> sortedFilesRows = new ArrayList<>();
    private Project project;

    /**
     * Parameterized constructor initializing the project
     *
     * @param project The current project
     */
    public FileRowList(Project project) {
        this.project = project;
    }

    /**
     * <ul>Pulls recent submission from cloud and refreshes the stored files with the data from it</ul>
     *
     */
    public synchronized void refresh() {
        // Clearing first stops rows from the previous submission from lingering or merging into
        // the new one.
        clear(); // first clear all files and associated caches
        UserCacheService.initOrRefreshSubmission(project); // refresh the cloud data from UCB
        init(); // initialize the file data structures stored by this object with the files from the retrieved submission
        sortList(); // resort the list
        // Content is fetched after the rows exist; until it arrives, rows show "Downloading...".
        UserCacheService.initOrRefreshSubmissionFileContent(project); // download the file contents again
    }

    /**
     * <ul>Clears all files and the file data structure attached to this class and refreshes with the locally cached data</ul>
     *
     */
    public void refreshLocally() {
        // Unlike refresh(), the cache is refreshed before clearing, and there is no network fetch
        // or content download.
        UserCacheService.refreshLocally(project); // refresh the cached data locally
        clear(); // first clear all files and associated caches
        init(); // initialize the file data structures stored by this object with the files from the retrieved submission
        sortList(); // resort the list
    }

    /**
     * <ul>Clears all files and the file data structure attached to this class</ul>
     *
     */
    public void clear() {
        files.clear();
        sortedFilesRows.clear();
    }

    public void setProject(Project projectReference) {
        this.project = projectReference;
    }

    /**
     * Rows are merged by file name, so a local file, an assignment entry and a submitted file with
     * the same name share one row.
     */
    private void init() {
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

        // initialize files from the local project files
        List<VirtualFile> projectFiles = assignmentCache.getProjectFiles();
        for (VirtualFile file : projectFiles) {
            getFileRow(file.getName()).setLocalFile(file);
        }

        // initialize files from UCB assignment names
        // this gives us to know which files are optional or required
        Assignment assignment = assignmentCache.getSelectedAssignment();
        for (AssignmentFileName assignmentFile : assignment.getAssignmentFilesNames()) {
            getFileRow(assignmentFile.getName()).setAssignmentFile(assignmentFile);
        }

        // initialize files from UCB submission
        // this gives us to know which files have been uploaded
        Submission submission = assignmentCache.getSelectedSubmission();
        // With no selected submission, rows keep only local and assignment data and show as not
        // uploaded.
        if (submission == null) {
            return;
        }
        for (SubmissionFile submissionFile : submission.getSubmissionFiles()) {
            getFileRow(submissionFile.getName()).setSubmissionFile(submissionFile);
        }
    }

    /**
     * <ul> Associates (indexes) a file name with its FileRow object, and then stores it in a hash map</ul>
     *
     * @param fileName Name to associate with the FileRow object
     * @return Existing FileRow object for the given file name, or a new one if there was none
     */
    private FileRow getFileRow(String fileName) {
        // Keys are exact names, so names that differ only in case make separate rows.
        FileRow fileRow = files.get(fileName);
        if (fileRow == null) {
            fileRow = new FileRow(project);
            fileRow.setName(fileName);
            files.put(fileName, fileRow);
        }
        return fileRow;
    }

    /**
     * <ul> Builds the list of rows to display</ul>
     *
     * Rows keep their insertion order; additional files are left out unless the assignment allows arbitrary uploads
     */
    private void sortList() {
        // No actual sorting happens; the order is the map's insertion order.
        Iterator<FileRow> iterator = files.values().iterator();

        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        boolean isAdditionalFilesAllowed = assignmentCache.getSelectedAssignment().getAllowArbitraryUploads();

        while (iterator.hasNext()) {
            FileRow entry = iterator.next();
            // Additional rows, meaning those with no assignment file, are dropped unless arbitrary
            // uploads are allowed.
            if (!entry.isRequired() && !entry.isOptional() && !isAdditionalFilesAllowed) {
                continue;
            }

            // Appends without clearing first, so callers must clear() beforehand or rows get
            // duplicated.
            sortedFilesRows.add(entry);
        }
    }

    public List<FileRow> getSortedFilesRows() {
        return sortedFilesRows;
    }

    public int getRowCount() {
        return sortedFilesRows.size();
    }

    public int getColumnCount() {
        return COLUMN_TITLES.length;
    }

    public String getColumnName(int columnIndex) {
        // Index must be 0 to 4; anything else throws ArrayIndexOutOfBoundsException.
        return COLUMN_TITLES[columnIndex];
    }
}
