/*
 * Holds groups of string, int and short constants in nested static classes, plus one static helper
 * that inserts hyphens into 10- or 11-character phone numbers. The nested classes carry no
 * behavior; callers reach values through qualified names such as PhoneFormat.ErrorCodes.CODE_402.
 * Every constant is static final with a literal initializer, so the compiler copies its value into
 * calling classes, and a changed value reaches a caller only when that caller is recompiled. The
 * only logic is formatPhoneNumber, which strips hyphens, picks a split pattern by length and
 * rejoins the three parts.
 */
package app.util;

import android.content.Context;

import org.apache.commons.lang.StringUtils;

public class PhoneFormat {

	/**
	 * Compile-time constant false, so the compiler drops any code guarded by if (DEBUG); changing
	 * it affects only classes recompiled against the new value.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Int codes compared with ==; the values 1 and 2 also occur in ErrorCodes and StatusCodes, so
	 * only the qualifying class name tells them apart in source.
	 */
	public static class ModeCodes {
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;

	}

	/**
	 * String codes: compare them with equals rather than ==, because a string built or read at
	 * runtime is a separate object even when its text matches.
	 */
	public static class CategoryCodes {
		public static final String CODE_10 = "10";
		public static final String CODE_20 = "20";
		public static final String CODE_30 = "30";
	}

	/**
	 * Also two-digit strings; none equals a CategoryCodes or MenuCodes value, so one equals check
	 * is enough to tell which group a value belongs to.
	 */
	public static class SubCategoryCodes {
		public static final String CODE_11 = "11";
		public static final String CODE_12 = "12";
		public static final String CODE_13 = "13";
		public static final String CODE_14 = "14";
	}

	/**
	 * Zero-padded two-digit strings: "01".equals("1") is false, and parsing to int and back turns
	 * "01" into "1", so keep these as strings end to end.
	 */
	public static class MenuCodes {
		public static final String CODE_01 = "01";
		public static final String CODE_02 = "02";
		public static final String CODE_03 = "03";
		public static final String CODE_04 = "04";
		public static final String CODE_05 = "05";
		public static final String CODE_06 = "06";
		public static final String CODE_07 = "07";
	}

	/**
	 * Each value is a prefix, a colon and a two-digit number, e.g. "broadcasting:07".split(":")
	 * gives ["broadcasting", "07"]. Fields are not declared in numeric order, and both prefixes
	 * use the numbers 01 to 07, so the number alone does not identify a type.
	 */
	public static class MessageTypes {
		public static final String SYNCHRONIZATION_04 = "synchronization:04";
		public static final String SYNCHRONIZATION_05 = "synchronization:05";
		public static final String SYNCHRONIZATION_06 = "synchronization:06";
		public static final String SYNCHRONIZATION_07 = "synchronization:07";
		public static final String BROADCASTING_01 = "broadcasting:01";
		public static final String BROADCASTING_02 = "broadcasting:02";
		public static final String BROADCASTING_03 = "broadcasting:03";
		public static final String BROADCASTING_04 = "broadcasting:04";
		public static final String BROADCASTING_05 = "broadcasting:05";
		public static final String BROADCASTING_06 = "broadcasting:06";
		public static final String BROADCASTING_07 = "broadcasting:07";
		public static final String BROADCASTING_08 = "broadcasting:08";
		public static final String BROADCASTING_09 = "broadcasting:09";
		public static final String BROADCASTING_10 = "broadcasting:10";
		public static final String BROADCASTING_11 = "broadcasting:11";
		public static final String BROADCASTING_12 = "broadcasting:12";
		public static final String BROADCASTING_13 = "broadcasting:13";
		public static final String BROADCASTING_14 = "broadcasting:14";
		public static final String BROADCASTING_15 = "broadcasting:15";
		public static final String BROADCASTING_16 = "broadcasting:16";
		public static final String BROADCASTING_17 = "broadcasting:17";
		public static final String BROADCASTING_18 = "broadcasting:18";
		public static final String BROADCASTING_19 = "broadcasting:19";
		public static final String BROADCASTING_20 = "broadcasting:20";
		public static final String BROADCASTING_21 = "broadcasting:21";
		public static final String BROADCASTING_22 = "broadcasting:22";
		public static final String BROADCASTING_23 = "broadcasting:23";
		public static final String SYNCHRONIZATION_01 = "synchronization:01";
		public static final String SYNCHRONIZATION_02 = "synchronization:02";
		public static final String SYNCHRONIZATION_03 = "synchronization:03";
	}

