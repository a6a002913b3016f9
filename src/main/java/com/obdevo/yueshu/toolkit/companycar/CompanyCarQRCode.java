package com.obdevo.yueshu.toolkit.companycar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.utils.BarCode;
import com.obdevo.yueshu.utils.PreferenceUtils;

public class CompanyCarQRCode extends BaseActivity {

    private TextView plateNumberText;
    private ImageView qrCodeView;

    /**
     * Mutates the passed object by adding driverUserId before serialising it into the code.
     */
    private void showQrCode(JsonObject object) {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
        CompanyDetail companyDetail = preferenceUtils.getCurrentCompany();
        // If no current company is stored, no QR code is drawn and only the plate text is shown.
        if (companyDetail != null) {
            object.addProperty("driverUserId", companyDetail.getStaff().getUserId());
            String content = "companyCar://"+object.toString();
            Bitmap qrCode=null;
            try {
                // The side length is 400dp converted to pixels, and the launcher icon is drawn as
                // the centre logo.
                qrCode = BarCode.createQRCodeWithLogoNoBorder(content, DensityUtils.dp2px(this,400), BitmapFactory
                        .decodeResource(getResources(), R.mipmap.ic_launcher));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            qrCodeView.setBackgroundDrawable(new BitmapDrawable(qrCode));
        }
    }

    private void initData() {
        toolbar.setBackgroundResource(android.R.color.transparent);
        setTitle("公司派车二维码");
        plateNumberText.setText("");
        String entityStr = getIntent().getStringExtra("ENTITY");
        JsonObject jsonObject = gson.fromJson(entityStr, JsonObject.class);
        // Requires a "remark" key in the extra; RegisterCompanyCar always writes one.
        String plateNumber = jsonObject.get("remark").getAsString();
        plateNumberText.setText("车牌号  "+plateNumber);

        showQrCode(jsonObject);
    }

    private void initView() {
        plateNumberText = (TextView) findViewById(R.id.text_plate_number);
        qrCodeView = (ImageView) findViewById(R.id.image);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_car_qr_code);
        initView();
    }
}
