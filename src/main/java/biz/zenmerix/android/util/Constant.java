/*
 * Shared integer codes: FINISHED 0, ACK 1, RTP 2.
 */
package biz.zenmerix.android.util;

public class Constant {
	public static final int FINISHED = 0;
	public static final int ACK = 1;
	public static final int RTP = 2;
}