	/**
	 * Int constants whose names repeat their values; declaration order mixes small and large
	 * values, so nothing may rely on order. Several values exceed the short limit of 32767, and
	 * the largest, 100000076, still fits under the int limit of 2147483647, so these must stay
	 * int.
	 */
	public static class ErrorCodes {
		public static final int CODE_402 = 402;
		public static final int CODE_9000 = 9000;
		public static final int CODE_403 = 403;
		public static final int CODE_10600001 = 10600001;
		public static final int CODE_1000 = 1000;
		public static final int CODE_10600002 = 10600002;
		public static final int CODE_1001 = 1001;
		public static final int CODE_10600004 = 10600004;
		public static final int CODE_1002 = 1002;
		public static final int CODE_10600005 = 10600005;
		public static final int CODE_2000 = 2000;
		public static final int CODE_10600006 = 10600006;
		public static final int CODE_3000 = 3000;
		public static final int CODE_10600007 = 10600007;
		public static final int CODE_3001 = 3001;
		public static final int CODE_3100 = 3100;
		public static final int CODE_4001 = 4001;
		public static final int CODE_4100 = 4100;
		public static final int CODE_4200 = 4200;
		public static final int CODE_4300 = 4300;
		public static final int CODE_4310 = 4310;
		public static final int CODE_4320 = 4320;
		public static final int CODE_4400 = 4400;
		public static final int CODE_4420 = 4420;
		public static final int CODE_4430 = 4430;
		public static final int CODE_4500 = 4500;
		public static final int CODE_4510 = 4510;
		public static final int CODE_4600 = 4600;
		public static final int CODE_4700 = 4700;
		public static final int CODE_4800 = 4800;
		public static final int CODE_4801 = 4801;
		public static final int CODE_4802 = 4802;
		public static final int CODE_4803 = 4803;
		public static final int CODE_1 = 1;
		public static final int CODE_4900 = 4900;
		public static final int CODE_2 = 2;
		public static final int CODE_4910 = 4910;
		public static final int CODE_3 = 3;
		public static final int CODE_5000 = 5000;
		public static final int CODE_4 = 4;
		public static final int CODE_5001 = 5001;
		public static final int CODE_5 = 5;
		public static final int CODE_5002 = 5002;
		public static final int CODE_6 = 6;
		public static final int CODE_6000 = 6000;
		public static final int CODE_7 = 7;
		public static final int CODE_100000049 = 100000049;
		public static final int CODE_8 = 8;
		public static final int CODE_100000063 = 100000063;
		public static final int CODE_9 = 9;
		public static final int CODE_100000064 = 100000064;
		public static final int CODE_10 = 10;
		public static final int CODE_100000076 = 100000076;
		public static final int CODE_11 = 11;
		public static final int CODE_8000 = 8000;
		public static final int CODE_31 = 31;
		public static final int CODE_8250 = 8250;
		public static final int CODE_32 = 32;
		public static final int CODE_8251 = 8251;
		public static final int CODE_41 = 41;
		public static final int CODE_8252 = 8252;
		public static final int CODE_42 = 42;
		public static final int CODE_8253 = 8253;
		public static final int CODE_43 = 43;
		public static final int CODE_8254 = 8254;
		public static final int CODE_100 = 100;
		public static final int CODE_8255 = 8255;
		public static final int CODE_110 = 110;
		public static final int CODE_8100 = 8100;
		public static final int CODE_120 = 120;
		public static final int CODE_8200 = 8200;
		public static final int CODE_130 = 130;
		public static final int CODE_8300 = 8300;
		public static final int CODE_140 = 140;
		public static final int CODE_8501 = 8501;
		public static final int CODE_202 = 202;
		public static final int CODE_8502 = 8502;
		public static final int CODE_300 = 300;
		public static final int CODE_8511 = 8511;
		public static final int CODE_301 = 301;
		public static final int CODE_8512 = 8512;
		public static final int CODE_400 = 400;
		public static final int CODE_8513 = 8513;
		public static final int CODE_401 = 401;
		public static final int CODE_8521 = 8521;
	}

