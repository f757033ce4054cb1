/*
 * Holds one message's fields in memory and turns a subset of them into a JSON string. MessageDao
 * builds instances from database rows and stores them. AlarmScheduler reads the id and send date
 * to decide when a message is shown.
 */
package com.midedor.fake.message.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageItem {
  private int mmsType = 1, type = 1, timeSelect = 0;
  /**
   * sendDate defaults to the moment the object is built. An item whose date is never set therefore
   * counts as already due when AlarmScheduler.scheduleAlarm compares it with the clock.
   */
  private long messageId, sendDate = System.currentTimeMillis();
  private String name = "", number = "", body = "", subject = "", attachmentUri = "", filePath = "";
  // value of the "show" column
  private int show, smsMms = 0;

  /**
   * The keys cover the text, attachment and type fields only; messageId, sendDate and show are
   * left out. On a JSONException the stack trace is printed and the empty string is returned
   * instead of throwing.
   */
  public final String toJson() {
    String message = "";
    try {
      JSONObject json = new JSONObject();
      json.put("name", getName());
      json.put("number", getNumber());
      json.put("message", getBody());
      json.put("sms_mms", smsMms);
      json.put("subject", getSubject());
      json.put("uri", getAttachmentUri());
      json.put("file_path", getFilePath());
      json.put("type", type);
      json.put("mms_type", mmsType);
      json.put("time_select", timeSelect);
      message = json.toString();
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return message;
  }

  public final long getMessageId() {
    return messageId;
  }

  public final void setMessageId(long messageId) {
    this.messageId = messageId;
  }

  public final long getSendDate() {
    return sendDate;
  }

  public final void setSendDate(long sendDate) {
    this.sendDate = sendDate;
  }

  public final String getName() {
    // Appending "" means this never returns null: a null field comes back as the four-letter
    // string "null". cursorToMessage can store null here when a column holds SQL NULL. The other
    // String getters below follow the same rule.
    return name + "";
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getNumber() {
    return number + "";
  }

  public final String getAttachmentUri() {
    return attachmentUri + "";
  }

  public final void setAttachmentUri(String attachmentUri) {
    this.attachmentUri = attachmentUri;
  }

  public final String getFilePath() {
    return filePath + "";
  }

  public final void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public final void setNumber(String number) {
    this.number = number;
  }

  public final String getBody() {
    return body + "";
  }

  public final void setBody(String body) {
    this.body = body;
  }

  public final int getSmsMms() {
    return smsMms;
  }

  public final void setSmsMms(int smsMms) {
    this.smsMms = smsMms;
  }

  public final int getType() {
    return type;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final String getSubject() {
    return subject + "";
  }

  public final void setSubject(String subject) {
    this.subject = subject;
  }

  public final int getMmsType() {
    return mmsType;
  }

  public final void setMmsType(int mmsType) {
    this.mmsType = mmsType;
  }

  public final int getTimeSelect() {
    return timeSelect;
  }

  public final void setTimeSelect(int timeSelect) {
    this.timeSelect = timeSelect;
  }

  public final void setShow(int show) {
    this.show = show;
  }
}
