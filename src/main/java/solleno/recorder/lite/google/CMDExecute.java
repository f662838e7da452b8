/*
 * Runs a command as a child process and returns everything it printed as one string; calls on one
 * instance take turns, as the method is synchronized.
 */
package solleno.recorder.lite.google;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command in a working folder and returns what it printed.
 */
public class CMDExecute {

	public synchronized String run(String[] cmd, String workdirectory) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(cmd);
		if (workdirectory != null)
			builder.directory(new File(workdirectory));
		// Error output is merged into the same stream, so the messages of a failing command end up
		// in the returned text too.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toString();
	}
}
