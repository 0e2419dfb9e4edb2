/*
 * Contract that takes a TasBean with its PlatformHeader and returns a TasBean.
 */
package app.processing;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

public interface BeanProcessor {

    TasBean process(TasBean tasBean, PlatformHeader platformHeader);
}
