package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import edu.princeton.cs.lift.intellij.tigerfile.data.SubmissionFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileDownloadClient;

/**
 * Queries to get the content of a submission file
 */
public class SubmissionFileContentTask
	implements Runnable {
	private SubmissionFile submissionFile;

	/**
	 * The file object is shared with the caller, which reads the content from it after the task
	 * finishes.
	 */
	public SubmissionFileContentTask(SubmissionFile submissionFile) {
		this.submissionFile = submissionFile;
	}

	@Override
	public void run() {
		// Without a bearer token the file keeps whatever content it already had.
		if (UserCache.getInstance().getBearerToken() == null) {
			return;
		}

		// get file contents and set it to the file for later processing
		String content = TigerFileDownloadClient.connect().getSubmissionFileContent(submissionFile.getId());
		// The content must be non-null here, or this line throws and the future reports the
		// failure to the waiting code.
		submissionFile.setContent(content.toString());
	}
}