	/**
	 * Grouping class only; its two nested classes hold the constants.
	 */
	public static class ApiCodes {
		/**
		 * Nine-character string ids, each equal to its field name without the ID_ prefix; compare
		 * them with equals.
		 */
		public static class MeetingMessageIds {
			public static final String ID_M00000032 = "M00000032";
			public static final String ID_M00000034 = "M00000034";
			public static final String ID_M00000035 = "M00000035";
			public static final String ID_M00000036 = "M00000036";
			public static final String ID_M00000037 = "M00000037";
			public static final String ID_M00000038 = "M00000038";
			public static final String ID_M00000039 = "M00000039";
			public static final String ID_M00000040 = "M00000040";
			public static final String ID_M00000041 = "M00000041";
			public static final String ID_M00000042 = "M00000042";
			public static final String ID_M00000043 = "M00000043";
			public static final String ID_M00000044 = "M00000044";
			public static final String ID_M00000045 = "M00000045";
			public static final String ID_M00000046 = "M00000046";
			public static final String ID_M00000047 = "M00000047";
			public static final String ID_M00000048 = "M00000048";
			public static final String ID_M00000049 = "M00000049";
			public static final String ID_M00000051 = "M00000051";
			public static final String ID_M00000052 = "M00000052";
			public static final String ID_M00000053 = "M00000053";
			public static final String ID_M00000063 = "M00000063";
			public static final String ID_M00000064 = "M00000064";
			public static final String ID_M00000076 = "M00000076";
			public static final String ID_S00000001 = "S00000001";
			public static final String ID_T00000002 = "T00000002";
			public static final String ID_TMC000001 = "TMC000001";
			public static final String ID_M00000001 = "M00000001";
			public static final String ID_M00000002 = "M00000002";
			public static final String ID_M00000003 = "M00000003";
			public static final String ID_M00000004 = "M00000004";
			public static final String ID_M00000005 = "M00000005";
			public static final String ID_M00000006 = "M00000006";
			public static final String ID_M00000007 = "M00000007";
			public static final String ID_M00000008 = "M00000008";
			public static final String ID_M00000009 = "M00000009";
			public static final String ID_M00000010 = "M00000010";
			public static final String ID_M00000011 = "M00000011";
			public static final String ID_M00000012 = "M00000012";
			public static final String ID_M00000013 = "M00000013";
			public static final String ID_M00000014 = "M00000014";
			public static final String ID_M00000015 = "M00000015";
			public static final String ID_M00000016 = "M00000016";
			public static final String ID_M00000017 = "M00000017";
			public static final String ID_M00000018 = "M00000018";
			public static final String ID_M00000019 = "M00000019";
			public static final String ID_M00000020 = "M00000020";
			public static final String ID_M00000021 = "M00000021";
			public static final String ID_M00000022 = "M00000022";
			public static final String ID_M00000023 = "M00000023";
			public static final String ID_M00000024 = "M00000024";
			public static final String ID_M00000030 = "M00000030";
			public static final String ID_M00000031 = "M00000031";
		}

