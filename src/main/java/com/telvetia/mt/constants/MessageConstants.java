/*
 * Declares three sets of constants: event names as strings, and request codes and result codes as
 * ints. All are static final fields set from literals, so each value is copied into its readers at
 * compile time, and no method or state exists here. The event strings equal their field names and
 * only tell events apart when matched as whole strings. The integer tables keep no single rule for
 * uniqueness: the request codes all differ from each other, the result codes give several values
 * two names, and both reuse numbers found in the other and in IntentKeys, so a number only has
 * meaning together with the code path that reads it.
 */
package com.telvetia.mt.constants;

/**
 * Works as a namespace only; values are read through paths such as
 * MessageConstants.EventNames.LETTER_READ.
 */
public class MessageConstants {

  public static class ReservedHolder {}

  /**
   * Every value here is spelled exactly as its field name. A name arriving at run time is
   * generally a different String object from these constants, so matching has to use equals, or a
   * switch on the string, which compares contents; == can be false for equal text.
   */
  public static class EventNames {
    public static final String LETTER_READ = "LETTER_READ";

    public static final String LETTER_WITHDRAW = "LETTER_WITHDRAW";

    public static final String LETTER_LEAVE = "LETTER_LEAVE";

    public static final String LETTER_DELETE = "LETTER_DELETE";

    public static final String LETTER_IMPORTANT = "LETTER_IMPORTANT";

    /**
     * The P2P_ names are distinct strings even where one extends another: P2P_MEETING_CLOSE and
     * P2P_MEETING_CLOSE_NOTI differ, so an exact match picks one, while a test such as
     * startsWith(P2P_MEETING_CLOSE) would accept both.
     */
    public static final String P2P_DOC_MEETING = "P2P_DOC_MEETING";

    public static final String P2P_MEETING_ENTER = "P2P_MEETING_ENTER";

    public static final String P2P_MEETING_LEAVE = "P2P_MEETING_LEAVE";

    public static final String P2P_MEETING_CLOSE = "P2P_MEETING_CLOSE";

    public static final String P2P_MEETING_START = "P2P_MEETING_START";

    public static final String P2P_MEETING_CLOSE_NOTI = "P2P_MEETING_CLOSE_NOTI";

    public static final String P2P_ROOM_CONFIG = "P2P_ROOM_CONFIG";

    public static final String VIDEO_CALL = "VIDEO_CALL";

    public static final String TALK_BOOKMARK_INSERT = "TALK_BOOKMARK_INSERT";

    public static final String TALK_BOOKMARK_DELETE = "TALK_BOOKMARK_DELETE";

    public static final String LETTER_POINT_NEW = "LETTER_POINT_NEW";

    /**
     * The six TALK_TODO_ names share a prefix that no other event name here starts with, so a
     * startsWith test on TALK_TODO_ selects exactly these six.
     */
    public static final String TALK_TODO_REG = "TALK_TODO_REG";

    public static final String TALK_TODO_SHARE = "TALK_TODO_SHARE";

    public static final String TALK_TODO_MOD = "TALK_TODO_MOD";

    public static final String TALK_TODO_DELETE = "TALK_TODO_DELETE";

    public static final String TALK_TODO_ALARM = "TALK_TODO_ALARM";

    public static final String TALK_TODO_BADGE = "TALK_TODO_BADGE";

    /**
     * TALK_PROJECT_ names are spread through the list, interleaved with P2P_ names; their order in
     * the source has no effect on any value.
     */
    public static final String TALK_PROJECT_REG = "TALK_PROJECT_REG";

    public static final String TALK_PROJECT_REG_TOPIC = "TALK_PROJECT_REG_TOPIC";

    public static final String TALK_PROJECT_REG_REPLY = "TALK_PROJECT_REG_REPLY";

    public static final String TALK_PROJECT_READ_REPLY = "TALK_PROJECT_READ_REPLY";

    public static final String CM_LOGOUT = "CM_LOGOUT";

    public static final String TALK_PROJECT_CHANGE_NAME = "TALK_PROJECT_CHANGE_NAME";

