/*
 * Lets the user enter an e-mail address and password and bind them to the account through
 * UserApi.bindEmail. Each edit of the address runs autoHintMail, which filters a fixed domain list
 * against the text after "@" and shows matches in a list below the field; picking one rewrites the
 * address as local part plus domain. Work on screen goes through CheckinHandler messages: the bind
 * click shows progress, and on success BindEmailCallback asks the card package to refresh and
 * closes this fragment. It closes the one-key card fragment with it when that fragment is on the
 * same activity, then finishes a host activity other than KazhuActivity or removes just this
 * fragment inside KazhuActivity.
 */
package com.bravanor.kazhu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.KazhuActivity;
import com.bravanor.kazhu.activity.UserProtocolActivity;
import com.bravanor.kazhu.activity.adapter.AutoHintEmailAdapter;
import com.bravanor.kazhu.net.ApiRequestImpl;
import com.bravanor.kazhu.net.api.UserApi;
import com.bravanor.kazhu.net.json.KazhuResponse;
import com.bravanor.kazhu.util.L;
import com.bravanor.kazhu.util.ProgressUtils;
import com.bravanor.kazhu.util.StringMatchUtils;
import com.bravanor.kazhu.util.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class BindEmailFragment extends BaseFragment implements View.OnClickListener{
	
	private EditText mEmail;
    private EditText mPassword;
    private ImageButton mBtnBack;
    private TextView mUserPro;
    private ImageView mCheck;
    private Button mBtAddEmail;
    private ProgressDialog mProgressDialog = null;
    private CheckinHandler mHandler = null;
    /**
     * Tracks the protocol tick box; it starts true, and each tap on the box flips it together with
     * the add button's clickability and background.
     */
    private boolean ischeck = true;
    /**
     * Reset on success to hold only the address just bound.
     */
    private ArrayList<String> emaillist;
    private ListView autoHint;
    /**
     * Address read when the request is sent, kept for the success callback.
     */
    private String mail;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new CheckinHandler();
        emaillist = new ArrayList<String>();
        // Pan mode keeps the focused field visible above the keyboard by shifting the window
        // instead of resizing the layout.
        mContext.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bind_email, null);
        mCheck = (ImageView) v.findViewById(R.id.ivcheck);
        mCheck.setOnClickListener(this);
        mCheck.setEnabled(true);
        mBtAddEmail = (Button) v.findViewById(R.id.btaddemail);
        mBtAddEmail.setOnClickListener(this);
        mEmail = (EditText) v.findViewById(R.id.emailaccount);
        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus re-runs the hint for the text already there; losing focus hides
				// the list.
				if(hasFocus){
					autoHintMail(((EditText)v).getText().toString());
				}else{
					autoHint.setVisibility(View.INVISIBLE);;
				}
				
			}
		});
        mEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText done when a hint is picked; a picked
				// ".com" domain then ends in ".com" and hides the list.
				autoHintMail(s.toString());
			}
		});
        mPassword = (EditText) v.findViewById(R.id.etpassword);
        mUserPro = (TextView) v.findViewById(R.id.userprotocol);
        mUserPro.setOnClickListener(this);
        mBtnBack = (ImageButton) v.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        autoHint = (ListView) v.findViewById(R.id.autohintlist);
        autoHint.setVisibility(View.INVISIBLE);
        autoHint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					
				if((mEmail.getText().toString().split("@")).length == 0){
						mEmail.setText("@"+mailList.get(position));
				}else if((mEmail.getText().toString().split("@")).length == 1){
					if(mEmail.getText().toString().startsWith("@")){
						mEmail.setText("@"+mailList.get(position));
					}else{
						mEmail.setText(mEmail.getText().toString().split("@")[0].trim()+"@"+mailList.get(position));
						mEmail.setSelection(mEmail.getText().toString().length());
					}
				}else{
					mEmail.setText(mEmail.getText().toString().split("@")[0].trim()+"@"+mailList.get(position));
					mEmail.setSelection(mEmail.getText().toString().length());
				}
				
				autoHint.setVisibility(View.INVISIBLE);
			}
		});
       
        return v;
    }
    
    /**
     * Domains offered as completions, in this display order; they are matched by prefix against
     * the text typed after "@".
     */
    String[] aotuMail = {"qq.com","163.com","gmail.com","hotmail.com","126.com","sohu.com","sina.com","foxmail.com","vip.qq.com","21cn.com","tom.com","aliyun.com","yeah.net","corp.example"};
    /**
     * Domains now shown in the hint list; autoHintMail refills it and the item click handler reads
     * it by position, so both must see the same contents.
     */
    ArrayList<String> mailList = new ArrayList<String>();
	@Override
	public void onClick(View v) {
		Dialog alertDialog = null;
		L.e("onClick:" + v.getId());
		switch (v.getId()) {
		case R.id.ivcheck:
			// Unticking makes the add button unclickable and grey, so a bind can only be started
			// with the protocol ticked.
			if(ischeck){
				ischeck = false;
				mCheck.setImageResource(R.drawable.uncheck);
				mBtAddEmail.setClickable(false);
				mBtAddEmail.setBackgroundResource(R.drawable.bg_button_gray_round);
				
			}else{
				ischeck = true;
				mCheck.setImageResource(R.drawable.checked);
				mBtAddEmail.setClickable(true);
				mBtAddEmail.setBackgroundResource(R.drawable.bg_button_orange_round);
			}
			break;
		case R.id.userprotocol:
			Intent intent = new Intent(mContext, UserProtocolActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_back:
			
		    // Inside KazhuActivity the fragment is removed directly; in any other host it is taken
		    // off the back stack.
		    if(this.getActivity().getClass().equals(KazhuActivity.class)){
		    	FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
				( fragmentManager1.beginTransaction())
						.remove(BindEmailFragment.this).commit();
				
		    }else{
		    
			    FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
				fragmentManager1.popBackStack();   
		    }
			break;

		case R.id.btaddemail:
				// An empty address is reported first, then an empty password; only when both are
				// filled is the format checked with StringMatchUtils.checkEmail.
				if (!mEmail.getText().toString().equals("")
						&& !mPassword.getText().toString().equals("")) {
					if(StringMatchUtils.checkEmail(mEmail.getText().toString())){
						// The message carries no obj, so the handler falls back to its default
						// progress text.
						mHandler.sendEmptyMessage(HANDLER_SHOW_PROGRESS);
						dismissInput();
						UserApi api = new UserApi();
						api.bindEmail(mEmail.getText().toString(), mPassword.getText().toString(),  new BindEmailCallback());
						// Read by the success callback, which stores it in emaillist.
						mail = mEmail.getText().toString();
					}else{
						alertDialog = new AlertDialog.Builder(mContext)
				          .setTitle(R.string.dialog_title_tip)
				          .setMessage("邮箱格式不正确")     		  
				          .setPositiveButton(R.string.button_ok, null)
				          .create();
				          alertDialog.show();
					}
				}else{
					if(mEmail.getText().toString().equals("")){
						alertDialog = new AlertDialog.Builder(mContext)
				          .setTitle(R.string.dialog_title_tip)
				          .setMessage("请输入邮箱")     		  
				          .setPositiveButton(R.string.button_ok, null)
				          .create();
				         alertDialog.show();
					}else if(!mEmail.getText().toString().equals("")&&mPassword.getText().toString().equals("")){
						alertDialog = new AlertDialog.Builder(mContext)
				         .setTitle(R.string.dialog_title_tip)
				         .setMessage("请输入密码")     		  
				         .setPositiveButton(R.string.button_ok, null)
				         .create();
				         alertDialog.show();
					}
					
				}
			break;

		default:
			break;
		}
	}
	public void dismissInput() {
		// The keyboard is hidden only when some view has focus, since the window token comes from
		// that view.
		if(getActivity().getCurrentFocus() != null){
			if (((InputMethodManager)getActivity().getSystemService(mContext.INPUT_METHOD_SERVICE) ).isActive()){
				((InputMethodManager)getActivity().getSystemService(mContext.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
	}
	
	private void autoHintMail(String result){
		
		// Text ending in ".com" counts as complete and hides the list, and text without "@" hides
		// it too. With text after "@" only domains starting with it are offered, so "tom@g" offers
		// just "gmail.com"; with nothing after "@", as in "tom@", every domain is offered.
		if(result.endsWith(".com")){
			autoHint.setVisibility(View.INVISIBLE);
		}else if(result.contains("@")){
			autoHint.setVisibility(View.VISIBLE);
			String[] str = result.split("@");
			if(str.length > 1){
				mailList.clear();
				autoHint.setAdapter(new AutoHintEmailAdapter(mailList, getActivity()));
				for (int i = 0; i < aotuMail.length; i++) {
					if(aotuMail[i].startsWith(str[1])){
						mailList.add(aotuMail[i]);
					}
				}
				// With no matching domain the list is hidden instead of shown empty.
				if(mailList.size() == 0){
					autoHint.setVisibility(View.INVISIBLE);
				}else{
					autoHint.setAdapter(new AutoHintEmailAdapter(mailList, getActivity()));
				}
			}else if(str.length == 1&&result.endsWith("@")||str.length == 0){
				mailList.clear();
				autoHint.setAdapter(new AutoHintEmailAdapter(mailList, getActivity()));
				for (int i = 0; i < aotuMail.length; i++) {
				   mailList.add(aotuMail[i]);
				}
				if(mailList.size() == 0){
					autoHint.setVisibility(View.INVISIBLE);
				}else{
					autoHint.setAdapter(new AutoHintEmailAdapter(mailList, getActivity()));
				}
			}else if(str.length == 1&&result.startsWith("@")){
				mailList.clear();
				autoHint.setAdapter(new AutoHintEmailAdapter(mailList, getActivity()));
				for (int i = 0; i < aotuMail.length; i++) {
					   if(aotuMail[i].startsWith(str[0])){
						   mailList.add(aotuMail[i]);
					   }
				}
				if(mailList.size() == 0){
					autoHint.setVisibility(View.INVISIBLE);
				}else{
					autoHint.setAdapter(new AutoHintEmailAdapter(mailList, getActivity()));
				}
			}
			
		}else{
			autoHint.setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * Message codes for CheckinHandler.
     */
    private static final int HANDLER_REFRESH = 1;
    private static final int HANDLER_UPDATE_CARDPACKET = 2;
    private static final int HANDLER_SHOW_PROGRESS = 3;
    private static final int HANDLER_CLOSE = 4;
	
	/**
	 * Created in onCreate, so its messages are handled on the thread that created the fragment,
	 * the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	class CheckinHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case HANDLER_REFRESH:
				// Removes this fragment without touching the back stack; this is the path used
				// inside KazhuActivity.
				FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
				( fragmentManager1.beginTransaction())
						.remove(BindEmailFragment.this).commit();
				break;
				
            // The static instance may be null or detached, and in that case no refresh is made.
            case HANDLER_UPDATE_CARDPACKET:
                // 绑定邮箱时服务器把邮件里找到的会员卡放进了卡包
                if (CardPackageFragment.mfragment != null && CardPackageFragment.mfragment.isAdded()) {
                    CardPackageFragment.mfragment.refresh();
                }
                break;
            case HANDLER_SHOW_PROGRESS:
				String reqMsg = (String) msg.obj;
				// A dialog already showing only gets its text changed; otherwise a new one opens
				// with the given text or the default.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(reqMsg);
				} else {
					if (TextUtils.isEmpty(reqMsg)) {
						reqMsg = "添加邮箱中···";
					}
					mProgressDialog = ProgressUtils.showProgressDialog(mContext,
							reqMsg, false);
				}
				break;

			case HANDLER_CLOSE:
				// Removes both this fragment and the one-key card fragment in a single
				// transaction, but only while that fragment is attached to this screen (the card
				// package's one-key import, not one left open behind the settings' e-mail list).
				if(OneKeyGetCardsFragment.mfragment !=null&&OneKeyGetCardsFragment.mfragment.isAdded()
						&&OneKeyGetCardsFragment.mfragment.getActivity()==getActivity()){
					getActivity().getSupportFragmentManager().beginTransaction().remove(OneKeyGetCardsFragment.mfragment).remove(BindEmailFragment.this).commit();
				}
				
				break;
            default :
                break;
            }
        }
    }
	/**
	 * Handles the bind reply; getTypeReference gives the Jackson type the reply is read as, a
	 * plain KazhuResponse.
	 */
	class BindEmailCallback extends ApiRequestImpl<KazhuResponse> {

        @Override
        public TypeReference<KazhuResponse> getTypeReference() {
            return new TypeReference<KazhuResponse>() {
            };
        }

        @Override
        public void onSuccess(KazhuResponse response) {
            // The progress dialog is closed first on both outcomes so it never outlives the
            // request.
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
            showToast("绑定成功");
            emaillist.clear();
            emaillist.add(mail);
            	// Messages are queued in order, so the card package refresh is handled before the
            	// close.
            	mHandler.sendEmptyMessage(HANDLER_UPDATE_CARDPACKET);
            	mHandler.sendEmptyMessage(HANDLER_CLOSE);
            Log.i("fdsafsaf", (getActivity().getClass()).toString());
            // Outside KazhuActivity the whole host screen is finished; inside it a third message
            // removes only this fragment.
            if(!getActivity().getClass().equals(KazhuActivity.class)){
           	 getActivity().finish();
            }else{
           	mHandler.sendEmptyMessage(HANDLER_REFRESH); 
            }
           
        }

        @Override
        public void onFailed(String message, int errorType) {
            ProgressUtils.dismissProgressDialog(mHandler, mProgressDialog);
            // Shows the server's message when there is one, otherwise a generic failure text.
            String msg = TextUtils.isEmpty(message) ? "邮箱绑定失败" : message;
            Utils.showErrorDialog(mContext, mHandler, msg);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing for the analytics agent starts here and ends in onPause under the same page
		// name, so the two names must match.
		TCAgent.onPageStart(getActivity(), "集团绑定邮箱");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), "集团绑定邮箱");
	}
}
