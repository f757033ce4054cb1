/*
 * Builds an MMS directly in the telephony content provider. A placeholder SMS row supplies the
 * conversation thread id, and the media's MIME type, size and name are read from its content URI.
 * Then an MMS row, three parts (media, SMIL layout, text) and a recipient address row are
 * inserted, and the media bytes are copied on MmsSendThread. The static fields carry state between
 * this class and that thread, so calls must not overlap. The placeholder SMS is deleted at the
 * end, and the MMS rows are deleted unless the copy reported success.
 */
package com.midedor.fake.message.mms;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.midedor.fake.message.model.MessageItem;

public final class MmsSender {
    /**
     * Id of the placeholder SMS row from insertSmsGetThreadId, 0 if none was inserted; deleteSms
     * removes that row.
     */
    private static long smsId = 0;
    /**
     * Id of the MMS row being built, 0 until it is inserted; package-visible so MmsSendThread can
     * clean up by it.
     */
    static long mmsId = 0;
    /**
     * Set true only by MmsSendThread after a successful copy, and returned by sendMms.
     */
    static boolean sent = false;

    public static boolean sendMms(Context context, MessageItem item) {
        Cursor cursor = null;

        // Resetting both first keeps a previous call's success flag or id out of this call's
        // cleanup.
        sent = false;
        mmsId = 0;

        try {
            // Write a dummy piece of data to SMS, the purpose is to get the thread id
            long threadId = insertSmsGetThreadId(context, item.getNumber());
            // A 0 thread id means the insert or the read-back failed; the finally block still
            // deletes any SMS that was inserted.
            if (threadId == 0) {
                return false;
            }

            Uri mediaUri = Uri.parse(item.getAttachmentUri());
            if (mediaUri == null) {
                return false;
            }

            cursor = context.getContentResolver().query(mediaUri, null, null, null, null);

            long mediaSize = 0;
            String mimeType = "";
            String fileName = "";

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // The Video column names are the shared MediaColumns constants, so image and
                    // audio URIs read the same way; only the first row is used.
                    mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    mediaSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                }
            }

            // Without a file name or MIME type the parts and SMIL cannot be built, so the send
            // fails here.
            if (fileName == null || fileName.equals("") || mimeType == null || mimeType.equals("")) {
                return false;
            }

            ContentValues mms = new ContentValues();

            String playLength = "0ms";

            // Only video and audio get a measured length, e.g. a 12.5-second clip gives "12500ms";
            // images keep "0ms", which their SMIL does not use.
            if (mimeType.startsWith("video") || mimeType.startsWith("audio")) {
                MediaPlayer player = MediaPlayer.create(context, mediaUri);

                if (player == null) {
                    return false;
                }

                playLength = player.getDuration() + "ms";
                player.release();
            }

            mms.put("thread_id", threadId);
            // The send date is stored in seconds, so 123,456 ms becomes 123.
            mms.put("date", item.getSendDate() / 1000);
            mms.put("msg_box", item.getType());
            mms.put("read", 0);

            // Reading UTF-8 bytes back as ISO-8859-1 gives one char per byte, e.g. a two-character
            // Chinese subject of 6 UTF-8 bytes becomes 6 chars.
            String subject = new String(item.getSubject().getBytes("utf-8"), "iso8859-1");

            mms.put("sub", subject);
            // Size is the media size plus the body and subject byte lengths, e.g. 50,000 + 20 + 10
            // = 50,030.
            mms.put("m_size", mediaSize + item.getBody().getBytes().length + subject.getBytes().length);
            mms.put("ct_t", "application/vnd.wap.multipart.related");
            mms.put("m_cls", "personal");
            // Expiry is seven days in seconds: 604,800.
            mms.put("exp", 7 * 24 * 60 * 60);
            mms.put("sub_cs", 106);
            mms.put("m_type", 132);
            mms.put("pri", String.valueOf(129));
            mms.put("rr", String.valueOf(129));
            mms.put("d_rpt", String.valueOf(129));

            Uri mmsUri = context.getContentResolver().insert(MmsUris.baseUri, mms);
            // Once mmsId is nonzero, any later failure makes the finally block delete the MMS
            // rows.
            mmsId = ContentUris.parseId(mmsUri);

            String encodedName = new String(fileName.getBytes("utf-8"), "iso8859-1");

            // The content id is the encoded name without its extension in angle brackets, e.g.
            // "photo.jpg" gives "<photo>". The name must contain a dot; otherwise substring throws
            // and the catch path runs the cleanup.
            ContentValues part = buildPartValues(mimeType, encodedName, "<" + encodedName.substring(0, encodedName.lastIndexOf(".")) + ">", encodedName, null);

            part.put("mid", mmsId);

            String smilBody = "";

