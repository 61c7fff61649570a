/*
 * Lets the user choose the start and end of a push-silence period and save them to the server.
 * Both times start from values stored in PreferenceManager. Tapping either row opens a 24-hour
 * TimePickerDialog seeded from the current value, and the chosen time goes back as an "HH:mm"
 * string into mBegin or mEnd and that row's label. onPost sends both strings with a progress
 * dialog showing. Only a successful reply writes them to preferences and returns RESULT_OK, so a
 * failure leaves the stored period unchanged.
 */
package com.bravanor.kazhu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TimePicker;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.manager.PreferenceManager;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.DateUtil;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.widget.TextValueLayout;

import java.util.Calendar;

import org.codehaus.jackson.type.TypeReference;

public class PushTimeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Read from the intent or saved state and carried across recreation through the bundle.
	 */
	private String mId = null;
	private int mType = 0;

	private TextValueLayout mLayoutBegin;
	private TextValueLayout mLayoutEnd;

	/**
	 * Current picker choices in "HH:mm" form; they differ from the stored preferences until a save
	 * succeeds.
	 */
	private String mBegin;
	private String mEnd;

	private CommentHander mHandler = null;
	private ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mId = savedInstanceState.getString("id");
			mType = savedInstanceState.getInt("type");
		} else {
			mId = getIntent().getStringExtra("id");
			mType = getIntent().getIntExtra("type", 0);
		}
		mHandler = new CommentHander();
		setContentView(R.layout.activity_push_time);
	}

	@Override
	protected void initViews() {
		mLayoutBegin = (TextValueLayout) findViewById(R.id.tl_begin);
		mLayoutBegin.setOnClickListener(this);
		// The stored strings are used as labels as-is and are later parsed as "HH:mm" when a
		// picker opens.
		mBegin=PreferenceManager.getDurationBegin();
		mLayoutBegin.setLabel(mBegin);
		mLayoutEnd = (TextValueLayout) findViewById(R.id.tl_end);
		mLayoutEnd.setOnClickListener(this);
		mEnd=PreferenceManager.getDurationEnd();
		mLayoutEnd.setLabel(mEnd);
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", mId);
		outState.putInt("type", mType);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mId = savedInstanceState.getString("id");
		mType = savedInstanceState.getInt("type");
	}

	public void onCancel(View v) {
		finish();
	}

	public void onPost(View v) {
		mProgressDialog = ProgressUtils.showProgressDialog(mContext,
				R.string.push_silence_duration_saving, false);
		// Sends whatever the rows currently show, including choices not yet saved.
		new UserApi().pushSilenceDuration(mBegin, mEnd,
				new SilenceDurationCallback());
	}

	class SilenceDurationCallback extends ApiRequestImpl<KazhuResponse> {

		@Override
		public TypeReference<KazhuResponse> getTypeReference() {
			return new TypeReference<KazhuResponse>() {
			};
		}

		@Override
		public void onSuccess(KazhuResponse response) {
			// Dismissal goes through mHandler, the activity's own Handler.
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			PreferenceManager.setDurationBegin(mBegin);
			PreferenceManager.setDurationEnd(mEnd);
			Intent intent = new Intent();
			// The result intent carries no extras; the caller learns only the result code.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@Override
		public void onFailed(String message, int errorType) {
			ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
			// errorType 0 shows the server's message, or the save-failed resource when that is
			// empty; any other type shows a network-check hint.
			if (errorType == 0) {
				if (TextUtils.isEmpty(message))
					message = getString(R.string.push_silence_duration_save_failed);
			} else {
				message = "请检查您的网络";
			}
			showToast(message);
		}
	}

	@SuppressLint("HandlerLeak")
	class CommentHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tl_begin:

			// The stored string is parsed as a time of day and only hour and minute are read back,
			// so "22:30" seeds the picker at 22 and 30.
			long begintime = DateUtil.toTime(mBegin, "HH:mm").getTime();
			Calendar begincalendar = Calendar.getInstance();
			begincalendar.setTimeInMillis(begintime);
			TimePickerDialog beginDialog = new TimePickerDialog(this,
					new OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {

							// A fresh Calendar for now with the picked hour and minute; the format
							// drops the other fields, so 7 and 5 become "07:05".
							Calendar begincalendar = Calendar.getInstance();
							begincalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							begincalendar.set(Calendar.MINUTE, minute);
							mBegin = DateUtil
									.toTime(begincalendar, "HH:mm");
							mLayoutBegin.setLabel(mBegin);
						}
					}, begincalendar.get(Calendar.HOUR_OF_DAY),
					begincalendar.get(Calendar.MINUTE), true);
			beginDialog.show();

			break;
		case R.id.tl_end:

			long endtime = DateUtil.toTime(mEnd, "HH:mm").getTime();
			Calendar endcalendar = Calendar.getInstance();
			endcalendar.setTimeInMillis(endtime);
			TimePickerDialog endDialog = new TimePickerDialog(this,
					new OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {

							Calendar endcalendar = Calendar.getInstance();
							endcalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							endcalendar.set(Calendar.MINUTE, minute);
							mEnd = DateUtil
									.toTime(endcalendar, "HH:mm");
							mLayoutEnd.setLabel(mEnd);
						}
					}, endcalendar.get(Calendar.HOUR_OF_DAY),
					endcalendar.get(Calendar.MINUTE), true);
			endDialog.show();
			break;

		default:
			break;
		}
	}

}