		/**
		 * Int codes including -1 and 0; 0 is also the default of an int field that was never set,
		 * so such a field reads as CODE_0. The values 1 to 6, 8, 10, 11 and 100 also appear in
		 * ErrorCodes, so a bare int does not say which group it came from.
		 */
		public static class StatusCodes {
			public static final int CODE_10001 = 10001;
			public static final int CODE_10002 = 10002;
			public static final int CODE_15000 = 15000;
			public static final int CODE_23000 = 23000;
			public static final int CODE_23001 = 23001;
			public static final int CODE_23002 = 23002;
			public static final int CODE_23003 = 23003;
			public static final int CODE_23004 = 23004;
			public static final int CODE_23005 = 23005;
			public static final int CODE_23006 = 23006;
			public static final int CODE_23007 = 23007;
			public static final int CODE_MINUS_1 = -1;
			public static final int CODE_0 = 0;
			public static final int CODE_1 = 1;
			public static final int CODE_2 = 2;
			public static final int CODE_3 = 3;
			public static final int CODE_4 = 4;
			public static final int CODE_5 = 5;
			public static final int CODE_6 = 6;
			public static final int CODE_8 = 8;
			public static final int CODE_10 = 10;
			public static final int CODE_11 = 11;
			public static final int CODE_12 = 12;
			public static final int CODE_13 = 13;
			public static final int CODE_14 = 14;
			public static final int CODE_15 = 15;
			public static final int CODE_16 = 16;
			public static final int CODE_17 = 17;
			public static final int CODE_100 = 100;
			public static final int CODE_101 = 101;
			public static final int CODE_102 = 102;
			public static final int CODE_103 = 103;
			public static final int CODE_104 = 104;
			public static final int CODE_105 = 105;
			public static final int CODE_900 = 900;
			public static final int CODE_999 = 999;
			public static final int CODE_10000 = 10000;
		}

	}

	/**
	 * String.split takes a regular expression, and "|" alone is an empty alternation:
	 * "a|b".split("|") returns ["a", "|", "b"], so split on Pattern.quote(SEPARATOR_2) instead.
	 * SEPARATOR_1, SEPARATOR_4 and SEPARATOR_5 hold the same text, so text split on one of them is
	 * split on all three.
	 */
	public static class Delimiters {
		public static final String SEPARATOR_1 = "::";
		public static final String SEPARATOR_2 = "|";
		public static final String SEPARATOR_3 = "&&";
		public static final String SEPARATOR_4 = "::";
		public static final String SEPARATOR_5 = "::";
	}

	/**
	 * Grouping class only; its nested classes hold the index and flag constants.
	 */
	public static class ResultCodes {

		/**
		 * INDEX_n equals n for every n from 0 to 12, so an array addressed by all of them needs
		 * length 13; INDEX_12 on a shorter array throws ArrayIndexOutOfBoundsException.
		 */
		public static class IndexCodes {
			public static final int INDEX_0 = 0;
			public static final int INDEX_1 = 1;
			public static final int INDEX_2 = 2;
			public static final int INDEX_3 = 3;
			public static final int INDEX_4 = 4;
			public static final int INDEX_5 = 5;
			public static final int INDEX_6 = 6;
			public static final int INDEX_7 = 7;
			public static final int INDEX_8 = 8;
			public static final int INDEX_9 = 9;
			public static final int INDEX_10 = 10;
			public static final int INDEX_11 = 11;
			public static final int INDEX_12 = 12;
		}

		/**
		 * Short constants widen to int in comparisons, so an int flag == FLAG_1 works, and because
		 * they are constants they can be assigned to short or byte variables without a cast.
		 */
		public static class FlagCodes {
			public static final short FLAG_1 = 1;
			public static final short FLAG_2 = 2;
			public static final short FLAG_3 = 3;
		}


	}

	/**
	 * Groups one identifier string with key strings and short type codes; every match against
	 * these strings is exact and case-sensitive.
	 */
	public static class FileViewerIntent {
		public static final String ACTIVITY_NAME = "com.pump.ppm.docviewer.FILEVIEW";

