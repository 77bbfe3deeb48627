/*
 * Shows the mask store held in MainData.currentMaskStore, with opening hours, phone, fax, address
 * and distance, and wires image buttons for a road view, a car route and the dialer. The two map
 * buttons send daummaps URIs to the package in DAUMMAP_PACKAGE_NAME. When nothing resolves them,
 * they ask whether to open that app's store page. MainData.currentMaskStore must be set before
 * launch because onCreate reads it right away; the map handlers read MainData again on each tap,
 * while the dialer and the labels use the copy taken in onCreate.
 */
package com.dranerel.maskstore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranerel.maskstore.helper.ADHelper;
import com.dranerel.maskstore.vo.MaskStoreVo;

public class InfoStoreActivity extends AppCompatActivity {

    public static final String DAUMMAP_PACKAGE_NAME = "net.daum.android.map";
    public static final String GOOGLEMAP_PACKAGE_NAME = "com.google.android.apps.maps";
    /**
     * Store page opened from the install prompt; the map package is its id query value.
     */
    public static final String DAUMMAP_GOOGLE_STORE = "https://play.google.com/store/apps/details?id=" + DAUMMAP_PACKAGE_NAME;

    /**
     * Copy of MainData.currentMaskStore taken in onCreate and used by the dial handler and every
     * label.
     */
    public MaskStoreVo currentMaskStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_store);

        //초기화
        currentMaskStore = MainData.currentMaskStore;
        ADHelper.settingAdmob(this);

        //로드뷰만 띄운다.
        ImageView img_road_view = findViewById(R.id.img_road_view);
        img_road_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("daummaps://roadView?p=" + Double.toString(MainData.currentMaskStore.lat) + "," + Double.toString(MainData.currentMaskStore.lng));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(DAUMMAP_PACKAGE_NAME);
                // 만일 설치되어 있지 않다면...
                if (intent.resolveActivity(getPackageManager()) == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InfoStoreActivity.this);

                    builder.setTitle("카카오맵 설치 알림");
                    builder.setMessage("카카오맵 설치 화면으로 가시겠습니까?");
                    builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DAUMMAP_GOOGLE_STORE));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    // The empty handler makes "아니오" a plain dismiss.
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

                Uri uri = Uri.parse("daummaps://route?sp=" + Double.toString(MainData.currentLat) + "," + Double.toString(MainData.currentLng) +"&ep="+ Double.toString(MainData.currentMaskStore.lat) + "," + Double.toString(MainData.currentMaskStore.lng)+"&by=CAR");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(DAUMMAP_PACKAGE_NAME);
                // Same install fallback as the road-view button.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InfoStoreActivity.this);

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
                // Dashes are removed, so "031-123-4567" becomes "tel:0311234567"; ACTION_DIAL only
                // opens the dialer. A null dutyTel1 throws here.
                String uri = "tel:" + currentMaskStore.dutyTel1.replace("-", "");
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
            }
        });

        //정보 활성화
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText(currentMaskStore.dutyName);

        String startTime = currentMaskStore.startTime;
        // Only a four-character value is split into hours and minutes, so "0900" becomes "09:00";
        // "900" or "09:00" is shown unchanged, and a null startTime throws at length().
        if(currentMaskStore.startTime.length() == 4){
            startTime = startTime.substring(0,2) + ":" + startTime.substring(2);
        }

        String endTime = currentMaskStore.endTime;
        // Closing time follows the same rule, so "1830" shows as "18:30".
        if(currentMaskStore.endTime.length() == 4){
            endTime = endTime.substring(0,2) + ":" + endTime.substring(2);
        }

        TextView tv_open_close = findViewById(R.id.tv_open_close);
        // With the two examples above, the label reads "09:00 ~ 18:30".
        tv_open_close.setText(startTime + " ~ " + endTime);

        TextView tv_tel = findViewById(R.id.tv_tel);
        tv_tel.setText(currentMaskStore.dutyTel1);

        TextView tv_fax = findViewById(R.id.tv_fax);
        // The fax number is shown as given, with no reformatting.
        tv_fax.setText(currentMaskStore.dutyFax);

        TextView tv_address = findViewById(R.id.tv_address);
        tv_address.setText(currentMaskStore.dutyAddr);

        TextView tv_distance = findViewById(R.id.tv_distance);
        // distance gets a " km" suffix with no conversion or rounding, so 1.2 shows as "1.2 km".
        tv_distance.setText(currentMaskStore.distance + " km");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
