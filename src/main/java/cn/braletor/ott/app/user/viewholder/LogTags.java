package cn.braletor.ott.app.user.viewholder;

/**
 * Holds only a private tag and is not used elsewhere in these files.
 */
public class LogTags {
	private static final String TAG = "Util";

	public LogTags() {
	}
}