    public static final String P2P_INVITE = "P2P_INVITE";

    public static final String TALK_PROJECT_CHANGE_HOST = "TALK_PROJECT_CHANGE_HOST";

    public static final String P2P_LEAVE = "P2P_LEAVE";

    public static final String TALK_PROJECT_CHANGE_DATE = "TALK_PROJECT_CHANGE_DATE";

    public static final String P2P_NOTI = "P2P_NOTI";

    public static final String TALK_PROJECT_CLOSE = "TALK_PROJECT_CLOSE";

    public static final String P2P_NOTI_DEL = "P2P_NOTI_DEL";

    public static final String TALK_PROJECT_BADGE = "TALK_PROJECT_BADGE";

    public static final String P2P_CLOSE = "P2P_CLOSE";

    public static final String TALK_TOPIC_CHANGE_MANAGER = "TALK_TOPIC_CHANGE_MANAGER";

    /**
     * The extra spaces before the equals sign change nothing; the value is still P2P_ROOM_NAME,
     * distinct from P2P_MY_ROOM_NAME below.
     */
    public final static String P2P_ROOM_NAME   = "P2P_ROOM_NAME";

    public final static String P2P_MY_ROOM_NAME = "P2P_MY_ROOM_NAME";

    public static final String TALK_VOTE_REG = "TALK_VOTE_REG";

    public static final String TALK_VOTE_CLOSE = "TALK_VOTE_CLOSE";

    /**
     * P2P_DEL and P2P_DEL_MGR are separate strings, so an exact match on P2P_DEL does not accept
     * P2P_DEL_MGR.
     */
    public final static String P2P_DEL = "P2P_DEL";

    public static final String TALK_VOTE_BADGE = "TALK_VOTE_BADGE";

    public final static String P2P_DEL_MGR = "P2P_DEL_MGR";

    public final static String W2P_TALK_NOTI = "W2P_TALK_NOTI";

    public static final String TALK_N_SCHEDULE_REG = "TALK_N_SCHEDULE_REG";

    public static final String TALK_N_SCHEDULE_MOD = "TALK_N_SCHEDULE_MOD";

    public static final String TALK_N_SCHEDULE_ALARM = "TALK_N_SCHEDULE_ALARM";

    public static final String TALK_N_SCHEDULE_DELETE = "TALK_N_SCHEDULE_DELETE";

    public static final String TALK_SERVICE_INSPECTION = "TALK_SERVICE_INSPECTION";

    public static final String TALK_RESERVE_CNT = "TALK_RESERVE_CNT";

    public final static String P2P_TIMEOUT = "P2P_TIMEOUT";

    public final static String P2P_RESET = "P2P_RESET";

    public static final String W2P_DELTALKDATE = "W2P_DELTALKDATE";

    public static final String USER_POLICY_CHANGE = "USER_POLICY_CHANGE";

    public final static String P2P_FORCED = "P2P_FORCED";

    public static final String LETTER_NEW = "LETTER_NEW";

    public static final String LETTER_RELAY = "LETTER_RELAY";

    public final static String P2P_TALK_TEXT = "P2P_TALK_TEXT";

    public final static String P2P_TALK_TEXT_COMMENTS = "P2P_TALK_TEXT_COMMENTS";

    public final static String TALK_MESSAGE_EDIT = "TALK_MESSAGE_EDIT";

    public final static String P2P_TALK_AUDIO = "P2P_TALK_AUDIO";

    public final static String P2P_TALK_VIDEO = "P2P_TALK_VIDEO";

    public final static String P2P_TALK_IMAGE = "P2P_TALK_IMAGE";

    /**
     * P2P_TALK_IMAGE and P2P_TALK_IMAGE_BUNDLE are separate events, just as P2P_TALK_TEXT and
     * P2P_TALK_TEXT_COMMENTS above are.
     */
    public final static String P2P_TALK_IMAGE_BUNDLE = "P2P_TALK_IMAGE_BUNDLE";

    public final static String P2P_READ_OFFSET = "P2P_READ_OFFSET";

