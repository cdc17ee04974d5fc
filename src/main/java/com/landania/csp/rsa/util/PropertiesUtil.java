/*
 * Reads rsa_config.properties from the classpath root into a static map once, when the class is
 * initialized, and serves those values by key through getValue. getProperties separately loads any
 * named properties resource on each call without touching that map, logging problems and returning
 * null instead of throwing.
 */
package com.landania.csp.rsa.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 配置文件读取工具类
 */
public class PropertiesUtil {
	
	private static Logger log = Logger.getLogger(PropertiesUtil.class);
	
	/**
	 * Filled only by the static block and not changed afterward.
	 */
	private static Map<String, String> valueMap = new HashMap<String, String>();
	
	static {
         Properties p = new Properties();
		 InputStream in = null;
		 try {
			    in = PropertiesUtil.class.getResourceAsStream("/rsa_config.properties");
	        	p.load(in);
	        	String key, value;
	            // Copies every key into valueMap; an IOException is only logged, so later lookups
	            // of missing keys return null.
	            for (Enumeration<?> enums = p.propertyNames(); enums.hasMoreElements();){
	                key = (String)enums.nextElement();
	                value = p.getProperty(key);
	                valueMap.put(key,value);
	            }
	        }
	        catch (IOException e) {
	        	log.info(e.getMessage(), e);
	        }
	        finally{
	        	if(in != null){
	        		try {
	        			in.close();
					} catch (IOException e) {
						log.info(e.getMessage(), e);
					}
	        	}
	        }
	    }
	
	/**
	 *加载属性文件
	 */
	public static Properties getProperties(String resource){
    	if (StringUtils.isBlank(resource)) return null;
    	// Try the current Thread context classloader
        ClassLoader loader = null;
		// Falls back to this class's loader only when reading the context loader is refused by a
		// SecurityException.
		try{
			loader = Thread.currentThread().getContextClassLoader();
		}catch(SecurityException ignored) {
        	loader = PropertiesUtil.class.getClassLoader();
		}
       	// Tries the name as given, then with ".properties" appended, first through that loader and
       	// then the system loader, so "rsa_config" also finds rsa_config.properties.
       	URL path = loader.getResource(resource);
        if(path == null){
        	path = loader.getResource(resource + ".properties");
        }
        // Try system classloader
       	if (path == null) path = ClassLoader.getSystemResource(resource);
       		if (path == null){
       			path = ClassLoader.getSystemResource(resource + ".properties");
       		}
       	if (path == null) {
       		log.info("not get resource is " + resource +" !");
       		return null;
       	}
       	InputStream in = null;
       	try{
       		in = path.openStream();
       	}catch(Exception urlex){
       		log.info("PropertiesUtil openStream error! "+urlex.getMessage());
       	}
       	// Reached with in null when openStream failed, since that exception is only logged.
       	if (in == null){
       		log.info("load resource is " + resource +" dereat!");
       		return null;
       	}
       	Properties properties = new Properties();
          	try{
			properties.load(in);
		}catch(Exception e){
			log.info("get properties resource is " + resource +" defeat!");
			return null;
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				log.info(e.getMessage(), e);
			}
		}
		return properties;
	}
		
	/**
	 * Returns null for a missing key; otherwise the value after a UTF-8 encode and decode, which
	 * throws only if UTF-8 were unsupported.
	 */
	public static String getValue(Object key) throws Exception{
		String value = valueMap.get(key);
		if (value == null)
			return null;
		try {
			value = new String(value.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new Exception(e.getMessage());
		}
		return value;
	}
	
}
