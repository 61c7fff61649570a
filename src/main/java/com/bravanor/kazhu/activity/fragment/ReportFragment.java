/*
 * Shows a report form with five text fields and sends them through UserApi.postReport once every
 * field is filled in. onCreateView looks up the views and points the left and right header buttons
 * at onClick. onClick either pops the back stack or checks the fields and posts them.
 * PostReportCallback receives the result: on success it shows a toast and leaves the screen, and
 * on failure it shows a message chosen by the error type. onResume and onPause bracket the page
 * with TalkingData page events.
 */
package com.bravanor.kazhu.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;
import com.tendcloud.tenddata.TCAgent;

import org.codehaus.jackson.type.TypeReference;

public class ReportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The views are looked up in onCreateView and stay null before it runs; onClick reads all five
     * text fields, so it depends on that lookup.
     */
    private ImageButton mBtnCancel = null;
    private EditText mEtTitle;
    private EditText mEtLink;
    private EditText mEtSource;
    private EditText mEtContact;
    private EditText mEtReason;
    private Button mBtnPost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report, null);

        mBtnCancel = (ImageButton) v.findViewById(R.id.btn_left);
        // The left and right header buttons share this fragment as their listener, and onClick
        // tells them apart by view id.
        mBtnCancel.setOnClickListener(this);

        mEtTitle = (EditText) v.findViewById(R.id.et_report_title);
        mEtLink = (EditText) v.findViewById(R.id.et_report_link);
        mEtSource = (EditText) v.findViewById(R.id.et_report_source);
        mEtContact = (EditText) v.findViewById(R.id.et_report_contact);
        mEtReason = (EditText) v.findViewById(R.id.et_report_reason);
        
        mBtnPost = (Button) v.findViewById(R.id.btn_right);
        mBtnPost.setOnClickListener(this);
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaves this screen by popping the activity's support back stack; it does nothing once
     * getActivity() is null, as after the fragment detaches.
     */
    private void back() {
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // popBackStack only queues the pop, so the screen leaves after the current click or
        // callback returns.
        fm.popBackStack();
    }

    @Override
    public void onClick(View v) {
        L.e("onClick:" + v.getId());
        switch (v.getId()) {
            case R.id.btn_left:
                back();
                break;
            case R.id.btn_right:
                // Fields are checked in form order, and the first empty one stops the submit with
                // its own hint: with a title but no link, report_link_hint shows and nothing is
                // sent. TextUtils.isEmpty rejects only null or zero length, so a field holding
                // just spaces passes.
                String title = mEtTitle.getText().toString();
                if(TextUtils.isEmpty(title)) {
                    showToast(R.string.report_title_hint);
                    return;
                }
                String link = mEtLink.getText().toString();
                if(TextUtils.isEmpty(link)) {
                    showToast(R.string.report_link_hint);
                    return;
                }
                String source = mEtSource.getText().toString();
                if(TextUtils.isEmpty(source)) {
                    showToast(R.string.report_source_hint);
                    return;
                }
                String contact = mEtContact.getText().toString();
                if(TextUtils.isEmpty(contact)) {
                    showToast(R.string.report_contaxt_info_hint);
                    return;
                }
                String reason = mEtReason.getText().toString();
                if(TextUtils.isEmpty(reason)) {
                    showToast(R.string.report_reason_hint);
                    return;
                }
                // The progress toast appears before the request starts; the outcome arrives later
                // in PostReportCallback.
                showToast("爆料中···");
                new UserApi().postReport(title, link, source, contact, reason, new PostReportCallback());
                break;
            default:
                break;
        }
    }
    
    /**
     * An inner class, so its callbacks can reach this fragment's showToast, getString and back.
     */
    class PostReportCallback extends ApiRequestImpl<KazhuResponse> {

        @Override
        public TypeReference<KazhuResponse> getTypeReference() {
            // The anonymous subclass keeps the generic KazhuResponse type at runtime for Jackson
            // to deserialize into.
            return new TypeReference<KazhuResponse>() {
            };
        }

        @Override
        public void onSuccess(KazhuResponse response) {
            showToast(R.string.report_post_success);
            // If the response arrives after the fragment has detached, back() returns without
            // popping.
            back();
        }

        @Override
        public void onFailed(String message, int errorType) {
            // errorType 0: server-side error; anything else is treated as a network problem
            if(errorType == 0) {
                if (TextUtils.isEmpty(message)) {
                    // A server failure with an empty or null message falls back to the
                    // report_post_failed string.
                    message = getString(R.string.report_post_failed);
                }
            } else {
                // Any non-zero errorType drops the server text: errorType 1 with a message still
                // shows this fixed network message.
                message = "请检查您的网络";
            }
            showToast(message);
        }
        
    }
    
    
    /**************************************** TalkingData Event Start ************************************/

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same label, so both events name this one page.
        TCAgent.onPageStart(getActivity(), "反馈页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "反馈页");
    }

    /**************************************** TalkingData Event End ************************************/
}
