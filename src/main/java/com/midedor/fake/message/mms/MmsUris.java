/*
 * Base content URI of the MMS provider, used by MmsSender and MmsSendThread.
 */
package com.midedor.fake.message.mms;

import android.net.Uri;

public final class MmsUris {
    public static final Uri baseUri = Uri.parse("content://mms");
}
