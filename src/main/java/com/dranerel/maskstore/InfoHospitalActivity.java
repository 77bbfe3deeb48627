/*
 * Shows the details of MainData.currentHospital: name, clCdNm, phone, doctor counts, address and a
 * distance in meters. It wires four image buttons to a road view, a car route, the dialer and the
 * hospital's homepage. The road-view and route buttons build URIs for the map app named by
 * DAUMMAP_PACKAGE_NAME, and they fall back to an install prompt when no activity resolves.
 * MainData.currentHospital must be non-null before launch; the map handlers read it from MainData
 * on each tap, while the other buttons and the labels use the copy stored in onCreate.
 */
package com.dranerel.maskstore;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranerel.maskstore.vo.HospitalVo;

public class InfoHospitalActivity extends AppCompatActivity {

    public static final String DAUMMAP_PACKAGE_NAME = "net.daum.android.map";
    public static final String GOOGLEMAP_PACKAGE_NAME = "com.google.android.apps.maps";
    /**
     * Store page URL, with the map package as its id query value, opened from the install prompt.
     */
    public static final String DAUMMAP_GOOGLE_STORE = "https://play.google.com/store/apps/details?id=" + DAUMMAP_PACKAGE_NAME;

    /**
     * Copy of MainData.currentHospital taken in onCreate; the dial and homepage handlers and every
     * label read from it.
     */
    public HospitalVo currentHospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_hospital);

        //초기화
        currentHospital = MainData.currentHospital;

        //로드뷰만 띄운다.
        ImageView img_road_view = findViewById(R.id.img_road_view);
        img_road_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("daummaps://roadView?p=" + Double.toString(MainData.currentHospital.lat) + "," + Double.toString(MainData.currentHospital.lng));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(DAUMMAP_PACKAGE_NAME);
                // 만일 설치되어 있지 않다면...
                if (intent.resolveActivity(getPackageManager()) == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InfoHospitalActivity.this);

                    builder.setTitle("카카오맵 설치 알림");
                    builder.setMessage("카카오맵 설치 화면으로 가시겠습니까?");
                    builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DAUMMAP_GOOGLE_STORE));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    // "아니오" has an empty handler, so it only dismisses the dialog.
                    builder.setNegativeButton("아니오",
                            (dialog, which) -> {
                            });
                    builder.show();
                } else {
                    startActivity(intent);
                }
            }
        });

        //바로 길찾기로
        ImageView img_navi = findViewById(R.id.img_navi);
        img_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("daummaps://route?sp=" + Double.toString(MainData.currentLat) + "," + Double.toString(MainData.currentLng) +"&ep="+ Double.toString(MainData.currentHospital.lat) + "," + Double.toString(MainData.currentHospital.lng)+"&by=CAR");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(DAUMMAP_PACKAGE_NAME);
                // Same install fallback as the road-view button.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InfoHospitalActivity.this);

                    builder.setTitle("카카오맵 설치 알림");
                    builder.setMessage("카카오맵 설치 화면으로 가시겠습니까?");
                    builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DAUMMAP_GOOGLE_STORE));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("아니오",
                            (dialog, which) -> {
                            });
                    builder.show();
                } else {
                    startActivity(intent);
                }

            }
        });

        //전화걸기
        ImageView img_phone = findViewById(R.id.img_phone);
        img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dashes are stripped, so "02-123-4567" becomes "tel:021234567"; ACTION_DIAL opens
                // the dialer without placing the call. A null telno throws here.
                String uri = "tel:" + currentHospital.telno.replace("-", "");
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
            }
        });

        //홈페이지
        ImageView img_home = findViewById(R.id.img_home);
        // Only an exactly empty hospUrl greys the button out; a null or whitespace-only URL leaves
        // it looking active. setOnClickListener below makes the view clickable again, so the null or
        // empty check inside onClick is what actually ignores the tap.
        if("".equals(currentHospital.hospUrl)){
            img_home.setClickable(false);
            img_home.setBackgroundColor(Color.GRAY);
        }
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hospUrl = currentHospital.hospUrl;
                // 홈페이지가 없으면 아무것도 하지 않는다.
                if (hospUrl == null || "".equals(hospUrl)) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hospUrl));
                // An address that no app opens, such as one without a scheme, is passed over too.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        //정보 활성화
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText(currentHospital.yadmNm);

        TextView tv_clcd_name = findViewById(R.id.tv_clcd_name);
        tv_clcd_name.setText(currentHospital.clCdNm);

        TextView tv_tel = findViewById(R.id.tv_tel);
        tv_tel.setText(currentHospital.telno);

        TextView tv_doctor_count = findViewById(R.id.tv_doctor_count);
        // The counts go on one line in a fixed order; drTotCnt 5, gdrCnt 1, intnCnt 0, resdntCnt 0
        // and sdrCnt 4 show as "의사총수 : 5, 일반의 : 1, 인턴 : 0, 레지던트 : 0, 전문의 : 4". A StringBuffer is a
        // CharSequence, so setText takes it directly.
        tv_doctor_count.setText(new StringBuffer()
                .append("의사총수 : ").append(currentHospital.drTotCnt).append(", ")
                .append("일반의 : ").append(currentHospital.gdrCnt).append(", ")
                .append("인턴 : ").append(currentHospital.intnCnt).append(", ")
                .append("레지던트 : ").append(currentHospital.resdntCnt).append(", ")
                .append("전문의 : ").append(currentHospital.sdrCnt)
        );

        TextView tv_address = findViewById(R.id.tv_address);
        // addr is shown as given, with no fallback when it is empty.
        tv_address.setText(currentHospital.addr);

        TextView tv_distance = findViewById(R.id.tv_distance);
        // Starts at 0 so a distance that fails to parse shows as "0 M(미터)".
        double distance = 0;
        try{
            // Double.parseDouble throws NumberFormatException on text such as "abc" and
            // NullPointerException on null; the catch below absorbs both and the 0 stays.
            distance = Double.parseDouble(currentHospital.distance);
        }catch (Exception e){

        }
        // The int cast truncates toward zero, so "123.9" shows as "123 M(미터)" and "-0.5" shows as
        // "0 M(미터)".
        tv_distance.setText((int)distance + " M(미터)");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