    public final static String P2P_TALK_DOC = "P2P_TALK_DOC";

    public final static String P2P_TALK_ETC = "P2P_TALK_ETC";

    public static final String TALK_REACTION_UPDATE = "TALK_REACTION_UPDATE";

    /**
     * A startsWith(P2P_READ) test would accept P2P_READ, P2P_READ_BUNDLE and P2P_READ_OFFSET
     * alike, so only exact equality tells the three apart.
     */
    public final static String P2P_READ = "P2P_READ";

    public final static String P2P_READ_BUNDLE = "P2P_READ_BUNDLE";
  }

  /**
   * All values in this class differ from one another, so each can be its own case label in one
   * switch. CODE_4102 and CODE_4112 to CODE_4115 equal ResultCodes fields, and CODE_4102 also
   * equals IntentKeys MessageCodes.CODE_4102, so a single switch mixing request and result codes
   * cannot list both.
   */
  public static class RequestCodes {

    /**
     * From here the declarations alternate between a code outside the 524288 block and the next
     * member of that block; the pairing is only source order, and nothing in the code ties
     * neighbours together.
     */
    public static final int CODE_65634 = 65634;

    public static final int CODE_524331 = 524331;

    public static final int CODE_65635 = 65635;

    public static final int CODE_524332 = 524332;

    public static final int CODE_65636 = 65636;

    public static final int CODE_524333 = 524333;

    public static final int CODE_65637 = 65637;

    public static final int CODE_524334 = 524334;

    public static final int CODE_65638 = 65638;

    public static final int CODE_524335 = 524335;

    public static final int CODE_65639 = 65639;

    public static final int CODE_524336 = 524336;

    public static final int CODE_65640 = 65640;

    public static final int CODE_524337 = 524337;

    public static final int CODE_65664 = 65664;

    public static final int CODE_524338 = 524338;

    public static final int CODE_65680 = 65680;

    public static final int CODE_524339 = 524339;

    public static final int CODE_4112 = 4112;

    public static final int CODE_524340 = 524340;

    public static final int CODE_4113 = 4113;

    public static final int CODE_524341 = 524341;

    public static final int CODE_4114 = 4114;

    public static final int CODE_4115 = 4115;

    /**
     * These four stand outside the other runs; the first three are 327680, 393216 and 458752, each
     * 65536 above the one before, and 629145 does not continue that step.
     */
    public static final int CODE_327680 = 327680;

    public static final int CODE_393216 = 393216;

    public static final int CODE_458752 = 458752;

    public static final int CODE_629145 = 629145;

    /**
     * The 524288 block runs up to 524341 with gaps: 524290, 524294, 524308 and 524315 to 524319
     * are not declared, so those numbers are not taken within this class.
     */
    public static final int CODE_524288 = 524288;

    public static final int CODE_524289 = 524289;

    public static final int CODE_524291 = 524291;

    public static final int CODE_524292 = 524292;

    public static final int CODE_524293 = 524293;

    public final static int CODE_524295 = 524295;

    public static final int CODE_524296 = 524296;

    public static final int CODE_524297 = 524297;

    public static final int CODE_524298 = 524298;

    /**
     * RequestModeCodes holds 0 and 1 while CODE_2 to CODE_5 sit in the outer class, so there is no
     * RequestCodes.CODE_0 or CODE_1; those are read as RequestCodes.RequestModeCodes.CODE_0 and
     * CODE_1.
     */
    public static class RequestModeCodes {

      public static final int CODE_0 = 0;

      public static final int CODE_1 = 1;
    }

    public final static int CODE_2 = 2;

    public final static int CODE_524299 = 524299;

    public final static int CODE_3 = 3;

    public final static int CODE_524300 = 524300;

    public static final int CODE_4 = 4;

    public final static int CODE_524301 = 524301;

    public final static int CODE_5 = 5;

    public final static int CODE_524302 = 524302;

    /**
     * The 1049872 series is not contiguous: it covers 1049872 to 1049881, then 1049888 and
     * 1049889, 1049893 to 1049897, and 1049904 to 1049906.
     */
    public static final int CODE_1049872 = 1049872;

