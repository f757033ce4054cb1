/*
 * Collects a scheduled fake message from a form (contact name, number, body, subject, optional
 * attachment, target box and send time) and, on save, stores it through MessageDao and hands it to
 * AlarmScheduler. The shared MessageItem field is the single source of state: click handlers and
 * activity results change it, then refreshAttachmentView and refreshTimeOptions redraw the widgets
 * from it. The form survives pauses as JSON under the "last_msg" preference, which onPause writes
 * and onCreateView reads back, so onCreateView must run first to create the message and bind every
 * view. On Android 4.4 and later, saving goes ahead only while this app is the default SMS
 * package.
 */
package com.midedor.fake.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.midedor.baselib.utils.BaseUtils;
import com.midedor.baselib.utils.DateFormatter;
import com.midedor.baselib.utils.GoogleAnalyticsUtils;
import com.midedor.baselib.utils.RateUsHelper;
import com.midedor.fake.message.model.MessageItem;
import com.midedor.fake.message.model.NotifySettings;
import com.midedor.fake.message.service.AlarmScheduler;
import com.midedor.fake.message.service.AnalyticsLogger;
import com.midedor.fake.message.service.DefaultSmsPrefs;
import com.midedor.fake.message.service.MessageDao;
import com.midedor.fake.message.service.SmsUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the main screen. Here the user enters the message info and
 * schedules it.
 */
public final class MessageFragment extends Fragment implements View.OnClickListener {

	/**
	 * Message that is built with the form data. Gets schedules when the save
	 * button is pressed.
	 */
	MessageItem message;

    /** Buttons to choose the box the message is put in (inbox, sent, ...). */
	RadioButton[] radioButtons = new RadioButton[6];
    /**
     * Indexed by the message's time-select value: 0 is now, 1 to 4 are the fixed delays and 5 is
     * the custom time. refreshTimeOptions indexes it directly with that value, so a stored
     * selection has to stay within 0 to 5.
     */
    TextView[] timeOptionViews = new TextView[6];

    /** Inputs for message info. */
    private EditText phoneNumberInput;
    private EditText messageInput;
    private EditText nameInput;
    private EditText subjectInput;
    /**
     * Shown and hidden together with subjectInput by refreshAttachmentView, so a subject is
     * visible only while the message carries an attachment.
     */
    private TextView subjectLabel;
    private ImageView attachmentView;
    private ImageView deleteAttachmentButton;
    /**
     * Rebuilt on every attachment refresh; it holds a single preview view, either an image or an
     * icon with a file name.
     */
    private LinearLayout attachmentLayout;
    private ImageView contactButton;
    /**
     * Made visible in onResume under the same condition as restoreDefaultButton, and a click on it
     * is handled exactly like a click on that button.
     */
    private TextView tipView;
    private Button saveButton;
    private Button restoreDefaultButton;

    /**
     * onActivityResult treats request codes 0 to 3 as attachment results, so the contact and crop
     * codes must stay distinct from those.
     */
    private final int contactRequestCode = 4;
    private final int cropRequestCode = 5;
    /**
     * Starts in dp and is converted once to pixels in onCreateView; at a density of 2.0 the value
     * becomes (int)(96 * 2.0 + 0.5) = 192 px.
     */
    private int cropSize = 96;// 缩放图片的大小，单位是dp
    /**
     * Target of the crop intent's output. It is assigned just before the crop activity starts and
     * read again when the crop result arrives.
     */
    private File cropFile;

    /**
     * Positions in radioButtons. The stored message type is the position plus one, so inbox is
     * type 1 and the queue box is type 6.
     */
    private final int inboxIndex = 0;
    private final int sentIndex = 1;
    private final int draftIndex = 2;
    private final int outboxIndex = 3;
    private final int failedIndex = 4;
    private final int queueIndex = 5;

    /**
     * Set only by the one-argument constructor. After a successful save it is moved to its first
     * page, and when it is null the save path calls SmsUtils.restartAfterCrash instead.
     */
    private ViewPager viewPager;
    /**
     * Leaves viewPager null, which the save path checks for.
     */
    public MessageFragment() {
        // Required empty public constructor
    }
    /**
     * Keeps the pager so a successful save can switch it to page 0.
     */
    public MessageFragment(ViewPager viewPager){
        this.viewPager = viewPager;
    }
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with no parent view, so the layout's root layout parameters are not applied
        // here.
        View rootView = inflater.inflate(R.layout.fragment_message, null);

