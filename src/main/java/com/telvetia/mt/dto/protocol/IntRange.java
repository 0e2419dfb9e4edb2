package com.telvetia.mt.dto.protocol;

/**
 * 두 정수 값을 담는 DTO.
 */
public class IntRange {
  
  /** 시작 값 */
  public int start;
  
  /** 종료 값 */
  public int end;
  
  /**
   * Both values start at 0, and nothing here checks that start <= end.
   */
  public IntRange() {
    start = 0;
    end = 0;
  }
}
