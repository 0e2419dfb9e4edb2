package com.telvetia.mt.dto.protocol;

/**
 * 숫자 코드, 보조 값, 텍스트를 함께 담는 DTO.
 */
public class ProtocolCode {
    /** 코드 값. */
    public int code;
    /** 보조 타입/상태 값. */
    public short type;
    /** 텍스트. */
    public String text;

    /**
     * 기본값을 초기화한다.
     */
    public ProtocolCode() {
        this.code = 0;
        this.type = 0;
        // Starts empty rather than null, so callers can read it without a null check.
        this.text = "";
    }
}