		/**
		 * Key strings in three naming styles ("viewer_type", "Attached_ID",
		 * "isPublicMeetingNotAttendee"); lookups by string are case-sensitive, so "attached_id"
		 * would not match EXTRA_ATTACHED_ID, and callers should use the constants rather than
		 * retype the text.
		 */
		public static class ExtraKeys {
			public static final String EXTRA_VIEWER_TYPE = "viewer_type";
			public static final String EXTRA_ATTACHED_FILE_TYPE = "Attached_File_Type";
			public static final String EXTRA_ATTACHED_ID = "Attached_ID";
			public static final String EXTRA_ATTACHED_TYPE = "Attached_Type";
			public static final String EXTRA_ATTACHED_FILE_URL = "Attached_File_URL";
			public static final String EXTRA_FILE_NAME = "File_Name";
			public static final String EXTRA_FILE_LIST = "File_List";
			public static final String EXTRA_ATTENDEE_LIST = "Attendee_List";
			public static final String EXTRA_FILE_LIST_POSITION = "File_List_Position";
			public static final String EXTRA_MEETING_ID = "Meeting_ID";
			public static final String EXTRA_WHITEBOARD_YN = "WhiteBoard_YN";
			public static final String EXTRA_REPORT_YN = "Report_YN";
			public static final String EXTRA_HOST_IMAGE = "Host_Image";
			public static final String EXTRA_MEETING_STATUS = "meeting_status";
			public static final String EXTRA_AUTO_SYNC = "auto_sync";
			public static final String EXTRA_IS_PUBLIC_MEETING_NOT_ATTENDEE = "isPublicMeetingNotAttendee";
		}

		/**
		 * Short codes 1 to 4 and 99; a range check such as 1 <= t && t <= 4 leaves out
		 * FILE_TYPE_99, so that code needs its own test.
		 */
		public static class FileTypeCodes {
			public static final short FILE_TYPE_1 = 1;
			public static final short FILE_TYPE_2 = 2;
			public static final short FILE_TYPE_3 = 3;
			public static final short FILE_TYPE_4 = 4;
			public static final short FILE_TYPE_99 = 99;
		}


	}

	public static class SearchParams {
		/**
		 * Upper-case key strings that must match exactly, so "list" does not find an entry stored
		 * under LIST_KEY.
		 */
		public static class SearchKeys {
			public static final String SEARCH_STRING_KEY = "SEARCH_STRING";
			public static final String LIST_KEY = "LIST";
			public static final String TOTAL_PAGE_KEY = "TOTAL_PAGE";
			public static final String TOTAL_ROWS_KEY = "TOTAL_ROWS";
			public static final String CURRENT_PAGE_KEY = "CURRENT_PAGE";
		}

	}

	public static void showNotice( final Context context , final String message ){
	}

	/**
	 * 전화번호를 "-"문자를 추가하여 반환
	 */
	public static String formatPhoneNumber( final String phoneNumber ) {
		// Every hyphen is removed first, so input that is already formatted is reformatted from
		// scratch: "123-4567-8901" becomes "12345678901". A null argument throws
		// NullPointerException here, and other characters such as spaces stay and count toward the
		// length.
		final String original = phoneNumber.replaceAll( "-" , "" );
		// The parts start empty, so any length other than 10 or 11, including an empty string,
		// leaves all three empty and the method returns "--".
		String first = "" , second = "" , third = "";
		final StringBuilder builder = new StringBuilder();

		// Eleven characters split 3-4-4, with exclusive end indexes: "12345678901" gives "123",
		// "4567" and "8901".
		if( original.length() == 11 ) {
			first = StringUtils.substring( original , 0 , 3 );
			second = StringUtils.substring( original , 3 , 7 );
			third = StringUtils.substring( original , 7 , 11 );
		}
		else if( original.length() == 10 ) {
			// Ten characters split 3-3-4: "1234567890" gives "123", "456" and "7890".
			first = StringUtils.substring( original , 0 , 3 );
			second = StringUtils.substring( original , 3 , 6 );
			third = StringUtils.substring( original , 6 , 10 );
		}

		// Both hyphens are appended in every case, e.g. "123-456-7890", and the characters
		// themselves are never checked to be digits.
		return builder.append( first )
				.append( "-" )
				.append( second )
				.append( "-" )
				.append( third )
				.toString();
	}

}