        // Preferences, resources and analytics below all need the activity; without one, the bare,
        // unbound root view is returned.
        if (getActivity() != null) {
            GoogleAnalyticsUtils.sendScreenForId(getActivity(), "UA-00000000-0", "信息页面");
        } else {
            SmsUtils.restartAfterCrash(getActivity());
            return rootView;
        }

        // Turns the dp size into device pixels, adding 0.5 before the int cast so the result
        // rounds to nearest instead of truncating.
        cropSize = (int) (cropSize * SmsUtils.loadDisplayMetrics(getActivity()) + 0.5f);
        // Starts with MessageItem defaults; any saved form restored below overwrites them field by
        // field.
        message = new MessageItem();

        //The app is not the default Sms app.
        restoreDefaultButton = (Button) rootView.findViewById(R.id.restore_default_sms_app);
        // Stays hidden until onResume checks which app is the default SMS package.
        restoreDefaultButton.setVisibility(View.GONE);
        restoreDefaultButton.setOnClickListener(this);

        contactButton = (ImageView) rootView.findViewById(R.id.contact);
        contactButton.setOnClickListener(this);

        nameInput = (EditText) rootView.findViewById(R.id.name);
        phoneNumberInput = (EditText) rootView.findViewById(R.id.phone_number);
        subjectInput = (EditText) rootView.findViewById(R.id.subject);
        subjectLabel = (TextView) rootView.findViewById(R.id.subject_line);
        messageInput = (EditText) rootView.findViewById(R.id.message_content);


        attachmentLayout = (LinearLayout) rootView.findViewById(R.id.attachment_layout);
        attachmentLayout.setOnClickListener(this);

        attachmentView = (ImageView) rootView.findViewById(R.id.attachment);
        attachmentView.setOnClickListener(this);

        deleteAttachmentButton = (ImageView) rootView.findViewById(R.id.delete_attachment);
        deleteAttachmentButton.setOnClickListener(this);

        tipView = (TextView) rootView.findViewById(R.id.tip3);
        tipView.setOnClickListener(this);
        tipView.setVisibility(View.GONE);

        radioButtons[inboxIndex] = (RadioButton) rootView.findViewById(R.id.inbox);
        radioButtons[sentIndex] = (RadioButton) rootView.findViewById(R.id.sent);
        radioButtons[draftIndex] = (RadioButton) rootView.findViewById(R.id.draft);
        radioButtons[outboxIndex] = (RadioButton) rootView.findViewById(R.id.outbox);
        radioButtons[failedIndex] = (RadioButton) rootView.findViewById(R.id.failed);
        radioButtons[queueIndex] = (RadioButton) rootView.findViewById(R.id.queue);
        for (int i = 0; i < radioButtons.length; i++) {
            // Each radio button gets its own listener object, which holds a reference to this
            // fragment.
            radioButtons[i].setOnClickListener(new RadioClickListener(this));
        }

        // Time choosers.
        timeOptionViews[0] = (TextView) rootView.findViewById(R.id.now);
        timeOptionViews[1] = (TextView) rootView.findViewById(R.id.s_15);
        timeOptionViews[2] = (TextView) rootView.findViewById(R.id.s_30);
        timeOptionViews[3] = (TextView) rootView.findViewById(R.id.min_1);
        timeOptionViews[4] = (TextView) rootView.findViewById(R.id.mins_3);
        timeOptionViews[5] = (TextView) rootView.findViewById(R.id.custom_time);
        for (int i = 0; i < timeOptionViews.length; i++) {
            timeOptionViews[i].setOnClickListener(this);
        }

