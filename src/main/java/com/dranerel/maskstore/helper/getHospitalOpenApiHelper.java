package com.dranerel.maskstore.helper;

import com.dranerel.maskstore.vo.HospitalVo;

import java.util.List;

/**
 * 병원 기본목록 조회 (공공데이터 병원정보서비스): the hospitals within a radius of a point.
 */
public class getHospitalOpenApiHelper {

    // 서비스 주소와 인증키: a run may point them elsewhere
    public static String SERVICE_URL = "http://apis.data.go.kr/B551182/hospInfoServicev2/getHospBasisList";
    public static String SERVICE_KEY = "";

    static final int NUM_OF_ROWS = 100;

    /**
     * meter is the search radius. XPos is the longitude, YPos the latitude. A failed call throws.
     */
    public static List<HospitalVo> getInfoList(String lat, String lon, String meter) throws Exception {
        String address = SERVICE_URL + "?serviceKey=" + SERVICE_KEY + "&xPos=" + lon + "&yPos=" + lat + "&radius=" + meter
                + "&pageNo=1&numOfRows=" + NUM_OF_ROWS;

        List<HospitalVo> list = getParmacyLcinfoOpenApiHelper.readItems(address, HospitalVo.class);
        for (HospitalVo vo : list) {
            vo.lat = Double.parseDouble(vo.YPos);
            vo.lng = Double.parseDouble(vo.XPos);
        }
        return list;
    }
}
