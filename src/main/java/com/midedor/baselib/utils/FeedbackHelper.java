package com.midedor.baselib.utils;

/**
 * Marks where the feedback mail is built; it holds no state.
 */
public final class FeedbackHelper {
}
