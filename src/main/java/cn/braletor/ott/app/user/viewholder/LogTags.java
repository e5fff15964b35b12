package cn.braletor.ott.app.user.viewholder;

/**
 * Holds only a private tag; nothing uses it.
 */
public class LogTags {
	private static final String TAG = "Util";

	public LogTags() {
	}
}
