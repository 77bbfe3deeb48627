package com.dranerel.maskstore;

import com.dranerel.maskstore.vo.AnimalHospitalVo;
import com.dranerel.maskstore.vo.HospitalVo;
import com.dranerel.maskstore.vo.MaskStoreVo;

import java.util.ArrayList;

/**
 * Process-wide static state shared by all screens. Each constructor call replaces all four lists
 * with empty ones, discarding loaded data, but leaves the coordinates and the current* selections
 * untouched.
 */
public class MainData {

    public static double currentLat; //사용자의 현재 위도
    public static double currentLng; //사용자의 현재 경도

    public static ArrayList<MaskStoreVo> mPublicMaskStoreInfo; //전체 마스크 판매정보
    public static MaskStoreVo currentMaskStore; //하단UI팝업으로 클릭한 정보

    public static ArrayList<HospitalVo> mPublicHospitalInfo; //전체 병원 정보
    public static HospitalVo currentHospital; //하단UI팝업으로 클릭한 정보

    public static ArrayList<AnimalHospitalVo> mAnimalHospitalList; //검색된 지역의 동물병원
    public static ArrayList<AnimalHospitalVo> mPublicAnimalHospitalInfo; //전체 동물병원 정보
    public static AnimalHospitalVo currentAnimalHospital; //하단UI팝업으로 클릭한 정보

    public MainData(){

        //목록을 생성한다.
        mPublicMaskStoreInfo = new ArrayList<MaskStoreVo>();
        mPublicHospitalInfo = new ArrayList<HospitalVo>();
        mAnimalHospitalList = new ArrayList<AnimalHospitalVo>();
        mPublicAnimalHospitalInfo = new ArrayList<AnimalHospitalVo>();

    }
}
