/*
 * Holds layout constants and one keyword triple per emoticon, and offers debug helpers that load a
 * string array in three locales. Each triple lists a Korean, an English and a Japanese keyword,
 * each wrapped in slashes. This is the same ko, en, ja order that printEmoticonTable uses.
 * createLocalizedResources builds a Resources object bound to a chosen language.
 * printEmoticonTable calls it once per language, then prints the three localized arrays side by
 * side, one row per index.
 */
package app.emoticon;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EmoticonResources {
    /**
     * Shared constants read by other code; nothing in this class uses them, so changing one
     * affects only its outside readers.
     */
    public static final int PAGE_SIZE = 8;
    public static final int MAX_COUNT = 18;

    public static final int COLUMNS = 6;
    public static final int ROWS = 6;
    public static final int ICON_SIZE = 16;

    public static final int SPAN = 6;

    public static final int TYPE_NONE = 0;

    /**
     * First group of 23 keyword triples, each ordered Korean, English, Japanese. If such an array
     * is passed to Emoticon as its keywords, getDomain returns the Korean entry at index 0.
     */
    public static String[] emoticonBeams = new String[]{"/웃음/", "/beams/", "/スマイル/"};
    public static String[] emoticonBeam = new String[]{"/방긋/", "/beam/", "/大笑い/"};
    public static String[] emoticonAngry = new String[]{"/버럭/", "/angry/", "/怒/"};
    public static String[] emoticonInLove = new String[]{"/반함/", "/inlove/", "/惚れる/"};
    public static String[] emoticonSobs = new String[]{"/헉/", "/sobs/", "/ゲッ/"};
    public static String[] emoticonSad = new String[]{"/슬픔/", "/sad/", "/悲しい/"};
    public static String[] emoticonWorried = new String[]{"/근심/", "/worried/", "/心配/"};
    public static String[] emoticonHesitant = new String[]{"/으읍/", "/hesitant/", "/痛い/"};
    public static String[] emoticonWink = new String[]{"/윙크/", "/wink/", "/ウィンク/"};
    public static String[] emoticonSmile = new String[]{"/미소/", "/smile/", "/にこ/"};
    public static String[] emoticonCute = new String[]{"/헤헤/", "/cute/", "/ゲラゲラ/"};
    public static String[] emoticonSneer = new String[]{"/썩소/", "/sneer/", "/ふっ/"};
    public static String[] emoticonPish = new String[]{"/삐짐/", "/pish/", "/ちっ/"};
    public static String[] emoticonKiki = new String[]{"/크큭/", "/kiki/", "/面白い/"};
    public static String[] emoticonSurprised = new String[]{"/놀람/", "/surprised/", "/びっくり/"};
    public static String[] emoticonTired = new String[]{"/힘듦/", "/tired/", "/しんどい/"};
    public static String[] emoticonBlush = new String[]{"/발그레/", "/blush/", "/照れ/"};
    public static String[] emoticonSleepy = new String[]{"/잠/", "/sleepy/", "/眠い/"};
    public static String[] emoticonDevil = new String[]{"/악마/", "/devil/", "/ゲキオコ/"};
    public static String[] emoticonSick = new String[]{"/아픔/", "/sick/", "/風邪/"};
    public static String[] emoticonCool = new String[]{"/잘난척/", "/cool/", "/ドヤ顔/"};
    public static String[] emoticonTipsy = new String[]{"/헤롱헤롱/", "/tipsy/", "/目が回る/"};
    public static String[] emoticonGrumpy = new String[]{"/짜증/", "/grumpy/", "/困る/"};

    /**
     * Second group of 23 triples, in the same three-language order and with the same slash
     * wrapping.
     */
    public static String[] emoticonHurray = new String[]{"/좋아/", "/hurray/", "/いいよ/"};
    public static String[] emoticonOmg = new String[]{"/절규/", "/omg/", "/絶望/"};
    public static String[] emoticonSatisfied = new String[]{"/꺄아/", "/satisfied/", "/キャハ/"};
    public static String[] emoticonCrushed = new String[]{"/하트뿅/", "/crushed/", "/好き/"};
    public static String[] emoticonEmbarrassed = new String[]{"/민망/", "/embarrassed/", "/焦り/"};
    public static String[] emoticonCry = new String[]{"/흑흑/", "/cry/", "/涙/"};
    public static String[] emoticonHorrified = new String[]{"/빠직/", "/horrified/", "/ムキ/"};
    public static String[] emoticonConfused = new String[]{"/당황/", "/confused/", "/汗/"};
    public static String[] emoticonLovestruck = new String[]{"/쪽/", "/lovestruck/", "/大好き/"};
    public static String[] emoticonWorry = new String[]{"/곤란/", "/worry/", "/ごめん/"};
    public static String[] emoticonFrustrated = new String[]{"/좌절/", "/frustrated/", "/戸惑い/"};
    public static String[] emoticonSneaky = new String[]{"/음흉/", "/sneaky/", "/にやにや/"};
    public static String[] emoticonSulk = new String[]{"/쳇/", "/sulk/", "/もう!/"};
    public static String[] emoticonPuke = new String[]{"/우웩/", "/puke/", "/ゲロ/"};
    public static String[] emoticonKiss = new String[]{"/뽀뽀/", "/kiss/", "/チュー/"};
    public static String[] emoticonIndifferent = new String[]{"/두둥/", "/indifferent/", "/ガ\uff0dン/"};
    public static String[] emoticonHappy = new String[]{"/감동/", "/happy/", "/感動/"};
    public static String[] emoticonOk = new String[]{"/오케이/", "/ok/", "/オッケー/"};
    public static String[] emoticonStop = new String[]{"/그만/", "/stop/", "/やめて/"};
    public static String[] emoticonPeaceSign = new String[]{"/브이/", "/peacesign/", "/ブィ/"};
    public static String[] emoticonOne = new String[]{"/하나/", "/one/", "/ひとつ/"};
    public static String[] emoticonRight = new String[]{"/이쪽/", "/right/", "/こっち/"};
    public static String[] emoticonYou = new String[]{"/너/", "/you/", "/おまえ/"};

    /**
     * Third group of 39 triples. Together with the two groups above, this makes 85 arrays, the
     * same count that printEmoticonTable iterates over.
     */
    public static String[] emoticonMobile = new String[]{"/모바일/", "/mobile/", "/モバイル/"};
    public static String[] emoticonFolder = new String[]{"/폴더/", "/folder/", "/フォルダ/"};
    public static String[] emoticonTalk = new String[]{"/말풍선/", "/talk/", "/文字風船/"};
    public static String[] emoticonCalendar = new String[]{"/달력/", "/calendar/", "/カレンダー/"};
    public static String[] emoticonBeer = new String[]{"/맥주/", "/beer/", "/ビール/"};
    public static String[] emoticonDrink = new String[]{"/소주/", "/drink/", "/焼酎/"};
    public static String[] emoticonCoffee = new String[]{"/커피/", "/coffee/", "/コーヒー/"};
    public static String[] emoticonRefresh = new String[]{"/피로회복/", "/refresh/", "/疲労回復/"};
    public static String[] emoticonCard1 = new String[]{"/카드1/", "/card1/", "/カード1/"};
    public static String[] emoticonCard2 = new String[]{"/카드2/", "/card2/", "/カード2/"};
    public static String[] emoticonCard3 = new String[]{"/카드3/", "/card3/", "/カード3/"};
    public static String[] emoticonCard4 = new String[]{"/카드4/", "/card4/", "/カード4/"};
    public static String[] emoticonSun = new String[]{"/해/", "/sun/", "/太陽/"};
    public static String[] emoticonCloud = new String[]{"/구름/", "/cloud/", "/曇り/"};
    public static String[] emoticonThunder = new String[]{"/번개/", "/thunder/", "/雷/"};
    public static String[] emoticonSnow = new String[]{"/눈/", "/snow/", "/雪/"};
    public static String[] emoticonLight = new String[]{"/전구/", "/light/", "/電球/"};
    public static String[] emoticonMail = new String[]{"/메일/", "/mail/", "/メール/"};
    public static String[] emoticonDocument = new String[]{"/문서/", "/document/", "/ドキュメント/"};
    public static String[] emoticonLocation = new String[]{"/위치/", "/location/", "/位置/"};
    public static String[] emoticonCafe = new String[]{"/카페/", "/cafe/", "/カフェ/"};
    public static String[] emoticonCongrats = new String[]{"/축하/", "/congrats/", "/おめでとう/"};
    public static String[] emoticonNote = new String[]{"/음표/", "/note/", "/音符/"};
    public static String[] emoticonCigar = new String[]{"/담배/", "/cigar/", "/タバコ/"};
    public static String[] emoticonMemo = new String[]{"/메모/", "/memo/", "/メモ/"};
    public static String[] emoticonCalculator = new String[]{"/계산기/", "/calculator/", "/電卓/"};
    public static String[] emoticonWatch = new String[]{"/시계/", "/watch/", "/時計/"};
    public static String[] emoticonPencil = new String[]{"/연필/", "/pencil/", "/鉛筆/"};
    public static String[] emoticonIdCard = new String[]{"/사원증/", "/idcard/", "/社員カード/"};
    public static String[] emoticonMeal = new String[]{"/식사/", "/meal/", "/食事/"};
    public static String[] emoticonNotification = new String[]{"/공지/", "/notification/", "/お知らせ/"};
    public static String[] emoticonCall = new String[]{"/통화/", "/call/", "/通話/"};
    /**
     * In these three triples the English keyword is only a digit between slashes, unlike the word
     * forms used everywhere else.
     */
    public static String[] emoticonNumber1 = new String[]{"/1관/", "/1/", "/1館/"};
    public static String[] emoticonNumber2 = new String[]{"/2관/", "/2/", "/2館/"};
    public static String[] emoticonNumber3 = new String[]{"/3관/", "/3/", "/3館/"};
    public static String[] emoticonPoint = new String[]{"/포인트/", "/point/", "/ポイント/"};
    public static String[] emoticonCashback = new String[]{"/캐시백/", "/cashback/", "/キャッシュバック/"};
    public static String[] emoticonGraph = new String[]{"/그래프/", "/graph/", "/通計/"};
    public static String[] emoticonHeart = new String[]{"/하트/", "/heart/", "/ハート/"};

    /**
     * Needs API 17 because Configuration.setLocale and Context.createConfigurationContext were
     * both added at that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Resources createLocalizedResources(Context c, String language){
        // Copies the current configuration, so changing its locale does not touch the
        // configuration of the passed context.
        Configuration configuration = new Configuration(c.getResources().getConfiguration());
        // new Locale takes the language code exactly as given, for example "ja", with no country
        // or variant part.
        configuration.setLocale(new Locale(language));

        // Only the returned Resources are localized: strings fetched from them follow the
        // requested language, while c keeps its own locale.
        Context localizedContext = c.createConfigurationContext(configuration);
        return localizedContext.getResources();
    }

    /**
     * Debug helper that prints the emot01_array string array in Korean, English and Japanese to
     * standard output, one joined line per index.
     */
    public static void printEmoticonTable(Context context){
        String[] languages = new String[]{"ko","en","ja"};

        Map<String, String[]> emoticons = new HashMap<String,String[]>();
        for(String language : languages){
            // Each language gets its own Resources instance. getIdentifier resolves the array by
            // name in the app package; if no such array exists it yields 0, and getStringArray
            // then throws Resources.NotFoundException.
            Resources resources = createLocalizedResources(context,language);
            emoticons.put(language,resources.getStringArray(resources.getIdentifier("emot01_array", "array", context.getPackageName())));
        }

        // Assumes every localized array holds at least 85 entries, the number of keyword triples
        // declared above. A shorter array throws ArrayIndexOutOfBoundsException, and longer ones
        // are cut off after index 84.
        for(int i=0;i<85;i++) {
            String[] ko = emoticons.get("ko");
            String[] en = emoticons.get("en");
            String[] ja = emoticons.get("ja");


            // Each row has the form koEntry=enEntry=jaEntry; the three entries on a row match up
            // only if the localized arrays keep the same order.
            System.out.println(ko[i] + "=" + en[i] + "=" + ja[i]);
        }
    }
}