    public final static int CODE_524303 = 524303;

    public final static int CODE_1049873 = 1049873;

    public final static int CODE_524304 = 524304;

    public final static int CODE_1049874 = 1049874;

    public final static int CODE_524305 = 524305;

    public final static int CODE_1049875 = 1049875;

    public final static int CODE_524306 = 524306;

    public static final int CODE_1049876 = 1049876;

    public final static int CODE_524307 = 524307;

    public static final int CODE_1049877 = 1049877;

    public final static int CODE_524309 = 524309;

    public static final int CODE_1049878 = 1049878;

    public final static int CODE_524310 = 524310;

    public final static int CODE_1049879 = 1049879;

    public final static int CODE_524311 = 524311;

    public static final int CODE_1049880 = 1049880;

    public final static int CODE_524312 = 524312;

    public static final int CODE_1049881 = 1049881;

    public final static int CODE_524313 = 524313;

    public final static int CODE_1049888 = 1049888;

    public final static int CODE_524314 = 524314;

    public static final int CODE_1049889 = 1049889;

    public final static int CODE_524320 = 524320;

    public final static int CODE_1049893 = 1049893;

    public final static int CODE_524321 = 524321;

    public static final int CODE_1049894 = 1049894;

    public final static int CODE_524322 = 524322;

    public static final int CODE_1049895 = 1049895;

    public final static int CODE_524323 = 524323;

    public static final int CODE_1049896 = 1049896;

    public final static int CODE_524324 = 524324;

    public static final int CODE_1049897 = 1049897;

    public final static int CODE_524325 = 524325;

    public static final int CODE_1049904 = 1049904;

    public final static int CODE_524326 = 524326;

    public static final int CODE_1049905 = 1049905;

    public final static int CODE_524327 = 524327;

    public static final int CODE_1049906 = 1049906;

    public final static int CODE_524328 = 524328;

    /**
     * Equals ResultCodes.CODE_4102_B and IntentKeys MessageCodes.CODE_4102, all 4102.
     */
    public static final int CODE_4102 = 4102;

    public final static int CODE_524329 = 524329;

    /**
     * 65633 sits just below the 65634 to 65640 run declared at the top of the class, which then
     * jumps to 65664 and 65680.
     */
    public final static int CODE_65633 = 65633;

    public final static int CODE_524330 = 524330;
  }

  /**
   * Unlike RequestCodes, several values here have two names: 16385 to 16391, 12432, 12445 and
   * 20495 each appear twice, the later copy ending in _ALT. Both copies are compile-time constants
   * with one value, so using both as case labels in one switch is a duplicate-label compile error,
   * and an == test against either matches the same code.
   */
  public static class ResultCodes {

    public static final int CODE_12308 = 12308;

    public static final int CODE_12423 = 12423;

    public final static int CODE_20496 = 20496;

    public static final int CODE_12309 = 12309;

    public static final int CODE_12424 = 12424;

    public static final int CODE_20494 = 20494;

    public final static int CODE_12310 = 12310;

    public final static int CODE_12425 = 12425;

    public final static int CODE_20495 = 20495;

    public final static int CODE_12311 = 12311;

    public final static int CODE_12432 = 12432;

    public final static int CODE_16390 = 16390;

    public final static int CODE_12312 = 12312;

    public final static int CODE_12433 = 12433;

    public final static int CODE_16391 = 16391;

    public final static int CODE_12320 = 12320;

    public final static int CODE_12434 = 12434;

    public final static int CODE_16385 = 16385;

    public final static int CODE_12321 = 12321;

    public final static int CODE_12435 = 12435;

    public final static int CODE_16386 = 16386;

    public final static int CODE_12322 = 12322;

    public final static int CODE_12436 = 12436;

    public final static int CODE_16387 = 16387;

    public final static int CODE_12323 = 12323;

    public final static int CODE_12437 = 12437;

    public final static int CODE_16388 = 16388;

    public final static int CODE_12324 = 12324;

    public final static int CODE_12438 = 12438;

    public final static int CODE_16389 = 16389;