        saveButton = (Button) rootView.findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        //恢复保存的数据
        String msgStr = DefaultSmsPrefs.getPrefs(getActivity()).getString("last_msg", "");
        // An empty string means no form was saved, so the message keeps its constructor defaults.
        if (!msgStr.equals("")) {
            try {
                // Only this constructor can throw here; the opt getters return the given fallback
                // for an absent key, so a partial JSON object still restores every key it does
                // contain.
                JSONObject json = new JSONObject(msgStr);
                message.setName(json.optString("name", ""));
                message.setNumber(json.optString("number", ""));
                message.setBody(json.optString("message", ""));
                message.setSmsMms(json.optInt("sms_mms", 0));
                message.setSubject(json.optString("subject", ""));
                message.setAttachmentUri(json.optString("uri", ""));
                message.setFilePath(json.optString("file_path", ""));
                message.setType(json.optInt("type", 0));
                message.setMmsType(json.optInt("mms_type", 1));
                message.setTimeSelect(json.optInt("time_select", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        nameInput.setText(message.getName());
        phoneNumberInput.setText(message.getNumber());
        subjectInput.setText(message.getSubject());
        messageInput.setText(message.getBody());

        // Clears every box before checking the one for the stored type. Because type is one-based,
        // type 2 checks radioButtons[1], the sent box.
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setChecked(false);
        }
        radioButtons[message.getType() - 1].setChecked(true);
        // Runs after the radios are restored because, for a message with an attachment, it can
        // move a failed or queued selection over to inbox.
        refreshAttachmentView();
        refreshTimeOptions();

        // For a custom time, the label shows the stored send date as the formatted date, a space
        // and the formatted time, rather than the placeholder text.
        if (message.getTimeSelect() == 5) {
            timeOptionViews[5].setText(
                    new StringBuilder(String.valueOf(DateFormatter.formatDate(getActivity(), ParentActivity.locale,
                            message.getSendDate(), NotifySettings.getInstance(getActivity()).getDateFormatIndex()))).append(" ")
                            .append(DateFormatter.formatTime(getActivity(), ParentActivity.locale, message.getSendDate())).toString());
        }
        // Hides the attachment entry when external storage is not mounted; the click handler
        // checks this again before opening the attachment menu.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            attachmentView.setVisibility(View.GONE);
        }
        return rootView;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        // Copies the edit fields and the checked box back into message before serialising it. Time
        // selection and attachment data already live in the message, since the click and result
        // handlers write them directly.
        super.onPause();

        //保存当前数据
        message.setNumber(phoneNumberInput.getText().toString().trim());
        message.setBody(messageInput.getText().toString().trim());
        message.setName(nameInput.getText().toString().trim());
        message.setSubject(subjectInput.getText().toString().trim());
        // Takes the first checked radio and stores its position plus one. If none is checked, the
        // previous type is kept.
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].isChecked()) {
                message.setType(i + 1);
                break;
            }
        }
        String msgVal = message.toJson();
        // commit() writes the preference synchronously, so the JSON is on disk before the fragment
        // goes further into the pause.
        DefaultSmsPrefs.getPrefs(getActivity()).edit().putString("last_msg", msgVal).commit();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // The default-SMS-app setting only exists from 4.4, so earlier versions skip this and keep
        // both views hidden.
        if (SmsUtils.isKitKatOrLater()) {//4.4开始才支持
            String currentPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
            // A null package leaves both views as they were.
            if (currentPackageName != null) {
                if (!currentPackageName.equals(getActivity().getPackageName())) {
                    restoreDefaultButton.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                } else {
                    // Shown only while this app is the default SMS app, offering a way to hand
                    // that role back.
                    restoreDefaultButton.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 刷新自定义时间的标签
     */

    public final void refreshCustomTimeLabel() {
        if (getActivity() == null) {
            SmsUtils.restartAfterCrash(getActivity());
            return;
        }
        // Rewrites the label only when it already shows a date; while it still shows the
        // placeholder string, it is left alone.
        if (!timeOptionViews[5].getText().toString().equals(getString(R.string.custom_time))) {//刷新时间显示
            timeOptionViews[5].setText(
                    new StringBuilder(String.valueOf(DateFormatter.formatDate(getActivity(), ParentActivity.locale,
                            message.getSendDate(), NotifySettings.getInstance(getActivity()).getDateFormatIndex()))).append(" ")
                            .append(DateFormatter.formatTime(getActivity(), ParentActivity.locale, message.getSendDate())).toString());

        }
    }

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.contact:
                AnalyticsLogger.logEvent(getActivity(), "首页", "获取联系人", "");
                try {
                    // Opens the system contact picker. The chosen contact comes back through
                    // onActivityResult with contactRequestCode.
                    Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://com.android.contacts/contacts"));
                    startActivityForResult(intent, contactRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsLogger.logError(getActivity(), "sms/get contact", e);
                }
                break;
            case R.id.attachment:
            {
                // Without mounted storage, the entry is hidden instead of opening the menu.
                if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    attachmentView.setVisibility(View.GONE);
                }else{
                    AlertDialog.Builder attachDialog = new AlertDialog.Builder(getActivity());
                    attachDialog.setTitle(R.string.attach);
                    // The listener is given the tapped position in this array, so the order of
                    // these six entries is the order it interprets.
                    String[] attachmentChoices = new String[]{
                            getString(R.string.attach_image),
                            getString(R.string.attach_take_photo),
                            getString(R.string.attach_video),
                            getString(R.string.attach_record_video),
                            getString(R.string.attach_sound),
                            getString(R.string.attach_record_sound)};
                    attachDialog.setItems(attachmentChoices,new AttachmentChoiceListener(this));
                    attachDialog.show();
                }
                break;
            }
            case R.id.delete_attachment:
                AnalyticsLogger.logEvent(getActivity(), "首页", "删除附件", "");
                // Clearing the URI and setting smsMms to 0 turns the message back into a plain
                // SMS. The refresh then hides the subject and preview and shows the failed and
                // queue boxes again.
                message.setAttachmentUri("");
                message.setSmsMms(0);

                refreshAttachmentView();
                break;
            case R.id.attachment_layout:
                try {
                    AnalyticsLogger.logEvent(getActivity(), "首页", "点击附件", "");
                    // Hands the stored attachment URI to whatever app can view it. An empty or
                    // unviewable URI throws, and the exception is logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getAttachmentUri()));
                    startActivity(intent);
                } catch (Exception e) {
                    AnalyticsLogger.logError(getActivity(), "sms/review attachment", e);
                    e.printStackTrace();
                }
                break;
            case R.id.now:
                AnalyticsLogger.logEvent(getActivity(), "首页", "现在", "");
                // Each fixed option stores its time-select code (0 for now through 4 for three
                // minutes). The actual send date is worked out only when save is pressed.
                message.setTimeSelect(0);
                refreshTimeOptions();
                break;

            case R.id.s_15:
                AnalyticsLogger.logEvent(getActivity(), "首页", "15s后", "");
                message.setTimeSelect(1);
                refreshTimeOptions();
                break;
            case R.id.s_30:
                AnalyticsLogger.logEvent(getActivity(), "首页", "30秒后", "");
                message.setTimeSelect(2);
                refreshTimeOptions();
                break;
            case R.id.min_1:
                AnalyticsLogger.logEvent(getActivity(), "首页", "1分钟后", "");
                message.setTimeSelect(3);
                refreshTimeOptions();
                break;
            case R.id.mins_3:
                AnalyticsLogger.logEvent(getActivity(), "首页", "3分钟后", "");
                message.setTimeSelect(4);
                refreshTimeOptions();
                break;
            case R.id.custom_time:
                AnalyticsLogger.logEvent(getActivity(), "首页", "自定义时间", "");
                // Seeds the dialog pickers from the message's current send date.
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(message.getSendDate());
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(R.string.custom_time);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View dialog_layout = inflater.inflate(R.layout.set_time_layout, null);
                final TimePicker timePicker = (TimePicker) dialog_layout.findViewById(R.id.timePicker);
                final DatePicker datePicker = (DatePicker) dialog_layout.findViewById(R.id.datePicker);
                final TextView dateText = (TextView) dialog_layout.findViewById(R.id.date);
                dateText.setText(DateFormatter.formatDate(getActivity(), ParentActivity.locale, time.getTimeInMillis(), NotifySettings.getInstance(getActivity()).getDateFormatIndex()));
                //设置箭头
                updateDateArrow(datePicker, dateText);
                dateText.setOnClickListener(new DateViewClickListener(this, datePicker, dateText));
                // Uses the 12- or 24-hour clock according to the system's time format setting.
                timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getActivity()));
                timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

                // Calendar.MONTH is zero-based, and that is the form DatePicker.init expects, so
                // the month passes through unchanged.
                datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH),
                        new DateChangedListener(this, dateText));
                alert.setView(dialog_layout);

                // The confirm listener receives both pickers to build the new send date; cancel
                // only closes the dialog.
                alert.setPositiveButton(R.string.set, new CustomTimeConfirmListener(this, datePicker, timePicker));
                alert.setNegativeButton(R.string.cancel, null);
                alert.show();
                break;
            case R.id.tip3:
            case R.id.restore_default_sms_app:
            {
                AnalyticsLogger.logEvent(getActivity(), "首页", "恢复默认短信", "");
                // Asks the system to make the package remembered in DefaultSmsPrefs the default
                // SMS app again. The save path records that package before this app takes the
                // role.
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, DefaultSmsPrefs.getDefaultSmsPackage(getActivity()));
                startActivity(intent);
                break;
            }
            case R.id.save:
                // From 4.4, only the default SMS app can write to the system SMS store. So saving
                // stops unless this app currently holds that role, and the user has to press save
                // again once it does.
                if (SmsUtils.isKitKatOrLater()) {//4.4开始才支持
                    boolean canSend = true;
                    if (SmsUtils.isKitKatOrLater()) {//4.4开始才支持
                        String currentPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
                        if (!getActivity().getPackageName().equals(currentPackageName)) {
                            //使用短信发送，已经不再是默认短信app了
                            canSend = false;
                            // With the tip setting on, the current default is remembered for the
                            // restore button and the system is asked straight away to make this
                            // app the default. Otherwise, a dialog explains the limit first.
                            if (NotifySettings.getInstance(getActivity()).isShowTip()) {
                                DefaultSmsPrefs.setDefaultSmsPackage(getActivity(), currentPackageName);
                                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getActivity().getPackageName());
                                startActivity(intent);
                            } else {
                                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                                alertBuilder.setTitle(R.string.tip);
                                alertBuilder.setMessage(R.string.os_limit_tip);
                                alertBuilder.setPositiveButton(R.string.ok,
                                        new OsLimitConfirmListener(this, currentPackageName));
                                alertBuilder.setNegativeButton(R.string.cancel, null);
                                alertBuilder.show();
                            }
                        }
                    }
                    if (!canSend) {
                        break;
                    }
                }
                // Hides the keyboard before validating, so the toast and shake animation are not
                // covered by it.
                BaseUtils.hideKeyboard(getActivity(), nameInput);
                message.setNumber(phoneNumberInput.getText().toString().trim());
                // A blank number stops the save with a toast, a shake and focus on the field;
                // nothing is stored or scheduled.
                if (message.getNumber().equals("")) {
                    Toast.makeText(getActivity(), R.string.phone_null_tip, Toast.LENGTH_LONG).show();
                    phoneNumberInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    phoneNumberInput.requestFocus();
                    break;
                }
                message.setBody(messageInput.getText().toString().trim());
                message.setName(nameInput.getText().toString().trim());
                message.setSubject(subjectInput.getText().toString().trim());

                // Delay in milliseconds for the chosen time option; a custom time keeps its date.
                switch (message.getTimeSelect()) {
                    case 0:
                        // Even "now" is scheduled one second ahead. For example, option 3 saved at
                        // time t gives t + 60000 ms, while option 5 leaves the date set by the
                        // custom-time dialog untouched.
                        message.setSendDate(System.currentTimeMillis() + 1000L);
                        break;
                    case 1:
                        message.setSendDate(System.currentTimeMillis() + 15000L);
                        break;
                    case 2:
                        message.setSendDate(System.currentTimeMillis() + 30000L);
                        break;
                    case 3:
                        message.setSendDate(System.currentTimeMillis() + 60000L);
                        break;
                    case 4:
                        message.setSendDate(System.currentTimeMillis() + 180000L);
                        break;
                    default:
                        break;
                }
                // Reads the chosen box as position plus one, the same mapping onPause uses.
                for (int i = 0; i < radioButtons.length; i++) {
                    if (radioButtons[i].isChecked()) {
                        message.setType(i + 1);
                        break;
                    }
                }
                // insertMsg returns -1 on failure, and the insert is tried once more before giving
                // up.
                long rowId = MessageDao.insertMsg(getActivity(), message);
                if (rowId == -1) {
                    AnalyticsLogger.logEvent(getActivity(), "首页", "第一次插入数据库失败", "");
                    rowId = MessageDao.insertMsg(getActivity(), message);
                }
                // After two failures, a toast is shown and no alarm is scheduled.
                if (rowId == -1) {
                    AnalyticsLogger.logEvent(getActivity(), "首页", "第二次插入数据库失败", "");
                    Toast.makeText(getActivity(), R.string.fail_tip, Toast.LENGTH_LONG).show();
                } else {
                    BaseUtils.hideKeyboard(getActivity(), nameInput);

                    Toast.makeText(getActivity(), R.string.set_success, Toast.LENGTH_LONG).show();
                    // The new row id is set on the message before scheduleAlarm receives it.
                    message.setMessageId(rowId);
                    AlarmScheduler.scheduleAlarm(getActivity(), message);
                    // Records a different analytics screen for plain SMS (smsMms 0) and for
                    // messages with an attachment.
                    if(message.getSmsMms() == 0){
                        GoogleAnalyticsUtils.sendScreenForId(getActivity(), "UA-00000000-0", "短信");
                    }else{
                        GoogleAnalyticsUtils.sendScreenForId(getActivity(), "UA-00000000-0", "彩信");
                    }
                    if(viewPager != null){
                        // Moves the pager to its first page after a successful save.
                        viewPager.setCurrentItem(0);
                    }else{
                        SmsUtils.restartAfterCrash(getActivity());
                    }

                    RateUsHelper rateUsHelper = new RateUsHelper();
                    // Offers the rate dialog only after a successful save.
                    rateUsHelper.showRateUsDialog(getActivity());
                }
                break;
		}
	}

    /**
     * Points the arrow left and hides the date picker when the hide-date setting is on; otherwise
     * it points down and shows the picker.
     */
    void updateDateArrow(DatePicker datePicker, TextView dateText) {
        Drawable d = null;
        if (NotifySettings.getInstance(getActivity()).isHideDate()) {
            d = getResources().getDrawable(R.drawable.arrow_left);
            datePicker.setVisibility(View.GONE);
        } else {
            d = getResources().getDrawable(R.drawable.arrow_down);
            datePicker.setVisibility(View.VISIBLE);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // from its minimum size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        dateText.setCompoundDrawables(null, null, d, null);
    }

    /**
     * Syncs the form with the message's attachment state. With an attachment, it shows the subject
     * and delete controls and builds a preview; without one, it hides them and shows the failed
     * and queue boxes again.
     */
    private void refreshAttachmentView() {
        if (message.getSmsMms() != 0) {
            subjectInput.setVisibility(View.VISIBLE);
            subjectLabel.setVisibility(View.VISIBLE);
            deleteAttachmentButton.setVisibility(View.VISIBLE);

            // The failed and queued boxes are not offered with an attachment. If one of them was
            // checked, the selection moves to inbox so a hidden radio does not stay selected.
            radioButtons[failedIndex].setVisibility(View.GONE);
            radioButtons[queueIndex].setVisibility(View.GONE);
            if (radioButtons[failedIndex].isChecked() || radioButtons[queueIndex].isChecked()) {
                radioButtons[failedIndex].setChecked(false);
                radioButtons[queueIndex].setChecked(false);
                radioButtons[inboxIndex].setChecked(true);
            }

            attachmentLayout.setVisibility(View.VISIBLE);
            // Clears the previous preview so that repeated refreshes do not stack views.
            attachmentLayout.removeAllViews();
            // Types 0 and 3 render as an image preview; 1 shows a video icon and 2 a microphone
            // icon, each with the file name underneath.
            switch (message.getMmsType()) {
                case 0:
                case 3:
                {
                    Drawable d = loadAttachmentDrawable(getActivity(), message);
                    if (d == null) {
                        // The recursive call below goes only one level deep, since smsMms is now 0
                        // and it takes the plain-SMS branch.
                        message.setAttachmentUri("");
                        message.setSmsMms(0);
                        // Without a loadable image the message falls back to a plain SMS.
                        refreshAttachmentView();
                    } else {
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageDrawable(d);
                        attachmentLayout.addView(imageView);
                    }
                }
                break;
                case 1:
                case 2:
                {
                    TextView textView = new TextView(getActivity());
                    textView.setGravity(Gravity.CENTER);
                    Drawable d = null;
                    if(message.getMmsType() == 1){
                        d = getResources().getDrawable(R.drawable.ic_action_video);
                    }else{
                        d = getResources().getDrawable(R.drawable.ic_action_mic);
                    }
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    textView.setCompoundDrawables(null, d, null, null);
                    // The label text is the file name that SmsUtils derives from the message.
                    textView.setText(SmsUtils.getFileName(getActivity(), message));
                    textView.setTextColor(getResources().getColor(R.color.sub_title_color));
                    textView.setTextSize(10f);
                    textView.setMaxLines(2);
                    // Limits the label to 64 dp in pixels, for example 192 px at a density of 3.0,
                    // with two lines and an ellipsis at the end.
                    textView.setMaxWidth((int) (64 * SmsUtils.loadDisplayMetrics(getActivity())));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    attachmentLayout.addView(textView);
                }
                    break;
                default:
                    break;
            }
        } else {
            subjectInput.setVisibility(View.GONE);
            subjectLabel.setVisibility(View.GONE);
            deleteAttachmentButton.setVisibility(View.GONE);

            attachmentLayout.setVisibility(View.GONE);

            radioButtons[failedIndex].setVisibility(View.VISIBLE);
            radioButtons[queueIndex].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes which time options are selected based on the message.
     */
    final void refreshTimeOptions() {
        // Resets every option to the normal background and colour, then highlights the selected
        // one. A time-select value of 3, for instance, highlights the one-minute view.
        for (int i = 0; i < timeOptionViews.length; i++) {
            timeOptionViews[i].setBackgroundResource(R.drawable.list_backg_xml);
            timeOptionViews[i].setTextColor(getResources().getColor(R.color.title_color));
        }
        timeOptionViews[message.getTimeSelect()].setBackgroundColor(getResources().getColor(R.color.color_main_background));
        timeOptionViews[message.getTimeSelect()].setTextColor(Color.WHITE);
    }
    /**
     * Photo file for the camera result (request code 3); that result is cropped only if this is
     * non-null and the file exists.
     */
    File cameraFile;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 to 2 are gallery picks for image, video and sound, 3 is the camera, and the
        // contact and crop codes are handled after them.
        switch (requestCode) {
            case 0://选择图片
            case 1://选择视频
            case 2://选择音频
                // Only a result that carries data and a URI is handled. A pick that returns no
                // data changes nothing.
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String filePath = "";
                            // The lowercased copy is used only for the scheme and extension tests;
                            // the original URI is what gets stored.
                            String fileUrl = uri.toString().toLowerCase(Locale.US);
                            if (requestCode == 0) {
                                //裁剪
                                try {
                                    // Names the crop output after the current time in seconds; at
                                    // 12345678 ms the file is 12345.jpg in the photo directory.
                                    cropFile = new File(SmsUtils.getPhotoDir(getActivity()),
                                            new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000)).append(".jpg").toString());
                                    if (!cropFile.exists()) {
                                        try {
                                            cropFile.createNewFile();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Requests a square (1:1) crop scaled to cropSize pixels and
                                    // written to cropFile instead of being returned in the intent.
                                    // The result arrives under cropRequestCode.
                                    Intent intent = new Intent("com.android.camera.action.CROP");
                                    intent.putExtra("crop", "true");
                                    intent.putExtra("aspectX", 1);
                                    intent.putExtra("aspectY", 1);
                                    intent.putExtra("outputX", cropSize);
                                    intent.putExtra("outputY", cropSize);
                                    intent.putExtra("return-data", false);
                                    intent.putExtra("scale", true);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                                    // Content URIs go to the crop as they are. File URIs go only
                                    // when they end in an image extension, with an explicit image
                                    // type. Any other URI starts nothing and leaves the attachment
                                    // unchanged.
                                    if (fileUrl.startsWith("content:")) {
                                        intent.setData(uri);
                                        startActivityForResult(intent, cropRequestCode);
                                    } else if (fileUrl.startsWith("file:")) {
                                        if (fileUrl.endsWith(".jpg") || fileUrl.endsWith(".jpeg")
                                                || fileUrl.endsWith(".png") || fileUrl.endsWith(".bmp")) {
                                            intent.setDataAndType(uri, "image/*");
                                            startActivityForResult(intent, cropRequestCode);
                                        }
                                    }
                                } catch (Exception e) {
                                    AnalyticsLogger.logError(getActivity(), "sms/get image,audio,video", e);
                                    e.printStackTrace();
                                }
                            } else {
                                // Video and sound keep a file path only for file-scheme URIs;
                                // content URIs leave it empty and the attachment is reached
                                // through the URI.
                                if (fileUrl.startsWith("file")) {
                                    filePath = uri.toString();
                                }
                                final long file_size = SmsUtils.getFileSize(getActivity(), uri);
                                boolean shouldReturnImmediately = false;
                                // 文件大小限制
                                if (file_size > 1024 * 1024 * 5) {
                                    final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle(R.string.tip);
                                    alert.setMessage(R.string.file_size_limit_tip);
                                    alert.setPositiveButton(R.string.ok, null);
                                    alert.show();
                                    shouldReturnImmediately = true;
                                }

                                if (shouldReturnImmediately) {
                                    break;
                                }
                                // The request code doubles as the attachment type, so 1 marks a
                                // video and 2 a sound clip.
                                message.setSmsMms(1);
                                message.setMmsType(requestCode);
                                message.setAttachmentUri(uri.toString());
                                message.setFilePath(filePath);

                                refreshAttachmentView();
                            }
                        }
                    } catch (Exception e) {
                        AnalyticsLogger.logError(getActivity(), "FragmentMessage/Get_" + requestCode, e);
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                //来自相机，这张照片要被剪切
                if(cameraFile != null && cameraFile.exists() && resultCode == Activity.RESULT_OK){
                    try{
                        cropFile = new File(SmsUtils.getPhotoDir(getActivity()),
                                new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000)).append(".jpeg").toString());
                        if(!cropFile.exists()){
                            try{
                                cropFile.createNewFile();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        // The camera's own file is the crop input, and the square crop is written
                        // to the new cropFile.
                        intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", cropSize);
                        intent.putExtra("outputY", cropSize);
                        intent.putExtra("return-data", false);
                        intent.putExtra("scale", true);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        startActivityForResult(intent, cropRequestCode);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case contactRequestCode://联系人
                // Reads the picked contact's display name and id, then queries the phone table by
                // that id and fills in the first number found.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        Uri contactUri = data.getData();
                        if (contactUri != null) {
                            Cursor cursor = getActivity().getContentResolver().query(contactUri,
                                    null, null, null, null);
                            if (cursor != null && cursor.moveToNext()) {
                                nameInput.setText("" + cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
                                int contactId = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                                Cursor phone = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                        null,
                                        null);
                                if (phone != null && phone.moveToNext()) {
                                    phoneNumberInput.setText("" + phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                }

                                // Closes the phone cursor before the contact cursor is closed
                                // below.
                                if (phone != null && !phone.isClosed()) {
                                    phone.close();
                                }
                            }
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        AnalyticsLogger.logError(getActivity(), "FragmentMessage/GET_CONTACT", e);
                        e.printStackTrace();
                    }
                }
                break;
            case cropRequestCode://裁剪照片完成
                // The crop is accepted only if it reported success and its output file exists.
                if (resultCode == Activity.RESULT_OK && data != null && cropFile != null && cropFile.exists()) {
                    //在media中插入这张图片，为了让系统能看到这张照片
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, cropFile.getName());
                    values.put(MediaStore.Images.ImageColumns.DATA, cropFile.getAbsolutePath());
                    // DATE_MODIFIED is measured in seconds, hence the division of the millisecond
                    // clock by 1000.
                    values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    // Registering the cropped file gives it a content URI. That URI becomes the
                    // attachment, and the absolute path becomes the file path used for the
                    // preview.
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // A failed insert returns null and leaves the message unchanged.
                    if (uri != null) {
                        message.setSmsMms(1);
                        message.setMmsType(0);
                        message.setAttachmentUri(uri.toString());
                        message.setFilePath(cropFile.getAbsolutePath());

                        refreshAttachmentView();
                    }
                }
                break;
        }
    }

	/**
	 * Attempts to load a drawable for the attachment.
	 * 
	 * @return If a drawable can be loaded it is returned, otherwise {@code null}.
	 */
    private static Drawable loadAttachmentDrawable(Context context, MessageItem message) {
        // Tries the stored file path first, then falls back to opening the attachment URI through
        // the content resolver. Returns null when both fail; errors are logged, not thrown.
        Drawable d = null;
        InputStream is = null;
        Log.e("filePath...fileUrl", new StringBuilder(String.valueOf(message.getFilePath())).append("...")
                .append(message.getAttachmentUri()).toString());
        try {
            String tmpFilePath = message.getFilePath();
            // Skips an empty path and one holding the literal text null, and decodes only when the
            // file is present.
            if (!tmpFilePath.equals("") && !tmpFilePath.equals("null")) {
                File file = new File(tmpFilePath);
                if (file.exists()) {
                    d = Drawable.createFromPath(tmpFilePath);
                }
            }
        } catch (Exception e1) {
            AnalyticsLogger.logError(context, "FragmentMessage/getDrawable", e1);
            e1.printStackTrace();
        }

        // Reached when there is no usable path, the file is missing, or it could not be decoded.
        if (d == null) {
            try {
                try {
                    is = context.getContentResolver().openInputStream(Uri.parse(message.getAttachmentUri()));
                    // Returns null for data that cannot be decoded, and the caller then falls back
                    // to a plain SMS. An empty or unknown URI throws instead, and the exception is
                    // caught below.
                    d = Drawable.createFromStream(is, "");
                } finally {
                    // The inner finally closes the stream on both success and failure; an error
                    // from closing it is caught by the outer handler.
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (Exception e2) {
                AnalyticsLogger.logError(context, "FragmentMessage/getDrawable2", e2);
                e2.printStackTrace();
            }
        }
        return d;
    }
}
