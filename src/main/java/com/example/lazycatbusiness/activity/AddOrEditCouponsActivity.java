/*
 * Shows the form for adding or editing a coupon. onCreate inflates the layout and injects the
 * annotated views. It then reads the "persion_type" and "couponsData" intent extras to pick a
 * mode: "1" sets the add title and hides the default button, and "0" sets the edit title and fills
 * the fields from the passed CouponsData. The back icon closes the screen and the usage-rule row
 * opens UsingInstallActivity. onResume redraws the usage-rule label from isInstall each time the
 * screen comes back to the front.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.CouponsData;
import com.example.lazycatbusiness.util.BaseUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**添加or 编辑优惠券
 */
public class AddOrEditCouponsActivity extends BaseActivity{

    @ViewInject(R.id.head_left)
    private ImageView head_left;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_right)
    private ImageView head_right;
    @ViewInject(R.id.coupons_name)
    private EditText coupons_name;
    @ViewInject(R.id.coupons_toltalcount)
    private EditText coupons_toltalcount;
    @ViewInject(R.id.coupons_enabletime)
    private TextView  coupons_enabletime;
    @ViewInject(R.id.coupons_failtime)
    private TextView coupons_failtime;
    @ViewInject(R.id.conpous_value)
    private EditText conpous_value;
    @ViewInject(R.id.coupons_using)
    private TextView  coupons_using;
    @ViewInject(R.id.bt_default)
    private Button bt_default;
    @ViewInject(R.id.bt_save)
    private Button bt_save;
    @ViewInject(R.id.using_install)
    private RelativeLayout using_install;
    private CouponsData couponsData;
    /**
     * Read by onResume to choose between the "set" label in black and the "not set" label in gray.
     */
    private boolean  isInstall;//是否开启使用规则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcoupons);
        ViewUtils.inject(this);
        initView();
    }
    /**
     * Runs after onCreate and again on returning from UsingInstallActivity, so the rule label is
     * recomputed on every resume rather than once.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if(isInstall){
            coupons_using.setText("已设置");
            coupons_using.setTextColor(getResources().getColor(R.color.price_black));

        }else{
            coupons_using.setText("未设置");
            coupons_using.setTextColor(getResources().getColor(R.color.gray_center_text));
        }
    }

    private void initView(){


        head_right.setVisibility(View.GONE);
        String type=getIntent().getStringExtra("persion_type");
        // Cast from the serializable extra; it is null when the caller did not pass "couponsData",
        // which only the add path tolerates.
        couponsData=(CouponsData) getIntent().getSerializableExtra("couponsData");
        initShowData(type);


    }
    private void initShowData(String type){
        // 1 是添加 0是编辑
        if("1".equals(type)){    //添加
          head_title.setText("添加优惠券");
          bt_default.setVisibility(View.GONE);
        }else if("0".equals(type)){   //编辑
            head_title.setText("编辑优惠券");
            coupons_name.setText(couponsData.getTitle());
            coupons_toltalcount.setText(couponsData.getCouponxpostrecordid());
            coupons_enabletime.setText(couponsData.getStartdate());
            coupons_failtime.setText(couponsData.getExpiredate());
            conpous_value.setText(couponsData.getStrc());
        }

    }


    @OnClick({R.id.head_left,R.id.using_install,
             R.id.bt_default,R.id.bt_save})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.head_left:    //返回
                finish();
                break;
            case R.id.using_install:  //设置使用规则
                // Opens the rule settings screen; its effect is shown through onResume when this
                // screen returns.
                BaseUtil.moveToTagActivity(this,UsingInstallActivity.class);
                break;
            case R.id.bt_default:
                break;
            case R.id.bt_save:
                break;
        }

    }




}
