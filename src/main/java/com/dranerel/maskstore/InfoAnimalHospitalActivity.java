/*
 * Shows the details of the animal hospital held in MainData.currentAnimalHospital and turns three
 * image buttons into actions: a road view and a car route, both sent to the map app named by
 * DAUMMAP_PACKAGE_NAME, and a dialer filled in with the hospital's number.
 * MainData.currentAnimalHospital must be set before this activity starts, because onCreate reads
 * its fields at once and a null would throw. The map handlers read MainData again on each tap,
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
import com.dranerel.maskstore.vo.AnimalHospitalVo;

public class InfoAnimalHospitalActivity extends AppCompatActivity {

	public static final String DAUMMAP_PACKAGE_NAME = "net.daum.android.map";
	public static final String GOOGLEMAP_PACKAGE_NAME = "com.google.android.apps.maps";
	/**
	 * Store page offered when the map app cannot handle the intent; the package name becomes the
	 * id query value.
	 */
	public static final String DAUMMAP_GOOGLE_STORE = "https://play.google.com/store/apps/details?id=" + DAUMMAP_PACKAGE_NAME;

	public AnimalHospitalVo currentAnimalHospital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_animal_hospital);

		//초기화
		currentAnimalHospital = MainData.currentAnimalHospital;
		ADHelper.settingAdmob(this);

		//로드뷰만 띄운다.
		ImageView img_road_view = findViewById(R.id.img_road_view);
		img_road_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Uri uri = Uri.parse("daummaps://roadView?p=" + Double.toString(MainData.currentAnimalHospital.lat) + "," + Double.toString(MainData.currentAnimalHospital.lng));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage(DAUMMAP_PACKAGE_NAME);
				// 만일 설치되어 있지 않다면...
				if (intent.resolveActivity(getPackageManager()) == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(InfoAnimalHospitalActivity.this);

					builder.setTitle("카카오맵 설치 알림");
					builder.setMessage("카카오맵 설치 화면으로 가시겠습니까?");
					builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DAUMMAP_GOOGLE_STORE));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					// The empty handler means "아니오" only closes the dialog.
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

				Uri uri = Uri.parse("daummaps://route?sp=" + Double.toString(MainData.currentLat) + "," + Double.toString(MainData.currentLng) +"&ep="+ Double.toString(MainData.currentAnimalHospital.lat) + "," + Double.toString(MainData.currentAnimalHospital.lng)+"&by=CAR");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage(DAUMMAP_PACKAGE_NAME);
				// Same install fallback as the road-view button.
				if (intent.resolveActivity(getPackageManager()) == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(InfoAnimalHospitalActivity.this);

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
				// Hyphens are removed, so "02-123-4567" becomes "tel:021234567"; ACTION_DIAL only
				// fills in the dialer and leaves the call to the user. A null tel throws here.
				String uri = "tel:" + currentAnimalHospital.tel.replace("-", "");
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
			}
		});

		//정보 활성화
		TextView tv_name = findViewById(R.id.tv_name);
		tv_name.setText(currentAnimalHospital.name);

		TextView tv_tel = findViewById(R.id.tv_tel);
		tv_tel.setText(currentAnimalHospital.tel);

		TextView tv_address = findViewById(R.id.tv_address);
		// An addrDoro that is empty or only whitespace falls back to addrJibun; a null addrDoro
		// throws at trim().
		if(!"".equals(currentAnimalHospital.addrDoro.trim())){
			tv_address.setText(currentAnimalHospital.addrDoro);
		}else{
			tv_address.setText(currentAnimalHospital.addrJibun);
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

}