    public final static int CODE_12325 = 12325;

    public final static int CODE_12439 = 12439;

    /**
     * Second name for 16390; CODE_16390 and CODE_16390_ALT are interchangeable in any comparison.
     */
    public final static int CODE_16390_ALT = 16390;

    public final static int CODE_12326 = 12326;

    public final static int CODE_12440 = 12440;

    public final static int CODE_16391_ALT = 16391;

    public final static int CODE_12327 = 12327;

    public final static int CODE_12441 = 12441;

    public final static int CODE_16392 = 16392;

    public final static int CODE_12328 = 12328;

    /**
     * Second name for 12432, equal to CODE_12432 declared earlier.
     */
    public final static int CODE_12432_ALT = 12432;

    public final static int CODE_16393 = 16393;

    public final static int CODE_12336 = 12336;

    public final static int CODE_12442 = 12442;

    public static final int CODE_16400 = 16400;

    public static final int CODE_12337 = 12337;

    public static final int CODE_12443 = 12443;

    public final static int CODE_16401 = 16401;

    public final static int CODE_12338 = 12338;

    public final static int CODE_12444 = 12444;

    public final static int CODE_16402 = 16402;

    /**
     * 16404 is declared before 16403; declaration order has no effect on values.
     */
    public static final int CODE_16404 = 16404;

    public final static int CODE_12339 = 12339;

    public final static int CODE_12445 = 12445;

    public final static int CODE_16403 = 16403;

    public static final int CODE_12340 = 12340;

    /**
     * Second name for 12445, the value CODE_12445 just above also holds.
     */
    public final static int CODE_12445_ALT = 12445;

    public final static int CODE_12341 = 12341;

    public final static int CODE_12446 = 12446;

    public final static int CODE_16405 = 16405;

    public final static int CODE_12342 = 12342;

    public final static int CODE_12447 = 12447;

    public final static int CODE_16406 = 16406;

    public final static int CODE_12344 = 12344;

    public static final int CODE_12448 = 12448;

    public final static int CODE_16409 = 16409;

    public final static int CODE_12352 = 12352;

    public static final int CODE_12449 = 12449;

    public final static int CODE_16641 = 16641;

    public final static int CODE_12368 = 12368;

    public final static int CODE_12450 = 12450;

    public final static int CODE_16643 = 16643;

    public final static int CODE_12369 = 12369;

    public final static int CODE_12451 = 12451;

    public final static int CODE_16644 = 16644;

    public final static int CODE_12384 = 12384;

    public final static int CODE_12452 = 12452;

    public final static int CODE_16645 = 16645;

    /**
     * 4097 to 4101 here equal the same-named numbers in IntentKeys MessageCodes and
     * MessageNotifyCodes, and 4112 to 4115 further down equal RequestCodes values.
     */
    public final static int CODE_4097 = 4097;

    public final static int CODE_12385 = 12385;

    public final static int CODE_12453 = 12453;

    public final static int CODE_16657 = 16657;

    public final static int CODE_4098 = 4098;

    public final static int CODE_12386 = 12386;

    public final static int CODE_12454 = 12454;

    public final static int CODE_16658 = 16658;

    public final static int CODE_4099 = 4099;

    public final static int CODE_12387 = 12387;

    public final static int CODE_12455 = 12455;

    public static final int CODE_16659 = 16659;

    public final static int CODE_4100 = 4100;

    public final static int CODE_12388 = 12388;

    public final static int CODE_12456 = 12456;

    public static final int CODE_16660 = 16660;

    public final static int CODE_4101 = 4101;

    public final static int CODE_12389 = 12389;

    public final static int CODE_12470 = 12470;

    public static final int CODE_16661 = 16661;

    /**
     * Despite the suffix, no other field in this class holds 4102; the value does equal
     * RequestCodes.CODE_4102.
     */
    public final static int CODE_4102_B = 4102;

    public final static int CODE_12390 = 12390;

    public final static int CODE_12471 = 12471;

    public final static int CODE_16662 = 16662;

    public static final int CODE_4112 = 4112;

