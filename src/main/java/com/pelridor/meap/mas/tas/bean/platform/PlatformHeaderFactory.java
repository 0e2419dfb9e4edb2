/*
 * Creates PlatformHeader objects by reflection from a transaction code, caching one instance per
 * class name and serving structure copies of it afterwards.
 */
package com.pelridor.meap.mas.tas.bean.platform;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Platform Header Factory 클래스
 */
public class PlatformHeaderFactory 
{
	/**
	 * 클래스명별로 캐시된 플랫폼헤더
	 */
	private static Map<String, PlatformHeader> platformheaderMap = new ConcurrentHashMap<String, PlatformHeader>();
	
	/**
	 * @param transactionCode 거래코드
	 * @return PlatformHeader 플랫폼헤더
	 * @throws RuntimeException 
	 */
	@SuppressWarnings("unchecked")
	public static PlatformHeader getPlatformHeader(String transactionCode) throws RuntimeException
	{
		// Drops the first three characters, so code "ABC123" maps to class PH123; a shorter or
		// null code throws before the try.
		String className = "com.pelridor.meap.mas.tas.bean.platform.PH" + transactionCode.substring(3);
		try
		{
	    	if (platformheaderMap.containsKey(className))
			{
				return platformheaderMap.get(className).structureCopy();
			}
	    	else
			{
	    		Class<PlatformHeader> clazz = (Class<PlatformHeader>)PlatformHeaderFactory.class.getClassLoader().loadClass(className);
	    		// The class needs a public no-argument constructor.
	    		Constructor<PlatformHeader> constructor = clazz.getConstructor();
	    		PlatformHeader platformheader = (PlatformHeader)constructor.newInstance();
	    		platformheaderMap.put(className, platformheader);
		    	return platformheader;
			}
		}
		catch (Exception e)
		{
			// Wraps any lookup or instantiation failure, such as an unknown class.
			throw new RuntimeException(e);
		}
	}
}
