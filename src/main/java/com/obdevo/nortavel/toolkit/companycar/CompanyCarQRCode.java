/*
 * Shows a QR code for a company car trip. onCreate parses the JSON string passed in the "ENTITY"
 * extra and shows its "remark" value as the plate label. generateQRCode then adds the stored
 * company staff's user id to that JSON and draws the result, with a logo, as the background of the
 * image view. When no company is stored, no QR code is drawn.
 */
package com.obdevo.nortavel.toolkit.companycar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.a.a.a.a.a.a_2;
import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.company.entity.Company;
import com.obdevo.nortavel.util.PreferenceUtils;

/**
 * desc   : 公司派车二维码
 */
public class CompanyCarQRCode extends BaseActivity {
    private TextView plateTextView;
    private ImageView qrImageView;


    /**
     * Adds driverUserId to the caller's JsonObject in place, so the caller's object is changed
     * rather than a copy.
     */
    private void generateQRCode(JsonObject jsonObject) {
        Company company = PreferenceUtils.getInstance(this)
                .getCompany();
        if (company != null) {
            jsonObject.addProperty("driverUserId", company.getStaff().getUserId());
            String data = "companyCar://" + jsonObject.toString();
            Bitmap bitmap;
            try {
                int dp400 = anetwork.channel.f.b.b(CompanyCarQRCode.this, 400.0F);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.company_car_logo);
                bitmap = anetwork.channel.f.b.a(data, dp400, logo);
            } catch (WriterException e) {
                // On WriterException the bitmap stays null for the drawable built below.
                a_2.a(e);
                bitmap = null;
            }
            qrImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_car_qrcode);
        plateTextView = (TextView) findViewById(R.id.platform_no);
        qrImageView = (ImageView) findViewById(R.id.container);
        toolbar.setBackgroundResource(android.R.color.transparent);
        setTitle("公司派车二维码");
        plateTextView.setText("");
        String entity = getIntent().getStringExtra("ENTITY");
        // The extra must hold a JSON object with a "remark" key, because getAsString is called on
        // that key without a check.
        JsonObject jsonObject = gson.fromJson(entity, JsonObject.class);
        String remark = jsonObject.get("remark").getAsString();
        plateTextView.setText("车牌号  " + remark);
        generateQRCode(jsonObject);
    }
}
