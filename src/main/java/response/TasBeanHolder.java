/*
 * Mutable bundle of three TasBean objects named header, body and current, with getters, setters
 * and key-based accessors that pass straight to the matching bean's getValue and setValue. Unlike
 * TasBeanTriple, whose fields are final, any of the three beans can be replaced after
 * construction. Nothing checks for null, so a value accessor called while its bean is null throws
 * NullPointerException.
 */
package response;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

public class TasBeanHolder
{
    private TasBean header;
    private TasBean body;
    private TasBean current;

    public TasBeanHolder(TasBean header, TasBean body, TasBean current)
    {
        this.header = header;
        this.body = body;
        this.current = current;
    }

    public TasBean getCurrent()
    {
        return current;
    }

    public Object getCurrentValue(String key)
    {
        return current.getValue(key);
    }

    public <T> T getCurrentValueAs(String key, Class<T> clazz)
    {
        return current.getValue(key, clazz);
    }

    public TasBean getBody()
    {
        return body;
    }

    public Object getBodyValue(String key)
    {
        return body.getValue(key);
    }

    public <T> T getBodyValueAs(String key, Class<T> clazz)
    {
        return body.getValue(key, clazz);
    }

    /**
     * Header is stored as a plain TasBean but returned cast to PlatformHeader, so a bean of
     * another type given to the constructor or setHeader fails here with ClassCastException.
     */
    public PlatformHeader getHeader()
    {
        return (PlatformHeader) header;
    }

    public Object getHeaderValue(String key)
    {
        return header.getValue(key);
    }

    public <T> T getHeaderValueAs(String key, Class<T> clazz)
    {
        return header.getValue(key, clazz);
    }

    public void setCurrent(TasBean current)
    {
        this.current = current;
    }

    public void setCurrentValue(String key, Object value)
    {
        current.setValue(key, value);
    }

    public void setBody(TasBean body)
    {
        this.body = body;
    }

    public void setBodyValue(String key, Object value)
    {
        body.setValue(key, value);
    }

    public void setHeader(TasBean header)
    {
        this.header = header;
    }

    public void setHeaderValue(String key, Object value)
    {
        header.setValue(key, value);
    }
}
