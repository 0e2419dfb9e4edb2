/*
 * Requests a group's member address list as a TAS call and turns the reply into OrgMember objects.
 * makeBody sends the group code, group id, page, page size, option and timestamp. The reply's data
 * field holds zlib-compressed JSON, which onReceive inflates with the inner ZipUtil, binds with
 * Jackson into ResTest and converts member by member with one shared Gson. The result handler then
 * receives what-code 999 with this requester, whose getAddressList holds the converted list.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.MemberDto;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;

public class PPTEST001Requester extends TALKTasRequester
{
    private static final String TAG = PPTEST001Requester.class.getSimpleName();
    public static final int OPTION_DEPT = 1;
    public static final int OPTION_DEPTUSER = 0;
    public static final int OPTION_USER = 2;
    /**
     * Fits the short range that makeBody narrows listPerPage to.
     */
    public static final short LIST_PER_PAGE = 10000;
    /**
     * Null until onReceive reaches the conversion step; if conversion throws midway, it holds the
     * members converted before the failure.
     */
    private ArrayList<OrgMember> mAddressList;
    private int mReqGroupIdnfr;
    private String mReqGroupCoCd;
    private int mReqOption;
    private int mReqPage;
    private int mReqListPerPage;
    private String mReqTimeStamp;
    public int depth = 0;

    public PPTEST001Requester(Context context, String reqGroupCoCd, int reqGroupIdnfr, int reqPage, int reqListPerPage, int reqOption, String reqTimeStamp, Handler handler)
    {
        super(context, handler);
        mMessageId = "PPTEST001";
        mReqGroupCoCd = reqGroupCoCd;
        mReqGroupIdnfr = reqGroupIdnfr;
        mReqPage = reqPage;
        mReqListPerPage = reqListPerPage;
        mReqOption = reqOption;
        mReqTimeStamp = reqTimeStamp;
    }

    public ArrayList<OrgMember> getAddressList()
    {
        return mAddressList;
    }

    public int getReqGroupIdnfr()
    {
        return mReqGroupIdnfr;
    }

    /**
     * Returns the constant 1 without reading the response, so callers see one page and a count of
     * one.
     */
    public int getTotalCount()
    {
        return 1;
    }

    public int getTotalPage()
    {
        return 1;
    }

    @Override
    protected TasBean makeBody()
    {
        TasBean requestBody = new TasBean();
        requestBody.setValue("groupCoCd", mReqGroupCoCd);
        requestBody.setValue("groupIdnfr", mReqGroupIdnfr);
        // Page values are narrowed to short, so inputs above 32767 wrap; for example, 40000 is
        // sent as -25536.
        requestBody.setValue("reqPage", (short) mReqPage);
        requestBody.setValue("listPerPage", (short) mReqListPerPage);
        requestBody.setValue("option", (short) mReqOption);
        requestBody.setValue("timeStamp", mReqTimeStamp);

        return requestBody;
    }

    @Override
    public void onReceive(TasBeanHolder response)
    {
        super.onReceive(response);
        if (isSuccess() == true)
        {
            try
            {
                // A null data field reaches Inflater.setInput in unZip, throws there and ends in
                // the catch below.
                byte[] addresses = response.getCurrent().getValue("data", byte[].class);

                ObjectMapper mapper = new ObjectMapper();
                // unZip returns whatever was inflated even after an internal error, so a damaged
                // payload can surface as a Jackson parse error rather than as an exception from
                // unZip.
                byte[] temp = new ZipUtil().unZip(addresses);
                ResTest res = mapper.readValue(temp, ResTest.class);

                // Logs the inflated size followed by the compressed size, e.g. "test :
                // 52000::9000".
                AppLogger.error(TAG, "test : "  + temp.length + "::" + addresses.length);

                mAddressList = new ArrayList<>();

                Gson gson = new Gson();
                // A null addressList makes this loop throw, which the catch turns into the address
                // error message.
                for (MemberDto memberDto : res.addressList)
                {
                    mAddressList.add(memberDto.toMemberInfo(gson));
                }

            }
            catch (Exception e)
            {
                // Any failure clears success and sets the address error text; a partially filled
                // mAddressList is left as it is.
                mErrorMsg = mContext.getResources().getString(R.string.COM_MSG_ERROR_DATA_PROCESSING_ADDRESS);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled() == true)
                {
                    e.printStackTrace();
                }
                else
                {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        }
        else
        {
            if (StringUtils3.isNullOrEmpty(mErrorMsg) == true)
            {
                mErrorMsg = mContext.getResources().getString(R.string.COM_MSG_ERROR_DATA_PROCESSING_ADDRESS);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null)
        {
            // Posted on every outcome with what-code 999 and this requester as obj.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(999, this));
        }
        else
        {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Jackson skips unknown JSON keys and binds addressList by its public field name; the Gson
     * annotation names the same key for Gson.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResTest {
        @SerializedName(value = "addressList")
        public List<MemberDto> addressList;
    }

    class ZipUtil {
        /**
         * Compresses at BEST_SPEED, draining output 100 KB at a time until finished(); the stream
         * starts with the input length as its capacity and grows as needed.
         */
        public byte[] doZip(byte[] data) {

            Deflater compressor = new Deflater();
            compressor.setLevel(Deflater.BEST_SPEED);
            compressor.setInput(data);

            compressor.finish();

            ByteArrayOutputStream bos = null;

            try {
                bos = new ByteArrayOutputStream(data.length);
                byte[] buf = new byte[1024*100];
                while(!compressor.finished()){
                    int i = compressor.deflate(buf);
                    bos.write(buf, 0, i);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            finally {
                compressor.end();
                if(bos != null){
                    try {
                        bos.close();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Reading after close is valid, since closing a ByteArrayOutputStream has no effect.
            byte[] result = bos.toByteArray();
            return result;
        }

        /**
         * Inflates until the stream reports finished or runs out of input; output starts at the
         * input size and grows.
         * On an exception the bytes inflated so far are returned.
         */
        public byte[] unZip(byte[] data) {
            Inflater decompressor = new Inflater();

            decompressor.setInput(data);

            ByteArrayOutputStream bos = null;

            try {
                bos = new ByteArrayOutputStream(data.length);
                byte[] buf = new byte[1024*100];

                while(!decompressor.finished()){
                    int i = decompressor.inflate(buf);
                    bos.write(buf, 0, i);
                    // Without this exit, a truncated stream or one needing a preset dictionary
                    // would keep returning 0 bytes and never reach finished(); a cut-off payload
                    // stops after its last productive inflate.
                    if (i == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                        break;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            finally {
                decompressor.end();
                if(bos != null){
                    try {
                        bos.close();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // As in doZip, toByteArray still works after close because closing a
            // ByteArrayOutputStream has no effect.
            byte[] result = bos.toByteArray();
            return result;
        }
    }
}
