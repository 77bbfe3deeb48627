package com.dranerel.maskstore.vo;

/**
 * Latitude and longitude are kept as text and stay null until assigned.
 */
public class ParmacyLocInfoVo {
  // 공적마스크 재고
  public String cnt;

  // 순번
  public String rnum;

  // 약국명
  public String dutyName;

  // 약국 전화번호
  public String dutyTel1;

  // 약국 팩스번호
  public String dutyFax;

  // 행정코드
  public String dutyDiv;

  // 행정코드명 (의료기관종별명)
  public String dutyDivName;

  // 주소
  public String dutyAddr;

  // 위도
  public String latitude;

  // 약국 영업 종료시간
  public String endTime;

  // 약국 영업 시작시간
  public String startTime;

  // 경도
  public String longitude;

  // 기관ID
  public String hpid;

  // 거리
  public String distance;

  /**
   * Numeric pair defaults to 0,0.
   */
  public double x = 0, y = 0;
}
