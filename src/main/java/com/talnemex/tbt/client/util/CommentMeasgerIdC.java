/*
 * Holds a single static id shared across screens, -1 until set.
 */
package com.talnemex.tbt.client.util;

public class CommentMeasgerIdC {
	public static int messgerId = -1;//评论技师的ID
}
