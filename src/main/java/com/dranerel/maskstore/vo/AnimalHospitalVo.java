/*
 * Holds one animal hospital record: text fields start empty rather than null, and the coordinates
 * start at zero.
 */
package com.dranerel.maskstore.vo;

public class AnimalHospitalVo {
  // 인허가번호
  public String number = "";
  // 업태구분명
  public String type = "";
  // 인허가일자
  public String permissionDate = "";
  // 전화번호
  public String tel = "";
  // 소재지지번주소
  public String addrJibun = "";
  // 도로명주소
  public String addrDoro = "";
  // 사업장명
  public String name = "";


  /**
   * A zero here cannot be told apart from a location that was never set.
   */
  public double lat = 0, lng = 0;
}
