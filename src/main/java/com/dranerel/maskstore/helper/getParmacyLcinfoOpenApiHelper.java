package com.dranerel.maskstore.helper;

import android.util.Xml;

import com.dranerel.maskstore.vo.MaskStoreVo;
import com.dranerel.maskstore.vo.ParmacyLocInfoVo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 약국 위치정보 조회 (공공데이터 약국 정보 조회 서비스): the pharmacies nearest a point, nearest first.
 */
public class getParmacyLcinfoOpenApiHelper {

    // 서비스 주소와 인증키: a run may point them elsewhere
    public static String SERVICE_URL = "http://apis.data.go.kr/B552657/ErmctInsttInfoInqireService/getParmacyLcinfoInqire";
    public static String SERVICE_KEY = "";

    static final int NUM_OF_ROWS = 100;

    /**
     * meter is not a parameter of this service: it answers the nearest NUM_OF_ROWS pharmacies.
     * A failed call throws.
     */
    public static List<MaskStoreVo> getInfoList(String lat, String lon, String meter) throws Exception {
        String address = SERVICE_URL + "?serviceKey=" + SERVICE_KEY + "&WGS84_LAT=" + lat + "&WGS84_LON=" + lon
                + "&pageNo=1&numOfRows=" + NUM_OF_ROWS;

        List<MaskStoreVo> list = new ArrayList<MaskStoreVo>();
        for (ParmacyLocInfoVo item : readItems(address, ParmacyLocInfoVo.class)) {
            MaskStoreVo vo = new MaskStoreVo();
            vo.cnt = item.cnt;
            vo.rnum = item.rnum;
            vo.dutyName = item.dutyName;
            vo.dutyTel1 = item.dutyTel1;
            vo.dutyFax = item.dutyFax;
            vo.dutyDiv = item.dutyDiv;
            vo.dutyDivName = item.dutyDivName;
            vo.dutyAddr = item.dutyAddr;
            vo.startTime = item.startTime;
            vo.endTime = item.endTime;
            vo.hpid = item.hpid;
            vo.distance = item.distance;
            vo.lat = Double.parseDouble(item.latitude);
            vo.lng = Double.parseDouble(item.longitude);
            list.add(vo);
        }
        return list;
    }

    /**
     * Reads each XML item of the answer into a new object of the given type: every child element
     * goes into the public String field of its name ("" when the element is empty); others are
     * passed over.
     */
    static <T> List<T> readItems(String address, Class<T> type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");

            List<T> list = new ArrayList<T>();
            T item = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("item".equals(tag)) {
                        item = type.newInstance();
                    } else if (item != null) {
                        setField(item, tag, "");
                    }
                } else if (event == XmlPullParser.TEXT && item != null && tag != null) {
                    setField(item, tag, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if ("item".equals(parser.getName())) {
                        list.add(item);
                        item = null;
                    }
                    tag = null;
                }
            }
            return list;
        } finally {
            connection.disconnect();
        }
    }

    private static void setField(Object item, String name, String value) throws IllegalAccessException {
        try {
            item.getClass().getField(name).set(item, value);
        } catch (NoSuchFieldException e) {
            // 사용하지 않는 항목
        }
    }
}
