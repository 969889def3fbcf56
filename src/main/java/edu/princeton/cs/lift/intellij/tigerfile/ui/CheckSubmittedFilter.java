/*
 * Console filter that turns a reference such as Foo.java:12:5 into a link opening that file at
 * that line and column, when the name equals a file in the project's cached assignment files. Each
 * call first calls UserCacheService.getLocalFiles, then reads the assignment's file list, and uses
 * only the first reference found on the line. With no match, or no file of that name, the whole
 * line is returned with plain attributes and no link.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckSubmittedFilter implements Filter {
    /**
     * Group 1 is the file name, groups 3 and 5 the optional line and column; for Foo.java:12:5
     * they are Foo.java, 12 and 5.
     */
    private static final Pattern FILE_PATTERN =
            Pattern.compile("([a-zA-Z0-9/\\-_\\.]+\\.[a-z]+)(:(\\d+))?(:(\\d+))?");
    private final Project project;
    public CheckSubmittedFilter(Project project){
        this.project = project;
    }

    @Override
    public Result applyFilter(String line, int entireLength) {
        UserCacheService.getLocalFiles(project);
        AssignmentCache assignment = UserCache.getInstance().getAssignment(project);
        List<VirtualFile> files = assignment.getProjectFiles();
        // entireLength ends with this line, so this is where the line starts in the console text;
        // a 20-char line with entireLength 100 starts at 80.
        int startPoint = entireLength - line.length();
        Matcher matcher = FILE_PATTERN.matcher(line);
        if (matcher.find()){
            VirtualFile file = null;
            VirtualFile currFile = null;
            Iterator<VirtualFile> it = files.iterator();
            while(it.hasNext()){
                currFile = it.next();
                // Compares the whole matched text with the bare file name; the first equal name
                // wins.
                if (currFile.getName().equals(matcher.group(1))){
                    file = currFile;
                    break;
                }
            }
            if (file != null){
                OpenFileDescriptor descriptor = new OpenFileDescriptor(project,
                        file, matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)) - 1,
                        matcher.group(5) == null ? 0 : Integer.parseInt(matcher.group(5)) - 1);
                // Link covers only the matched text, shifted from line offsets to console offsets.
                return new Result(startPoint + matcher.start(), startPoint + matcher.end(),
                        new OpenFileHyperlinkInfo(descriptor));
            }
        }
        return new Result(startPoint, entireLength, null, new TextAttributes());
    }
}