    public final static int CODE_12391 = 12391;

    public static final int CODE_12472 = 12472;

    public final static int CODE_16663 = 16663;

    public final static int CODE_4113 = 4113;

    public final static int CODE_12392 = 12392;

    public static final int CODE_12473 = 12473;

    public final static int CODE_16664 = 16664;

    public static final int CODE_4114 = 4114;

    public final static int CODE_12393 = 12393;

    /**
     * 16384 opens the 16384 to 16393 run, and its members 16385 to 16389 below are _ALT copies of
     * fields declared earlier.
     */
    public static final int CODE_16384 = 16384;

    public final static int CODE_16897 = 16897;

    public final static int CODE_4115 = 4115;

    public final static int CODE_12400 = 12400;

    public static final int CODE_16385_ALT = 16385;

    public final static int CODE_16898 = 16898;

    public final static int CODE_4116 = 4116;

    public final static int CODE_12401 = 12401;

    public static final int CODE_16386_ALT = 16386;

    public final static int CODE_16899 = 16899;

    public final static int CODE_4117 = 4117;

    public static final int CODE_12402 = 12402;

    public final static int CODE_16387_ALT = 16387;

    public final static int CODE_16900 = 16900;

    public final static int CODE_4118 = 4118;

    public final static int CODE_12403 = 12403;

    public static final int CODE_16388_ALT = 16388;

    public final static int CODE_17153 = 17153;

    /**
     * Equals IntentKeys CropCodes.CODE_12289; the 12289 to 12297 run continues with 12304.
     */
    public final static int CODE_12289 = 12289;

    public final static int CODE_12404 = 12404;

    public static final int CODE_16389_ALT = 16389;

    public final static int CODE_17154 = 17154;

    public final static int CODE_12290 = 12290;

    public final static int CODE_12405 = 12405;

    /**
     * The 204xx codes are 20481, 20483, 20484 and 20486 to 20496; 20482 and 20485 are not declared
     * here.
     */
    public final static int CODE_20481 = 20481;

    public final static int CODE_17155 = 17155;

    public final static int CODE_12291 = 12291;

    public final static int CODE_12406 = 12406;

    public final static int CODE_20483 = 20483;

    public final static int CODE_17156 = 17156;

    public final static int CODE_12292 = 12292;

    public final static int CODE_12407 = 12407;

    public final static int CODE_20484 = 20484;

    public final static int CODE_17157 = 17157;

    public final static int CODE_12293 = 12293;

    public final static int CODE_12408 = 12408;

    public final static int CODE_20486 = 20486;

    public final static int CODE_17158 = 17158;

    public final static int CODE_12294 = 12294;

    public final static int CODE_12409 = 12409;

    public final static int CODE_20487 = 20487;

    public final static int CODE_17159 = 17159;

    public final static int CODE_12295 = 12295;

    public final static int CODE_12416 = 12416;

    public final static int CODE_20488 = 20488;

    public final static int CODE_17160 = 17160;

    public final static int CODE_12296 = 12296;

    public final static int CODE_12417 = 12417;

    public final static int CODE_20489 = 20489;

    public final static int CODE_17161 = 17161;

    public final static int CODE_12297 = 12297;

    public final static int CODE_12418 = 12418;

    public final static int CODE_20490 = 20490;

    /**
     * The 17153 to 17161 run ends with 17168, skipping 17162 to 17167.
     */
    public final static int CODE_17168 = 17168;

    public final static int CODE_12304 = 12304;

    public final static int CODE_12419 = 12419;

    public final static int CODE_20491 = 20491;

    public final static int CODE_12305 = 12305;

    public final static int CODE_12420 = 12420;

    public final static int CODE_20492 = 20492;

    public final static int CODE_12306 = 12306;

    public final static int CODE_12421 = 12421;

    public final static int CODE_20493 = 20493;

    public final static int CODE_12307 = 12307;

    public final static int CODE_12422 = 12422;

    /**
     * Second name for 20495, equal to CODE_20495 declared near the top of the class.
     */
    public final static int CODE_20495_ALT = 20495;
  }
}
