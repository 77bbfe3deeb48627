package com.dranerel.maskstore.vo;

/**
 * Every text field starts null until assigned, unlike AnimalHospitalVo's empty defaults; counts
 * and dates are kept as strings.
 */
public class HospitalVo {
  // 기관명
  public String yadmNm;

  // 주소
  public String addr;

  // 우편번호
  public String postNo;

  // 전화번호
  public String telno;

  // 종별코드
  public String clCd;

  // 종별코드명
  public String clCdNm;

  // 시도코드
  public String sidoCd;

  // 시도코드명
  public String sidoCdNm;

  // 시군구코드
  public String sgguCd;

  // 시군구코드명
  public String sgguCdNm;

  // 읍면동명
  public String emdongNm;

  // 의료진 총 수
  public String drTotCnt;

  // 일반의 수
  public String gdrCnt;

  // 인턴 수
  public String intnCnt;

  // 레지던트 수
  public String resdntCnt;

  // 전문의 수
  public String sdrCnt;

  // 홈페이지
  public String hospUrl;

  // 개설일자
  public String estbDd;

  // 좌표(X)
  public String XPos;

  // 좌표(Y)
  public String YPos;

  // 거리
  public String distance;


  /**
   * Unset position reads 0,0.
   */
  public double lat = 0, lng = 0;
}
