/*
 * Copies the media bytes into an already inserted MMS part and writes the outcome to
 * MmsSender.sent. If no success was recorded and an MMS row exists, it deletes that row and its
 * part and addr rows for MmsSender.mmsId.
 */
package com.midedor.fake.message.mms;

import android.content.Context;
import android.net.Uri;

import com.midedor.fake.message.service.SmsUtils;

/**
 * Copies the media into the MMS part off the calling thread and records the outcome in
 * MmsSender's static fields.
 */
final class MmsSendThread extends Thread {
    private final Context context;
    private final Uri partUri;
    private final Uri mediaUri;

    MmsSendThread(Context context, Uri partUri, Uri mediaUri) {
        this.context = context;
        this.partUri = partUri;
        this.mediaUri = mediaUri;
    }

    @Override
    public final void run() {
        try {
            // An exception skips both assignments, so sent keeps the false value that sendMms set
            // before starting the thread.
            boolean copied = SmsUtils.copyUri(context, partUri, mediaUri);
            if (!copied) {
                MmsSender.sent = false;
            } else {
                MmsSender.sent = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // 如果发送失败，删除表中的数据
            if (!MmsSender.sent && MmsSender.mmsId != 0) {
                // 如果由于未知原因导致发送失败，则删除MMS库中插入的数据
                context.getContentResolver().delete(MmsUris.baseUri, "_id=" + MmsSender.mmsId, null);
                // The part and addr rows are keyed by the message id, so they are removed along
                // with the message row.
                context.getContentResolver().delete(Uri.parse("content://mms/" + MmsSender.mmsId + "/part"), null, null);
                context.getContentResolver().delete(Uri.parse("content://mms/" + MmsSender.mmsId + "/addr"), null, null);
            }
        }
    }
}
