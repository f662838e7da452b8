/*
 * Filters a directory listing by suffix; the match is case-sensitive, so "clip.MP4" fails new
 * OnlyExt("mp4").
 */
package solleno.recorder.lite.google;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end in "." plus the given extension, e.g. new OnlyExt("mp4").
 */
public class OnlyExt implements FilenameFilter {
	private String ext;

	public OnlyExt(String ext) {
		this.ext = "." + ext;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(ext);
	}
}