            if (mimeType.startsWith("image")) {
                // The SMIL places the text_0.txt part in the Text region and the media file in the
                // Image region; MIME types outside image, video and audio leave the SMIL body
                // empty.
                smilBody = "<smil><head><layout><root-layout width=\"455px\" height=\"320px\"/><region id=\"Text\" left=\"0\" top=\"288\" width=\"455px\" height=\"32px\" fit=\"meet\"/><region id=\"Image\" left=\"0\" top=\"0\" width=\"455px\" height=\"288px\" fit=\"meet\"/></layout></head><body><par dur=\"5000ms\"><text src=\"text_0.txt\" region=\"Text\"/><img src=\"fileName\" region=\"Image\"/></par></body></smil>".replace("fileName", fileName);
            } else if (mimeType.startsWith("video")) {
                // Video and audio use the measured play length as both the slide and the media
                // duration.
                smilBody = "<smil><head><layout><root-layout width=\"455px\" height=\"320px\"/><region id=\"Text\" left=\"0\" top=\"288\" width=\"455px\" height=\"32px\" fit=\"meet\"/><region id=\"Image\" left=\"0\" top=\"0\" width=\"455px\" height=\"288px\" fit=\"meet\"/></layout></head><body><par dur=\"filePlayLength\"><text src=\"text_0.txt\" region=\"Text\"/><video src=\"fileName\" region=\"Image\" dur=\"filePlayLength\"/></par></body></smil>".replace("fileName", fileName).replace("filePlayLength", playLength);
            } else if (mimeType.startsWith("audio")) {
                smilBody = "<smil><head><layout><root-layout width=\"455px\" height=\"320px\"/><region id=\"Text\" left=\"0\" top=\"288\" width=\"455px\" height=\"32px\" fit=\"meet\"/></layout></head><body><par dur=\"filePlayLength\"><text src=\"text_0.txt\" region=\"Text\"/><audio src=\"fileName\" dur=\"filePlayLength\"/></par></body></smil>".replace("fileName", fileName).replace("filePlayLength", playLength);
            }

            ContentValues smil = buildPartValues("application/smil", "smil.xml", "<siml>", "smil.xml", smilBody);

            smil.put("mid", mmsId);

            ContentValues text = buildPartValues("text/plain", "text_0.txt", "<text_0>", "text_0.txt", item.getBody());

            text.put("mid", mmsId);
            text.put("chset", "106");

            // All three parts are inserted under the same per-message URI; only the media part's
            // URI is kept, as the copy target.
            Uri partUri = Uri.parse("content://mms/" + mmsId + "/part");
            Uri filePartUri = context.getContentResolver().insert(partUri, part);
            context.getContentResolver().insert(partUri, smil);
            context.getContentResolver().insert(partUri, text);
            ContentValues values = new ContentValues();

            values.put("msg_id", mmsId);
            values.put("address", item.getNumber());
            values.put("type", "151");
            values.put("charset", 106);
            // The address row links the recipient number to this message id.
            context.getContentResolver().insert(Uri.parse("content://mms/" + mmsId + "/addr"), values);

            // The copy runs on its own thread and is waited for: the thread sets sent to true only
            // once the bytes are in, and deletes this message otherwise.
            MmsSendThread copy = new MmsSendThread(context, filePartUri, mediaUri);
            copy.start();
            // Because join waits for the copy to end, sent is final before the finally block reads
            // it.
            copy.join();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The placeholder SMS is removed on every path, so only its thread id is kept.
            deleteSms(context);

            // 如果发送失败，删除表中的数据
            if (!sent && mmsId != 0) {
                // 如果由于未知原因导致发送失败，则删除MMS库中插入的数据
                context.getContentResolver().delete(MmsUris.baseUri, "_id=" + mmsId, null);
                // These deletes may repeat the thread's own cleanup; rows that are already gone
                // simply match nothing.
                context.getContentResolver().delete(Uri.parse("content://mms/" + mmsId + "/part"), null, null);
                context.getContentResolver().delete(Uri.parse("content://mms/" + mmsId + "/addr"), null, null);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Every early return and every failed copy yields false.
        return sent;
    }

    /**
     * The SMIL part gets seq -1 and all other parts seq 0; text is stored only when non-null, so
     * the media part has no text and its bytes are copied in later.
     */
    private static ContentValues buildPartValues(String contentType, String name, String cid, String cl, String text) {
        ContentValues part = new ContentValues();

        if (contentType.equals("application/smil")) {
            part.put("seq", -1);
        } else {
            part.put("seq", 0);
        }

        part.put("ct", contentType);
        part.put("name", name);
        part.put("cid", cid);
        part.put("cl", cl);

        if (text != null) {
            part.put("text", text);
        }

        return part;
    }

    // 插入一条短信，返回thread_id
    private static long insertSmsGetThreadId(Context context, String destinationAddress) {
        // Inserting a sent SMS for the address makes the provider assign the conversation thread
        // for that recipient, which is then read back by row id.
        Cursor cursor = null;
        long threadId = 0;

        try {
            ContentValues sms = new ContentValues();

            sms.put("date", System.currentTimeMillis());
            sms.put("address", destinationAddress);
            sms.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);

            Uri smsUri = context.getContentResolver().insert(Uri.parse("content://sms"), sms);
            smsId = ContentUris.parseId(smsUri);

            cursor = context.getContentResolver().query(Uri.parse("content://sms"), new String[]{"thread_id"}, "_id=" + smsId, null, null);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    threadId = cursor.getLong(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Returns 0 if the insert, the query or the read-back fails.
        return threadId;
    }

    private static void deleteSms(Context context) {
        // Nothing is deleted when no placeholder id was recorded; delete errors are only printed.
        if (smsId != 0) {
            try {
                context.getContentResolver().delete(Uri.parse("content://sms"), "_id=" + smsId, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
