package response;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

/**
 * {@link TasBean} 'data'를 포함하여 header, body and data를 가진다.
 * {@link #getCurrent()}를 사용하여 현재 데이터를 가져온다.
 */
public class TasBeanTriple
{
    private final TasBean header;
    private final TasBean body;
    private final TasBean current;

    /**
     * All three beans are stored as given, without null checks; every getter and value accessor on
     * a null bean throws NullPointerException.
     */
    public TasBeanTriple(TasBean header, TasBean body, TasBean current)
    {
        this.header = header;
        this.body = body;
        this.current = current;
    }

    /**
     * @return 해당 node의 {@link TasBean data}
     */
    public TasBean getCurrent()
    {
        return current;
    }

    /**
     * @param key the key of the value to return
     * @return the value from the current
     */
    public Object getCurrentValue(String key)
    {
        return current.getValue(key);
    }

    /**
     * @param key   the key of the value to return
     * @param clazz the Class of the value
     * @param <T>   the type of the value
     * @return the value from the current
     */
    public <T> T getCurrentValueAs(String key, Class<T> clazz)
    {
        return current.getValue(key, clazz);
    }

    /**
     * @return response의 {@link TasBean body}
     */
    public TasBean getBody()
    {
        return body;
    }

    /**
     * @param key the key of the value to return
     * @return the value from the body
     */
    public Object getBodyValue(String key)
    {
        return body.getValue(key);
    }

    /**
     * @param key   the key of the value to return
     * @param clazz the Class of the value
     * @param <T>   the type of the value
     * @return the value from the body
     */
    public <T> T getBodyValueAs(String key, Class<T> clazz)
    {
        return body.getValue(key, clazz);
    }

    /**
     * @return response의 {@link PlatformHeader header}
     */
    public PlatformHeader getHeader()
    {
        // The header is kept as a TasBean but returned as PlatformHeader, so a header of any other
        // type throws ClassCastException here. getHeaderValue and getHeaderValueAs still work on
        // it, because they only use TasBean methods.
        return (PlatformHeader) header;
    }

    /**
     * @param key the key of the value to return
     * @return the value from the header
     */
    public Object getHeaderValue(String key)
    {
        return header.getValue(key);
    }

    /**
     * @param key   the key of the value to return
     * @param clazz the Class of the value
     * @param <T>   the type of the value
     * @return the value from the header
     */
    public <T> T getHeaderValueAs(String key, Class<T> clazz)
    {
        return header.getValue(key, clazz);
    }
}
