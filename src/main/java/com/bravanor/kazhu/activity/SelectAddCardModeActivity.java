/*
 * Offers up to three ways to add a membership card for the hotel group passed in the "group"
 * extra: bind a card, register through the group's member web page, or open the points screen.
 * initViews hides options by the group's brand card type and the fromdetail flag, picks the tip
 * text, and works out total from the group's bind rules. onClick follows the same bind rules to
 * open the photo, card-number or claim-form screen, passing total along. Each instance adds itself
 * to AddCardActivity.clainCardActivityList when it is created.
 */
package com.bravanor.kazhu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.HotelGroups;

import java.util.ArrayList;

public class SelectAddCardModeActivity extends BaseActivity implements
        View.OnClickListener {

    RelativeLayout bindcard;
    RelativeLayout pointactcard;
    ImageButton btn_back;
    RelativeLayout registcard;
    TextView tv_bind_tips;
    private ProgressDialog progress;
    private HotelGroups.HotelGroup group;
    private boolean isFromCardDetail = false;
    TextView tvTitle;
    private HotelGroups.AllowBindCard allowBindCard;
    private StringBuilder sb;
    /**
     * Sent as the "total" extra to the bind screens; stays 0 unless binding is allowed.
     */
    private int total = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectaddcardmode);

        // The shared static list is created on first use, and each new instance appends itself to
        // it.
        if (AddCardActivity.clainCardActivityList == null) {
            AddCardActivity.clainCardActivityList = new ArrayList<>();
        }
        AddCardActivity.clainCardActivityList.add(this);

        progress = new ProgressDialog(this);
        progress.setMessage("添加中···");
        progress.setCancelable(false);
    }

    protected void initViews() {
        super.initViews();
        // The "group" extra is required: its fields are read right away, so without it the next
        // lines throw.
        group = (HotelGroups.HotelGroup) getIntent().getSerializableExtra("group");
        isFromCardDetail = getIntent().getBooleanExtra("fromdetail", false);
        allowBindCard = group.getAllowbindcard();

        tv_bind_tips = (TextView) findViewById(R.id.tv_bind_tips);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(group.getName());
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        bindcard = (RelativeLayout) findViewById(R.id.select_one);
        bindcard.setOnClickListener(this);
        registcard = (RelativeLayout) findViewById(R.id.select_two);
        registcard.setOnClickListener(this);
        pointactcard = (RelativeLayout) findViewById(R.id.select_three);
        pointactcard.setOnClickListener(this);


        // 按品牌卡类型显示可用的选项
        if ("0".equals(group.getBrandcardtype())) {
            // Type "0" shows only the bind and register options, and type "1" only the points
            // option; any other value leaves all three.
            pointactcard.setVisibility(View.GONE);
        } else if ("1".equals(group.getBrandcardtype())) {
            bindcard.setVisibility(View.GONE);
            registcard.setVisibility(View.GONE);
        }
        // When opened from card detail, the points option is hidden whatever the brand card type.
        if (isFromCardDetail) {
            pointactcard.setVisibility(View.GONE);
        }

        // Barcode takes precedence over QR code when both are required.
        if ("1".equals(allowBindCard.getIf_needbarcode())) {
            tv_bind_tips.setText("扫描条形码，消费不带卡");
        } else if ("1".equals(allowBindCard.getIf_needqcode())) {
            tv_bind_tips.setText("扫描二维码，消费不带卡");
        } else {
            tv_bind_tips.setText("绑定会员卡，积分变动早知道");
        }

        // Examples: barcode "1" with username "1" gives total 2; take-phone "1" with all four
        // fields "0" gives 1; neither scan nor take-phone with all four "0" gives 0. A field that
        // is null, or anything but "0", counts as needed and raises total by one.
        if ("1".equals(allowBindCard.getIf_allowbindcard())) {
            if ("1".equals(allowBindCard.getIf_needbarcode())
                    || "1".equals(allowBindCard.getIf_needqcode())) {
                if ("0".equals(allowBindCard.getIf_needusername())
                        && "0".equals(allowBindCard.getIf_needpassword())
                        && "0".equals(allowBindCard.getIf_needemail())
                        && "0".equals(allowBindCard.getIf_needmobile())) {
                    total = 1;
                } else {
                    total = 2;
                }
            } else {
                if ("1".equals(allowBindCard.getIf_needtakephone())) {
                    if ("0".equals(allowBindCard.getIf_needusername())
                            && "0".equals(allowBindCard.getIf_needpassword())
                            && "0".equals(allowBindCard.getIf_needemail())
                            && "0".equals(allowBindCard.getIf_needmobile())) {
                        total = 1;
                    } else {
                        total = 2;
                    }
                } else {
                    if ("0".equals(allowBindCard.getIf_needusername())
                            && "0".equals(allowBindCard.getIf_needpassword())
                            && "0".equals(allowBindCard.getIf_needemail())
                            && "0".equals(allowBindCard.getIf_needmobile())) {
                        total = 0;
                    } else {
                        total = 1;
                    }
                }
            }
        }
    }

    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.select_one:// 添加

                // When binding is not allowed, tapping this option does nothing.
                if ("1".equals(allowBindCard.getIf_allowbindcard())) {

                    // These branches mirror the total computation in initViews, so the same flags
                    // choose both the screen and the count sent to it.
                    if ("1".equals(allowBindCard.getIf_needbarcode())
                            || "1".equals(allowBindCard.getIf_needqcode())) {
                        Intent snapintent = new Intent(mContext,
                                ClaimCardTakePhotoActivity.class);
                        snapintent.putExtra("group", group);

                        snapintent.putExtra("fromdetail", isFromCardDetail);
                        snapintent.putExtra("total", total);
                        startActivity(snapintent);

                    } else {

                        if ("1".equals(allowBindCard.getIf_needtakephone())) {
                            Intent intent = new Intent(mContext,
                                    SubmitCardNumActivity.class);
                            intent.putExtra("fromdetail", isFromCardDetail);
                            intent.putExtra("group", group);
                            intent.putExtra("total", total);
                            intent.putExtra("isnumcode", 1);
                            intent.putExtra("qcode", "");
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(mContext,
                                    SubmitClaimCardActivity.class);
                            intent.putExtra("group", group);
                            intent.putExtra("fromdetail", isFromCardDetail);
                            intent.putExtra("skip", 0);
                            intent.putExtra("qcode", "");
                            intent.putExtra("total", total);
                            startActivity(intent);
                        }

                    }
                }
                break;

            case R.id.select_two:
                Intent registintent = new Intent(mContext, WebViewActivity.class);
                // The group's member link becomes the intent data for the web view.
                registintent.setData(Uri.parse(group.getMemberlink()));
                startActivity(registintent);
                break;

            case R.id.select_three:// 领点券
                // Only the group's name and id are passed, not the whole group.
                Intent pointintent = new Intent(mContext,
                        GetPointActActivity.class);
                pointintent.putExtra("groupname", group.getName());
                pointintent.putExtra("hotelid", group.getId());
                startActivity(pointintent);
                break;

            default:
                break;
        }

    }

}
